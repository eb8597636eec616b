/*
 * Callbacks for the egg screen: shake, history, add and cards.
 */
package melvafen.mason.com.egg.listener;

public interface EggFragmentClickListener {
    void doShake();
    void startHistory();
    void startAdd();
    void startCards();
}
