package com.ralrofen.wooplusmvp.payvip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.PurchaseVipActivity;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.core.BaseLibBaseActivity;

/**
 * The VIP offer shown in the activity's dialog area: the picture of the feature that asked for
 * VIP, an upgrade button that opens PurchaseVipActivity with the place it came from
 * (intent_gift_from_activity; the purchase answers the activity under request code 1 with that
 * place), and a close button.
 */
public class PayVipFragment extends BaseFragment {

    private static final String ARG_DRAWABLE = "drawable";
    private static final String ARG_FROM = "from";
    /** The request code under which the screens' onActivityResult expect the purchase's answer. */
    private static final int REQUEST_PAY_VIP = 1;

    ImageView vip_image;
    View btn;
    View close;

    public static PayVipFragment newInstance(int drawable, int from) {
        PayVipFragment fragment = new PayVipFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DRAWABLE, drawable);
        args.putInt(ARG_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findView(View contentView) {
        vip_image = (ImageView) $(R.id.vip_image);
        btn = (View) $(R.id.btn);
        close = (View) $(R.id.close);
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_pay_vip;
    }

    @Override
    protected void initView() {
        final Bundle args = getArguments();
        if (args != null && args.getInt(ARG_DRAWABLE) != 0) {
            vip_image.setImageResource(args.getInt(ARG_DRAWABLE));
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PurchaseVipActivity.class);
                intent.putExtra("intent_gift_from_activity", args == null ? 0 : args.getInt(ARG_FROM));
                getActivity().startActivityForResult(intent, REQUEST_PAY_VIP);
                dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void dismiss() {
        if (getActivity() instanceof BaseLibBaseActivity) {
            ((BaseLibBaseActivity) getActivity()).dialogViewChange(getActivity(), false, 300);
        }
    }
}
