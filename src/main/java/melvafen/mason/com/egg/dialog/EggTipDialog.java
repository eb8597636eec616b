/*
 * Shows a dialog in the Transparent style built from the dg_egg_firsttip layout, with the text
 * view filled from egg_dialog_tip formatted with ComponentEgg.USERNAME. The ok view gets both a
 * CardTouchListener and a click listener that dismisses the dialog, so the touch listener must not
 * consume the touch or the click never fires.
 */
package melvafen.mason.com.egg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import melvafen.mason.com.base.util.CardTouchListener;
import melvafen.mason.com.egg.ComponentEgg;
import melvafen.mason.com.egg.R;

public class EggTipDialog extends Dialog {
    public EggTipDialog(@NonNull Context context) {
        super(context, R.style.Transparent);
        setContentView(R.layout.dg_egg_firsttip);
        TextView textView=findViewById(R.id.text);
        String text= context.getString(R.string.egg_dialog_tip, ComponentEgg.USERNAME);
        textView.setText(text);
        findViewById(R.id.ok).setOnTouchListener(new CardTouchListener());
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

}
