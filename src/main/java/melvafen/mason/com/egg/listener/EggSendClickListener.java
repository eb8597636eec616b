/*
 * Callbacks for the send screen: play, re-record, send and back.
 */
package melvafen.mason.com.egg.listener;

public interface EggSendClickListener {
    void play();
    void reRecord();
    void send();
    void qusetionBack();


}
