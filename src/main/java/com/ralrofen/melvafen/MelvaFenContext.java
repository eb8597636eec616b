package com.ralrofen.melvafen;

import android.content.Context;

/**
 * Holds the application for the chat (RongCloud) code, set once in the main process.
 */
public class MelvaFenContext {

    private static MelvaFenContext instance;
    private final MelvaFenApplication application;

    private MelvaFenContext(MelvaFenApplication application) {
        this.application = application;
    }

    public static void init(MelvaFenApplication application) {
        if (instance == null || instance.application != application) {
            instance = new MelvaFenContext(application);
        }
    }

    public static MelvaFenContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return application;
    }
}
