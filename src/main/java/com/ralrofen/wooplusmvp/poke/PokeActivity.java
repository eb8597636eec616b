/*
 * Screen that inflates the shared base layout and places a PokeFragment in its content container.
 */
package com.ralrofen.wooplusmvp.poke;

import android.os.Bundle;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.fragment.PokeFragment;

/**
 * The pokes screen opened from the chat queue's poke row: hosts PokeFragment.
 */
public class PokeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mvpbase);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // PokeFragment, and a second replace would drop its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new PokeFragment())
                    .commitAllowingStateLoss();
        }
    }
}
