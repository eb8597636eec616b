/*
 * Callbacks, all void and argument-free, for the cooling screen's six clickable actions.
 */
package melvafen.mason.com.card.view.listener;

public interface CardCoolingFragListener {

    void onClickDescBtn();

    void onClickVip();

    void onClickPlaynext();

    void onClickMyLikes();
    void onClickLikeMe();
    void onClickSearch();
}
