/*
 * Base for the report dialogs. It holds the reported user id, the report type, the chosen reason,
 * optional detail text and an optional moment or voice target, then sends them in submitReport and
 * shows a success dialog. Subclasses fill reasonBean, detail and moment_id before they call
 * submitReport, and pass the ReportListener along as one dialog opens the next. For users with
 * gender 1, two preference timestamps limit reports to two per 30 minutes. A report that is
 * blocked is never sent, but the user still sees success and onComplete still fires.
 */
package com.ralrofen.wooplusmvp.report;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.utils.PreferenceUtils;
import com.ralrofen.wooplusmvp.dialogfragment.NormalDialogFragment;

import melvafen.mason.com.base.core.BaseFragment;
import melvafen.mason.com.base.view.dialog.LoadingDialog;

public abstract class ReportBaseFragment extends BaseFragment {


    /**
     * Preference keys for the two most recent report times. canReport reads both, and
     * saveReportTime overwrites whichever one is older.
     */
    public static final String Report_TIME_1 = "report_1";
    public static final String Report_TIME_2 = "report_2";
    /**
     * Rate-limit window of 30 minutes in milliseconds, which is 1,800,000.
     */
    public static final int Max_Time = 30 * 60 * 1000;
    /**
     * 举报类型
     */
    int mType = 0;

    /**
     * onComplete runs after the success dialog, including when a report was rate-limited. onFail
     * runs only on a request error. onCancel is fired only by the cancel button of
     * ReportUserFragment.
     */
    public interface ReportListener {
        void onComplete();

        void onCancel();

        void onFail();
    }

    /**
     * The no-argument subclass constructors pass null and 0 here, which leaves the target and the
     * type unset.
     */
    public ReportBaseFragment(String target_id, int mType) {

        this.target_id = target_id;
        this.mType = mType;

    }

    /**
     * 选项
     */
    JSONBean.ReportReasonNewBean.ReasonBean reasonBean;
    /**
     * 对方id
     */
    protected String target_id;
    /**
     * 详情
     */
    protected String detail;
    /**
     * 举报moment  存在的话则上传 target_id  如果不存在的话就用 target_id
     */
    protected String moment_id;

    /**
     * 举报voice   存在的话则上传 target_id  如果不存在的话就用 target_id 和 data
     */
    protected String voice_id;
    /**
     * 举报voice data 字段
     */
    protected long voice_creatAt;

