/*
 * Single callback, invoked when a question is selected.
 */
package melvafen.mason.com.egg.listener;

public interface EggSendQusetionOnClickListener {
    void onSelect();
}
