/*
 * Dialog that inflates the yes-or-no layout through data binding when it is constructed and keeps
 * the binding in its one field.
 */
package melvafen.mason.com.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.databinding.DialogYesornoBinding;

public class YesOrNoDialog extends Dialog {
    DialogYesornoBinding mDialogYesornoBinding;
    public YesOrNoDialog(@NonNull Context context, int titleId, String title, String message, String yes, String no) {
        // super(context) uses the platform's default dialog theme, unlike the other dialogs here,
        // which pass a custom style.
        super(context);
        mDialogYesornoBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.dialog_yesorno,null,false);
    }
}
