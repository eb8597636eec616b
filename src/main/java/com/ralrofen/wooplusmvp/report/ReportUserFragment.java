/*
 * First-level report menu. The layout is chosen by mType: 1 for message, 2 for profile and 3 for
 * moment. Each item opens the next dialog, built from the reason groups in
 * JSONBean.getJSONBean().getReport_reason_new() at a fixed position. When a group's first reason
 * has comment == 1, the item opens ReportTextFragment for that reason. Otherwise it opens
 * ReportMoreItemFragment with the whole group. The listener is passed to every dialog opened, and
 * for moments so is moment_id. Cancel goes back and fires onCancel.
 */
package com.ralrofen.wooplusmvp.report;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.JSONBean;

/**
 * 举报用户
 */
@SuppressLint("ValidFragment")
public class ReportUserFragment extends ReportBaseFragment implements View.OnClickListener {


    LinearLayout item1;
    LinearLayout item2;
    LinearLayout item3;
    TextView cancel;


    /**
     * 构造方法
     *
     * @param target_id 对方的id
     * @param type      不同举报页面的type
     *                  1. 举报message 布局
     *                  2. 举报用户 布局
     *                  3. 举报moment 布局
     */
    public ReportUserFragment(String target_id, int type) {
        super(target_id, type);

    }

    public ReportUserFragment() {
        super(null, 0);
    }

    @Override
    public int getContentViewRes() {
        // Any mType other than 1, 2 or 3, including 0 from the no-argument constructor, returns 0.
        int res = 0;
        switch (mType) {
            case 1:
                res = R.layout.fragment_report_message;
                break;
            case 2:
                res = R.layout.fragment_report_user;
                break;
            case 3:
                res = R.layout.fragment_report_moment;
                break;
        }
        return res;
    }

    @Override
    protected void findView(View contentView) {
        item1 = (LinearLayout) $(R.id.item1);
        item2 = (LinearLayout) $(R.id.item2);
        item3 = (LinearLayout) $(R.id.item3);
        cancel = (TextView) $(R.id.btn);


    }

    @Override
    protected void initView() {


        // All four views share onClick, which dispatches on the view id and on mType.
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        cancel.setOnClickListener(this);


    }

    /**
     * Items 1 to 3 map to message groups 0 to 2, which requires at least three groups. Item 3 uses
     * only the first reason of group 2, and only when that reason has comment == 1. Otherwise
     * nothing opens.
     */
    private void messageOnclick(int id) {
        ReportBaseFragment dialog = null;
        switch (id) {
            case R.id.item1:
                dialog = new ReportMoreItemFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getMessage().get(0).getReason(), this, getString(R.string.report_message_title1));
                break;
            case R.id.item2:
                dialog = new ReportMoreItemFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getMessage().get(1).getReason(), this, getString(R.string.report_message_title2));
                break;
            case R.id.item3:
                //写死
                if (JSONBean.getJSONBean().getReport_reason_new().getMessage().get(2).getReason().get(0).getComment() == 1) {
                    dialog = new ReportTextFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getMessage().get(2).getReason().get(0));
                    dialog.setLastFragmentDialog(this);
                }
                break;
        }
        if (dialog != null) {
            dialog.setReportListener(reportListener);
            ((BaseActivity) getActivity()).showDialogFragment(dialog);
        }
    }

    /**
     * Only item1 and item2 are handled, so a tap on item3 opens nothing for moments. Both dialogs
     * receive moment_id, which makes the moment the request target.
     */
    private void momentOnclick(int id) {
        ReportBaseFragment dialog = null;
        switch (id) {
            case R.id.item1:
                dialog = new ReportMoreItemFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getMoment().get(0).getReason(), this, getString(R.string.report_moment_title1));
                dialog.setMoment_id(moment_id);
                break;
            case R.id.item2:
                if (JSONBean.getJSONBean().getReport_reason_new().getMoment().get(1).getReason().get(0).getComment() == 1) {
                    dialog = new ReportTextFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getMoment().get(1).getReason().get(0));
                    dialog.setLastFragmentDialog(this);
                    dialog.setMoment_id(moment_id);
                }
                break;
        }
        if (dialog != null) {
            dialog.setReportListener(reportListener);
            ((BaseActivity) getActivity()).showDialogFragment(dialog);
        }
    }

    /**
     * Item 1 lists profile group 0. Items 2 and 3 open a text dialog for the first reason of group
     * 1 or group 2, but only when that reason has comment == 1.
     */
    private void userOnclick(int id) {
        ReportBaseFragment dialog = null;
        switch (id) {
            case R.id.item1:
                dialog = new ReportMoreItemFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getProfile().get(0).getReason(), this, getString(R.string.report_profile_title1));
                break;
            case R.id.item2:
                if (JSONBean.getJSONBean().getReport_reason_new().getProfile().get(1).getReason().get(0).getComment() == 1) {
                    dialog = new ReportTextFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getProfile().get(1).getReason().get(0));
                    dialog.setLastFragmentDialog(this);
                }
                break;
            case R.id.item3:
                if (JSONBean.getJSONBean().getReport_reason_new().getProfile().get(2).getReason().get(0).getComment() == 1) {
                    dialog = new ReportTextFragment(target_id, mType, JSONBean.getJSONBean().getReport_reason_new().getProfile().get(2).getReason().get(0));
                    dialog.setLastFragmentDialog(this);
                }
                break;
        }

        if (dialog != null) {
            dialog.setReportListener(reportListener);
            ((BaseActivity) getActivity()).showDialogFragment(dialog);
        }

    }

    @Override
    public void onClick(View view) {
        // The btn view is the cancel button. It goes back and then calls onCancel, which is the
        // only caller of onCancel.
        if (view.getId() == R.id.btn) {
            getActivity().onBackPressed();
            if (reportListener != null) {
                reportListener.onCancel();
            }
        } else {
            // For mType 4 or any other value, item taps do nothing.
            switch (mType) {
                case 1:
                    messageOnclick(view.getId());
                    break;
                case 2:
                    userOnclick(view.getId());
                    break;
                case 3:
                    momentOnclick(view.getId());
                    break;
            }
        }


    }
}
