/*
 * Callbacks for the opened-egg screen, one method per user action there.
 */
package melvafen.mason.com.egg.listener;

public interface EggOpenFragmentClickListener {
    void voiceChat();
    void sendGift();
    void replay();
    void report();
    void close();
    void takeItOrOk();
    void playVoiceOrStop();
    void openEgg();
}
