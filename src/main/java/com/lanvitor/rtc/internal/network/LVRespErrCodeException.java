/*
 * Carries a numeric error code alongside the description and folds both into the message.
 */
package com.lanvitor.rtc.internal.network;

public class LVRespErrCodeException extends LVHttpException {
    private static final long serialVersionUID = 5534878268376282140L;

    private int mErrCode;

    public LVRespErrCodeException(int errCode, String desc) {
        super(desc);
        mErrCode = errCode;
    }

    public int getErrCode() {
        return mErrCode;
    }

    @Override
    public String getMessage() {

        // For example, desc "bad" with code 7 gives "bad   mErrCode = 7"; a null desc gives
        // "mErrCode = 7".
        String parentStr = super.getMessage();

        if (super.getMessage() != null) {
            return parentStr + "   mErrCode = " + mErrCode;
        }

        return "mErrCode = " + getErrCode();
    }
}
