/*
 * Two argument-free callbacks for the like and pass buttons on a card.
 */
package melvafen.mason.com.card.view.listener;

public interface CardMatchFragListener {
    /**
     * 喜欢按钮点击事件
     */
    void likeBtnClick();

    /**
     * pass点击事件
     */
    void passBtnClick();
}
