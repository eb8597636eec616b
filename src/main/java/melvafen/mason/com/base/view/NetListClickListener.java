package melvafen.mason.com.base.view;

/** Clicks on a network list's empty and failure views. */
public interface NetListClickListener {
    void onClickNoDataView();

    void onClickNetFailView();
}
