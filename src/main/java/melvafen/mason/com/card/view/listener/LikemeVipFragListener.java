/*
 * Two argument-free callbacks for the like and chat actions.
 */
package melvafen.mason.com.card.view.listener;

public interface LikemeVipFragListener {

    void onLike();

    void onChat();
}
