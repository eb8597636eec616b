/*
 * Fills banner pages that each show one VIP tip. The banner library calls createImageView to
 * inflate the page layout, then calls displayImage with that view and a path that must be a String
 * holding a tip index. Indexes 0 to 3 set the title's leading icon, the title and the message from
 * resources. Any other number leaves the page as inflated.
 */
package melvafen.mason.com.card.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import banner.loader.ImageLoaderInterface;

import com.coorchice.library.SuperTextView;

import melvafen.mason.com.card.R;

public class NopersonBannerAdapter implements ImageLoaderInterface<View> {
    @Override
    public void displayImage(Context context, Object path, View imageView, int position) {
        SuperTextView title = (SuperTextView) imageView.findViewById(R.id.title);
        TextView msg = (TextView) imageView.findViewById(R.id.msg);
        // The path is cast to String and parsed, so a non-String path or non-numeric text throws.
        switch (Integer.valueOf((String) path)) {
            case 0:
                Drawable drawablelike = context.getResources().getDrawable(R.drawable.vip_tip_likeme);
                // setCompoundDrawables draws with the drawable's own bounds, which default to
                // empty, so they are set to its minimum size first or the icon would not show.
                drawablelike.setBounds(0, 0, drawablelike.getMinimumWidth(), drawablelike.getMinimumHeight());
                title.setCompoundDrawables(drawablelike,null,null,null);

                title.setText(R.string.vip_tip_likeme_title);
                msg.setText(R.string.vip_tip_likeme_msg);
                break;
            case 1:
                Drawable drawablechat = context.getResources().getDrawable(R.drawable.vip_tip_chat);
                drawablechat.setBounds(0, 0, drawablechat.getMinimumWidth(), drawablechat.getMinimumHeight());
                title.setCompoundDrawables(drawablechat,null,null,null);

                title.setText(R.string.vip_tip_chat_title);
                msg.setText(R.string.vip_tip_chat_msg);
                break;
            case 2:
                Drawable drawablesearch = context.getResources().getDrawable(R.drawable.vip_tip_search);
                drawablesearch.setBounds(0, 0, drawablesearch.getMinimumWidth(), drawablesearch.getMinimumHeight());
                title.setCompoundDrawables(drawablesearch,null,null,null);

                title.setText(R.string.vip_tip_search_title);
                msg.setText(R.string.vip_tip_search_msg);
                break;
            case 3:
                Drawable drawablecard = context.getResources().getDrawable(R.drawable.vip_tip_card);
                drawablecard.setBounds(0, 0, drawablecard.getMinimumWidth(), drawablecard.getMinimumHeight());
                title.setCompoundDrawables(drawablecard,null,null,null);

                title.setText(R.string.vip_tip_card_title);
                msg.setText(R.string.vip_tip_card_msg);
                break;

        }


    }

    @Override
    public View createImageView(Context context) {
        // Inflated with a null parent, so layout_* attributes on the layout's root are not
        // applied. displayImage expects this layout's title and msg views.
        return LayoutInflater.from(context).inflate(R.layout.adapter_nopersonbanner, null);
    }
}
