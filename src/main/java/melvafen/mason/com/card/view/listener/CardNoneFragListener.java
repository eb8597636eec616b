/*
 * Two argument-free callbacks for the filter and invite actions.
 */
package melvafen.mason.com.card.view.listener;

public interface CardNoneFragListener {

    void onClickFilter();

    void onClickInvite();
}
