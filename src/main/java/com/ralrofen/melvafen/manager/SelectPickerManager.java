package com.ralrofen.melvafen.manager;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.adapter.SelectPickerItemAdapter;
import com.ralrofen.melvafen.bean.KeyValueBean;

import java.util.List;

/**
 * Single-choice pickers of dictionary values (height, occupation, distance, ...): the chosen
 * item goes to the ChooseItem callback and the picker closes.
 */
public class SelectPickerManager {

    /**
     * A centred picker titled titleRes; value is the key shown as selected (may be null);
     * autoCancel closes it once an item is chosen.
     */
    public static Dialog showDialog(Context context, int titleRes, List<KeyValueBean> items, String value,
                                    SelectPickerItemAdapter.ChooseItem chooseItem, boolean autoCancel) {
        Dialog dialog = build(context, items, value, chooseItem, autoCancel);
        TextView title = (TextView) dialog.findViewById(R.id.select_picker_title);
        title.setText(titleRes);
        dialog.show();
        return dialog;
    }

    /** The same picker without a title, at the bottom of the screen. */
    public static Dialog createBottomDialog(Context context, List<KeyValueBean> items, String value,
                                            SelectPickerItemAdapter.ChooseItem chooseItem) {
        Dialog dialog = build(context, items, value, chooseItem, true);
        dialog.findViewById(R.id.select_picker_title).setVisibility(android.view.View.GONE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private static Dialog build(Context context, List<KeyValueBean> items, String value,
                                SelectPickerItemAdapter.ChooseItem chooseItem, boolean autoCancel) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_picker);
        dialog.setCanceledOnTouchOutside(true);
        ListView list = (ListView) dialog.findViewById(R.id.select_picker_list);
        list.setAdapter(new SelectPickerItemAdapter(context, items, chooseItem, value, dialog, autoCancel));
        return dialog;
    }
}
