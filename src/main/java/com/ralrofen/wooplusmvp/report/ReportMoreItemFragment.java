/*
 * Single-choice reason list. It inflates one row per ReasonBean and keeps the rows in a list that
 * runs parallel to the beans. Tapping a row marks it as selected and enables the confirm button.
 * If the reason needs a comment (getComment() == 1), the tap instead opens ReportTextFragment with
 * the target, type, moment id and listener. Confirm calls submitReport for a plain reason, and
 * cancel goes back without notifying the listener.
 */
package com.ralrofen.wooplusmvp.report;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.JSONBean;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * 举报对话框 用于单选
 */
@SuppressLint("ValidFragment")
public class ReportMoreItemFragment extends ReportBaseFragment {

    LinearLayout item_ll;
    TextView title;
    TextView btn1;
    TextView btn2;
    String titleStr;

    /**
     * The previous dialog is stored as lastFragmentDialog, and titleStr is shown as the heading in
     * initView.
     */
    public ReportMoreItemFragment(String target_id, int mType, List<JSONBean.ReportReasonNewBean.ReasonBean> reasonBeanList, BaseFragment dialog, String title) {
        super(target_id, mType);
        this.reasonBeanList = reasonBeanList;
        this.lastFragmentDialog = dialog;
        this.titleStr = title;
    }

    /**
     * 选项
     */
    List<JSONBean.ReportReasonNewBean.ReasonBean> reasonBeanList;
    /**
     * Row views in the same order as reasonBeanList. Each row's tag is its index in the list.
     */
    List<View> views;

    public ReportMoreItemFragment() {
        super(null, 0);
    }

    @Override
    protected void findView(View contentView) {
        item_ll = (LinearLayout) $(R.id.item_ll);
        btn1 = (TextView) $(R.id.btn1);
        btn2 = (TextView) $(R.id.btn2);
        title = (TextView) $(R.id.title);
        // The confirm handler set in initView also ignores taps until a reason has been chosen.
        btn1.setClickable(false);

    }

    /**
     * All selection marks are cleared first, so at most one is visible. reasonBean is updated even
     * for a comment reason, but that row's mark stays hidden while the text dialog takes over,
     * with this fragment as its last dialog. moment_id is copied only when it is non-empty.
     */
    private void setCheck(int index) {
        View iv = views.get(index);
        for (View v : views) {
            v.findViewById(R.id.select).setVisibility(View.INVISIBLE);
        }
        reasonBean = reasonBeanList.get((Integer) iv.getTag());

        if (reasonBean.getComment() == 1) {
            final ReportTextFragment dialog = new ReportTextFragment(target_id, mType, reasonBean);
            if (!TextUtils.isEmpty(moment_id)) {
                dialog.setMoment_id(moment_id);
            }
            dialog.setLastFragmentDialog(this);
            dialog.setReportListener(reportListener);
            ((BaseActivity) getActivity()).showDialogFragment(dialog);
        } else {
            iv.findViewById(R.id.select).setVisibility(View.VISIBLE);
            // Only a plain reason enables the confirm button and restyles it as the primary
            // button.
            btn1.setClickable(true);
            btn1.setBackgroundResource(R.drawable.primary_btn_bg);
            btn1.setTextColor(MelvaFenApplication.getInstance().getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void initView() {
        title.setText(titleStr);
        views = new ArrayList<>();
        // Each row's index is stored as its tag, and setCheck reads it back to find the matching
        // bean.
        for (int i = 0; i < reasonBeanList.size(); i++) {
            JSONBean.ReportReasonNewBean.ReasonBean bean = reasonBeanList.get(i);
            final View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_report_radio, null);
            itemView.setTag(i);
            ((TextView) itemView.findViewById(R.id.text)).setText(bean.getText());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCheck((int) view.getTag());
                }
            });
            views.add(itemView);
            item_ll.addView(itemView);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any selection are ignored.
                if (reasonBean == null)
                    return;

                // The comment branch is reached when the last tapped row was a comment reason and
                // the user came back to this list.
                if (reasonBean.getComment() != 1) {
                    submitReport();
                } else {
                    ReportTextFragment dialog = new ReportTextFragment(target_id, mType, reasonBean);
                    if (!TextUtils.isEmpty(moment_id)) {
                        dialog.setMoment_id(moment_id);
                    }
                    dialog.setLastFragmentDialog(ReportMoreItemFragment.this);
                    dialog.setReportListener(reportListener);
                    ((BaseActivity) getActivity()).showDialogFragment(dialog);
                }
            }
        });
        // Cancel only goes back. Unlike ReportUserFragment, it does not call onCancel.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).onBackPressed();
            }
        });

    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_report_more;
    }
}
