package com.ralrofen.melvafen.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An email field that suggests whole addresses: the name typed before "@" joined to each of the
 * given mail domains. The drop-down keeps the ones that start with what is typed.
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);
        setThreshold(1);
    }

    public void setAdapterString(String[] domains) {
        setAdapterString(domains == null ? null : java.util.Arrays.asList(domains));
    }

    public void setAdapterString(List<String> domains) {
        String text = getText() == null ? "" : getText().toString();
        int at = text.indexOf('@');
        String name = at < 0 ? text : text.substring(0, at);
        List<String> addresses = new ArrayList<>();
        if (domains != null && name.length() > 0) {
            for (String domain : domains) {
                if (domain == null) {
                    continue;
                }
                addresses.add(name + "@" + (domain.startsWith("@") ? domain.substring(1) : domain));
            }
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, addresses));
    }
}
