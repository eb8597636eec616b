/*
 * Keeps one static MediaPlayer, listener and animation at a time. play first stops any current
 * playback, then prepares the file synchronously and starts it. Every ending (completion, error, a
 * failed start or stopPlay) goes through finish, which acts only while the given player is still
 * the current one. That makes each playback end and report once. Both public methods and finish
 * are synchronized on the class.
 */
package melvafen.mason.com.base.util.Media;

import android.media.MediaPlayer;

/**
 * Plays one voice file at a time. The listener hears onStart when playback starts and onPause
 * with a flag when it ends: PAUSE_ERROR (MediaPlayer.MEDIA_ERROR_UNKNOWN) when it can't play,
 * PAUSE_STOPPED when stopPlay or a newer play ends it, PAUSE_COMPLETED when the file played to its
 * end; the animation starts and stops with it.
 */
public class PlayEngine {
    public static final int PAUSE_ERROR = MediaPlayer.MEDIA_ERROR_UNKNOWN;
    public static final int PAUSE_STOPPED = 2;
    public static final int PAUSE_COMPLETED = 3;

    private static MediaPlayer sPlayer;
    private static AnimInterface sAnim;
    private static PlayListener sListener;

    public static synchronized void play(String path, AnimInterface anim, PlayListener listener) {
        stopPlay();
        sAnim = anim;
        sListener = listener;
        final MediaPlayer player = new MediaPlayer();
        // Set before the listeners are attached and before prepare, so finish, called from the
        // catch or the callbacks, recognizes this player as current.
        sPlayer = player;
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(player, PAUSE_COMPLETED);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish(player, PAUSE_ERROR);
                return true;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Drops buffering updates from a player that has since been replaced or finished.
                if (sPlayer == player && sListener != null) {
                    sListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            // When the file can't be opened, prepared or started, the listener hears only onPause
            // with PAUSE_ERROR, never onStart, and stopAnim runs without startAnim.
            finish(player, PAUSE_ERROR);
            return;
        }
        if (listener != null) {
            listener.onStart(true);
        }
        if (anim != null) {
            anim.startAnim();
        }
    }

    public static synchronized void stopPlay() {
        if (sPlayer != null) {
            finish(sPlayer, PAUSE_STOPPED);
        }
    }

    private static synchronized void finish(MediaPlayer player, int flag) {
        if (player != sPlayer) {
            return;
        }
        // Clears the shared fields before the callbacks run, so a listener that calls play or
        // stopPlay from onPause starts fresh rather than ending this playback again.
        sPlayer = null;
        PlayListener listener = sListener;
        AnimInterface anim = sAnim;
        sListener = null;
        sAnim = null;
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException ignored) {
            // not started
        }
        player.release();
        if (listener != null) {
            listener.onPause(flag, false);
        }
        if (anim != null) {
            anim.stopAnim();
        }
    }

    public interface PlayListener {
        void onStart(boolean success);

        void onPause(int type, boolean forced);

        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface AnimInterface {
        void startAnim();

        void stopAnim();
    }
}