    /**
     * This listener may be null, so every call to it is guarded.
     */
    ReportListener reportListener;

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * 上传举报
     */
    public void submitReport() {
        // The request fields come from the current state of this fragment, so subclasses must set
        // reasonBean, detail and moment_id first. For target_id, moment_id takes priority over
        // voice_id, and target_id itself is the fallback. For example, with moment_id "m1" and
        // voice_id "v1" set, target_id becomes "m1" and no data field is sent.
        final RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("reported_uid", target_id);
        if (reasonBean != null)
            params.addBodyParameter("reason", reasonBean.getKey());
        if (!TextUtils.isEmpty(moment_id)) {
            params.addBodyParameter("target_id", moment_id);
        } else if (!TextUtils.isEmpty(voice_id)) {
            params.addBodyParameter("target_id", voice_id);
            // The JSON is built by string concatenation. For example, voice_creatAt 1500 gives {
            // "created_at":1500}.
            params.addBodyParameter("data", "{ \"created_at\":" + voice_creatAt + "}");
            params.addBodyParameter("reported_uid", target_id);
        } else {
            params.addBodyParameter("target_id", target_id);
        }
        if (!TextUtils.isEmpty(detail))
            params.addBodyParameter("detail", detail);
        // mType 3 selects the moment endpoint and 4 selects the voice endpoint. Every other value,
        // including 1, 2 and 0, uses the general report endpoint.
        int type = HttpConstant.report;
        switch (mType) {
            case 3:
                type = HttpConstant.moment_report;
                break;
            case 4:
                type = HttpConstant.voice_report;
                break;
        }
        // The loading dialog is shown before the rate check, so both branches below must cancel
        // it.
        final LoadingDialog d = new LoadingDialog(getActivity());
        d.show();
        // When the limit is hit, no request is made, but reportOk still runs. That path records a
        // new timestamp and reports completion.
        if (canReport()) {
            HttpFactroy.HttpRequestFactroy(type, params, new RequestAutoErrorCallBack<String>() {
                @Override
                public void onError(@NonNull ErrorBean errorBean) {
                    super.onError(errorBean);
                    d.cancel();
                    if (reportListener != null) {
                        reportListener.onFail();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    d.cancel();
                    reportOk();
                }
            });
        } else {
            d.cancel();
            reportOk();
        }

    }

    /**
     * The timestamp is saved before the dialog is shown, so every completed report counts toward
     * the limit. This includes reports from users the limit does not apply to. The cast requires
     * the hosting activity to be a BaseActivity.
     */
    private void reportOk() {
        saveReportTime();
        final NormalDialogFragment d = new NormalDialogFragment(getString(R.string.report_ok_title), getString(R.string.report_ok_msg), getString(R.string.OK), R.drawable.repott_ok);
        ((BaseActivity) getActivity()).showDialogFragment(d);
        if (reportListener != null) {
            reportListener.onComplete();
        }
    }

    /**
     * 举报频率控制
     */
    private boolean canReport() {

        // The limit is skipped when there is no session, when the user is logged out, when the
        // user is missing, or when the gender is not 1.
        if (SessionBean.getSessionBean() == null || SessionBean.getSessionBean().isLogOut() || SessionBean.getSessionBean().getSession() == null ||
                SessionBean.getSessionBean().getSession().getUser() == null || SessionBean.getSessionBean().getSession().getUser().getGender() != 1) {
            return true;
        }
        boolean can = true;
        long lastTime1 = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), Report_TIME_1, 0);
        long lastTime2 = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), Report_TIME_2, 0);
        long nowTime = System.currentTimeMillis();
        // Every branch compares the current time against the older of the two stored times, so a
        // report is blocked only while two reports fall inside the window. For example, with times
        // 1000 and 500, a report is allowed once the current time exceeds 500 + 1,800,000. A gap
        // of exactly Max_Time is still blocked because the check uses a strict >.
        if (lastTime1 > lastTime2) {
            if (nowTime - lastTime2 > Max_Time) {
                can = true;
            } else {
                can = false;
            }
        } else if (lastTime1 == lastTime2) {
            if (nowTime - lastTime1 > Max_Time) {
                can = true;
            } else {
                can = false;
            }
        } else {
            if (nowTime - lastTime1 > Max_Time) {
                can = true;
            } else {
                can = false;
            }
        }
        return can;

    }

    /**
     * The older slot is replaced, so the two newest times are kept. Starting from 0 and 0, the
     * first report writes slot 1 with t1. The next report writes slot 2 with t2, and the one after
     * that writes slot 1 with t3.
     */
    private void saveReportTime() {
        long lastTime1 = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), Report_TIME_1, 0);
        long lastTime2 = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(), Report_TIME_2, 0);
        long nowTime = System.currentTimeMillis();
        if (lastTime1 > lastTime2) {
            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), Report_TIME_2, nowTime);
        } else if (lastTime1 == lastTime2) {
            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), Report_TIME_1, nowTime);
        } else {
            PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(), Report_TIME_1, nowTime);
        }
    }


    public String getMoment_id() {
        return moment_id;
    }

    /**
     * Set this before submitReport. A non-empty value makes the moment the request target.
     */
    public void setMoment_id(String moment_id) {
        this.moment_id = moment_id;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public long getVoice_creatAt() {
        return voice_creatAt;
    }

    public void setVoice_creatAt(long voice_creatAt) {
        this.voice_creatAt = voice_creatAt;
    }
}
