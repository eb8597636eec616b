/*
 * Shows the tag tutorial layout in a WrapScreen-styled dialog that cancels itself when the
 * i_got_it view is clicked; nothing else is wired up.
 */
package com.ralrofen.melvafen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralrofen.melvafen.R;

public class TagTutorialDialog extends Dialog {

	public TagTutorialDialog(Context context) {
		super(context, R.style.WrapScreen);
		setContentView(R.layout.dialog_tag_tutorial);

		findViewById(R.id.i_got_it).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

}
