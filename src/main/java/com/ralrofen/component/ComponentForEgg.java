/*
 * Serves egg actions that other modules call through the CC component bus under the name "forEgg":
 * onCall dispatches on the action name to handlers that read typed params from the CC call. The
 * network handlers (history, clear, open, reward, send) start HTTP requests whose callbacks later
 * return the raw response or an error message to the caller through CC.sendCCResult, keyed by the
 * call id, which is why onCall returns true for them. Sending a voice egg chains two requests: the
 * recorded file is Base64-encoded and sent for speech recognition, then the top transcripts are
 * uploaded together with the file. The chat, gift and report actions act on the current activity
 * and send no result.
 */
package com.ralrofen.component;

import android.support.annotation.NonNull;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.EggRewardJSONBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpCustomRequest;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.manager.VIPManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.UserUtil;
import com.ralrofen.wooplusmvp.report.ReportMoreItemFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import melvafen.mason.com.base.bean.GoogleSpeechBodyBean;
import melvafen.mason.com.base.bean.GoogleSpeechResultBean;
import melvafen.mason.com.base.util.BaseFlurryAgent;

public class ComponentForEgg implements IComponent {
    private static final String TAG = "ComponentForEgg";
    /** The speech-to-text server (a system property), by default the API server (AppHttpRunner.URL). */
    public static final String SPEECH_URL_SETTING = "melvafen.speech.url";

    /**
     * Returning true tells CC that a result will arrive later through sendCCResult. Any exception
     * thrown while dispatching ends in false after being logged, for example a
     * NullPointerException or ClassCastException from casting a missing or wrongly typed param. An
     * unknown action name also falls through to false.
     */
    @Override
    public boolean onCall(final CC cc) {
        try {
            switch (cc.getActionName()) {
                case "getEggHistory":
                    getEggHistory(cc);
                    return true;
                case "clearEggHistory":
                    clearEggHistory(cc);
                    return true;
                case "sendEgg":
                    sendVoiceEgg(cc);
                    return true;
                case "rewardEgg":
                    rewardEgg(cc);
                    return true;
                // These three actions, and report, do their work at once and break out to the
                // final return false instead of returning true.
                case "startChat":
                    startChat(cc);
                    break;
                case "startChatForVip":
                    startChatForVip(cc);
                    break;
                case "sendGiftForEgg":
                    sendGift(cc);
                    break;
                case "getOpenEgg":
                    openEgg(cc);
                    return true;
                case "report":
                    report(cc);
                    break;
            }
        } catch (Exception e) {
            FlurryAgent.logException(e);
        }

        return false;
    }

    private void startChat(CC cc) {
        String userId = (String) cc.getParamItem("userId");
        String content = (String) cc.getParamItem("content");
        String name = (String) cc.getParamItem("name");
        // The cast unboxes an Integer param, so a missing "gender" throws here and is caught by
        // onCall.
        int type = (int) cc.getParamItem("gender");
        UserUtil.startChat(MelvaFenApplication.getInstance().currentActivity(), userId, content, name, type);
    }

    private void startChatForVip(CC cc) {
        String userId = (String) cc.getParamItem("userId");
        String name = (String) cc.getParamItem("name");
        int type = (int) cc.getParamItem("gender");
        // The VIP chat is started only when the foreground activity is a BaseActivity; otherwise
        // the call does nothing.
        if (MelvaFenApplication.getInstance().currentActivity() instanceof BaseActivity) {
            UserUtil.startChatForVip((BaseActivity) MelvaFenApplication.getInstance().currentActivity(), userId, name, type);
        }
    }


    private void sendGift(CC cc) {
        String userId = (String) cc.getParamItem("userId");
        UserUtil.sendGift(userId);
    }


    private void report(CC cc) throws Exception {
        BaseActivity baseActivity = (BaseActivity) MelvaFenApplication.getInstance().currentActivity();
        // With no current activity there is nothing to show a dialog on, so the report is silently
        // dropped.
        if (baseActivity == null) {
            return;
        }
        int voiceLength = (int) cc.getParamItem("voiceLength");
        String voiceId = (String) cc.getParamItem("voiceId");
        long voiceCreatAt = (long) cc.getParamItem("voiceCreatAt");
        String targetUid = (String) cc.getParamItem("userId");
        // A voiceLength of -1 selects the user report dialog; any other length opens the voice
        // report dialog, which also carries the voice id and creation time.
        if (voiceLength == -1) {
            ReportUserFragment reportUserFragment = new ReportUserFragment(targetUid, 2);
            baseActivity.showDialogFragment(reportUserFragment);
        } else {
            // The reason list is the first entry of the voice report reasons held in the shared
            // JSONBean, so that list must already be loaded and non-empty.
            ReportMoreItemFragment dialogFragment = new ReportMoreItemFragment(targetUid, 4, JSONBean.getJSONBean().getReport_reason_new().getVoice().get(0).getReason(), null, baseActivity.getString(R.string.report_voice_title));
            dialogFragment.setVoice_id(voiceId);
            dialogFragment.setVoice_creatAt(voiceCreatAt);
            baseActivity.showDialogFragment(dialogFragment);
        }
    }


    private void openEgg(CC cc) {
        int first = (int) cc.getParamItem("first");
        RequestParams params = new RequestParams();
        // The int is sent as its decimal text, e.g. first = 1 becomes the query "first=1".
        params.addQueryStringParameter("first", "" + first);
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.open_egg, params, new RequestAutoErrorCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                CCResult result = CCResult.success("netResult", responseInfo);
                result.setSuccess(true);
                CC.sendCCResult(cc.getCallId(), result);
            }

            @Override
            public void onError(@NonNull ErrorBean errorData) {
                super.onError(errorData);
                CC.sendCCResult(cc.getCallId(), CCResult.error(errorData.getMessage()));
            }


        });
    }


    /**
     * Reads the whole file into memory and returns its Base64 text. Any failure, such as a missing
     * path, is printed and yields an empty string instead of an exception.
     */
    static public String encodeBase64File(String path) {
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            // The buffer is sized from the file length cast to int, so the whole file is expected
            // to fit in one array.
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            // NO_WRAP keeps the encoded audio on one line with no line breaks, so it can sit as a
            // plain string value inside the JSON request body.
            return Base64.encodeToString(buffer, android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The caller receives exactly one result from this chain: an error if recognition fails or its
     * response cannot be used, or otherwise whatever uploadVoice later reports.
     */
    private void sendVoiceEgg(CC cc) {
        String question_id = (String) cc.getParamItem("questionId");
        String path = (String) cc.getParamItem("voicePath");
        String period = (String) cc.getParamItem("period");
        RequestParams params = new RequestParams();
        GoogleSpeechBodyBean bodyBean = new GoogleSpeechBodyBean();
        GoogleSpeechBodyBean.AudioBean audioBean = new GoogleSpeechBodyBean.AudioBean();
        String voiceStr = encodeBase64File(path);
        audioBean.setContent(voiceStr);
        GoogleSpeechBodyBean.ConfigBean configBean = new GoogleSpeechBodyBean.ConfigBean();
        // The config describes the audio as AMR sampled at 8000 Hz in English and asks for up to
        // 30 alternatives, of which at most five are kept later.
        configBean.setEncoding("AMR");
        configBean.setMaxAlternatives(30);
        configBean.setSampleRateHertz(8000);
        configBean.setLanguageCode("en");
        bodyBean.setAudio(audioBean);
        bodyBean.setConfig(configBean);
        // The whole request, audio and config together, is serialized with fastjson into a single
        // "body" parameter.
        params.addBodyParameter("body", JSON.toJSONString(bodyBean));
        params.addHeader("X-Ios-Bundle-Identifier", "com.jalterix.melvafen");
        Log.d(TAG, "sendVoiceEgg: ");
        // Speech-to-text first; the voice is uploaded with the top transcripts afterwards
        new HttpCustomRequest(HttpRequest.HttpMethod.POST, params, 0, System.getProperty(SPEECH_URL_SETTING, com.ralrofen.event.runner.AppHttpRunner.URL) + "v1/speech:recognize?key=YOUR_API_KEY",
                new RequestAutoErrorCallBack<String>() {

                    @Override
                    public void onSuccess(String responseInfo) {
                        super.onSuccess(responseInfo);
                        try {
                            // Only the first result's alternatives are used; a response with no
                            // results makes get(0) throw, which is caught below.
                            GoogleSpeechResultBean resultBean = JSON.parseObject(responseInfo, GoogleSpeechResultBean.class);
                            // Highest confidence first
                            Collections.sort(resultBean.getResults().get(0).getAlternatives(), new Comparator<GoogleSpeechResultBean.ResultsBean.AlternativesBean>() {
                                // Sorts by descending confidence: confidences 0.6, 0.9 and 0.8 end
                                // up ordered 0.9, 0.8, 0.6, and equal values keep their relative
                                // order because the sort is stable.
                                public int compare(GoogleSpeechResultBean.ResultsBean.AlternativesBean o1, GoogleSpeechResultBean.ResultsBean.AlternativesBean o2) {
                                    if (o1.getConfidence() > o2.getConfidence()) {
                                        return -1;
                                    } else if (o1.getConfidence() == o2.getConfidence()) {
                                        return 0;
                                    } else {
                                        return 1;
                                    }
                                }
                            });
                            JSONArray jsonArray = new JSONArray();
                            // Keeps at most five entries: with 3 alternatives all 3 are kept, with
                            // 30 only the top 5.
                            for (int i = 0; i < resultBean.getResults().get(0).getAlternatives().size() && i < 5; i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("transcript", resultBean.getResults().get(0).getAlternatives().get(i).getTranscript());
                                jsonObject.put("confidence", resultBean.getResults().get(0).getAlternatives().get(i).getConfidence());
                                jsonArray.put(jsonObject);
                            }
                            // After recognition has succeeded, the caller gets its result from
                            // the upload.
                            uploadVoice(cc, question_id, path, period, jsonArray.toString());
                        } catch (Exception e) {
                            // Reached when the response cannot be parsed or holds no usable
                            // alternatives; String.valueOf keeps the error text non-null when the
                            // exception has no message.
                            FlurryAgent.logEvent("F1096_Eggs_VoiceEgg_EmptyVoice");
                            CC.sendCCResult(cc.getCallId(), CCResult.error(String.valueOf(e.getMessage())));
                        }
                    }

                    @Override
                    public void onError(@NonNull ErrorBean errorData) {
                        super.onError(errorData);
                        FlurryAgent.logEvent("F1099_Eggs_VoiceEgg_TranslateFailed");
                        CC.sendCCResult(cc.getCallId(), CCResult.error(errorData.getMessage()));
                    }
                }, false);
    }

    /**
     * The stt argument is the JSON array text built from the recognition result, for example
     * [{"transcript":"hi","confidence":0.9}], and it is sent alongside the question id, the period
     * and the audio file.
     */
    private void uploadVoice(final CC cc, String question_id, String path, String period, String stt) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("question_id", question_id);
        params.addBodyParameter("period", period);
        try {
            // The language is the device's default locale language code, for example "en".
            params.addBodyParameter("preferred_language", Locale.getDefault().getLanguage());
            params.addBodyParameter("stt", stt);
        } catch (Exception e) {
        }
        // The recorded file is attached as a multipart part with a fixed file name and AMR content
        // type.
        params.addBodyParameter("voice", new File(path), "eggvoice.amr", "audio/AMR", null);

        HttpFactroy.HttpRequestFactroy(HttpConstant.send_eggVoice, params, new RequestAutoErrorCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                // The caller receives the upload response as the final result of the sendEgg
                // action.
                CCResult result = CCResult.success("netResult", responseInfo);
                result.setSuccess(true);
                CC.sendCCResult(cc.getCallId(), result);
            }

            @Override
            public void onError(@NonNull ErrorBean errorData) {
                super.onError(errorData);
                CC.sendCCResult(cc.getCallId(), CCResult.error(errorData.getMessage()));
            }


        });


    }


    /**
     * Claims the reward for the egg id, forwards the raw response to the caller, and then applies
     * the reward to local session state and the main screen.
     */
    private void rewardEgg(CC cc) {
        String egg_id = (String) cc.getParamItem("id");
        RequestParams params = new RequestParams();
        params.addBodyParameter("egg_id", egg_id);
        HttpFactroy.HttpRequestFactroy(HttpConstant.reward_egg, params, new RequestAutoErrorCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                CCResult result = CCResult.success("netResult", responseInfo);
                result.setSuccess(true);
                // The result is sent before the response is parsed, so the caller gets the raw
                // response even if the local reward handling below fails.
                CC.sendCCResult(cc.getCallId(), result);
                EggRewardJSONBean eggReward = com.alibaba.fastjson.JSONObject.parseObject(responseInfo, EggRewardJSONBean.class);
                // Local state changes only when the body reports code 200; any other code leaves
                // the session untouched.
                if (eggReward.getCode() == 200) {
                    // The coin balance is replaced by the server's value, not incremented.
                    SessionBean.getSessionBean().getSession().getCoin().setCoin_number(eggReward.getData().getCoin());
                    // vip_expire is in seconds and is scaled to milliseconds before comparing with
                    // server time: 5000 becomes 5000000, so VIP is granted only when the user is
                    // not already VIP and that value lies ahead of the server time.
                    if (!SessionBean.userIsVip() && eggReward.getData().getVip_expire() * 1000L > MelvaFenApplication.getInstance().getSever_time()) {
                        // The VIP flag, the expiry, the stored session and the VIP tip are all
                        // updated only while the main activity instance exists.
                        if (V2MainActivity.getInsance() != null) {
                            BaseFlurryAgent.logEvent("F1078");
                            UserBean.getUserBean().setIs_vip(1);
                            UserBean.getUserBean().setVip_expire(eggReward.getData().getVip_expire());
                            // The updated session is written to preferences so the VIP state
                            // survives a restart.
                            SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
                            VIPManager.notifyListenerAndShowTips();
                            V2MainActivity.getInsance().showRewardVip();
                        }
                    } else {
                        // Reached when the user is already VIP or the returned expiry is not in
                        // the future, and shows the coin reward instead.
                        if (V2MainActivity.getInsance() != null) {
                            BaseFlurryAgent.logEvent("F1080");
                            V2MainActivity.getInsance().showRewardCoin();
                        }
                    }
                }
            }

            @Override
            public void onError(@NonNull ErrorBean errorData) {
                super.onError(errorData);
                CC.sendCCResult(cc.getCallId(), CCResult.error(errorData.getMessage()));
            }
        });

    }

    /**
     * Loads one page of egg history; "lasttime" must be passed as a Long, or the cast throws and
     * onCall returns false.
     */
    private void getEggHistory(CC cc) {
        long lasttime = (long) cc.getParamItem("lasttime");
        RequestParams params = new RequestParams();
        // A lasttime of 0 requests the first page by omitting last_time; any other value is sent
        // as the paging cursor, e.g. "last_time=12345".
        if (lasttime != 0) {
            params.addQueryStringParameter("last_time", "" + lasttime);
        }
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.get_eggHistory, params, new RequestAutoErrorCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                CCResult result = CCResult.success("netResult", responseInfo);
                result.setSuccess(true);
                CC.sendCCResult(cc.getCallId(), result);
            }

            @Override
            public void onError(@NonNull ErrorBean errorData) {
                super.onError(errorData);
                CC.sendCCResult(cc.getCallId(), CCResult.error(errorData.getMessage()));
            }
        });
    }

    /**
     * Sends an empty parameter set; the server response text becomes the success result.
     */
    private void clearEggHistory(final CC cc) {
        HttpFactroy.HttpRequestFactroy(HttpConstant.clear_eggHistory, new RequestParams(), new RequestAutoErrorCallBack<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                super.onSuccess(responseInfo);
                CC.sendCCResult(cc.getCallId(), CCResult.success("netResult", responseInfo));
            }

            @Override
            public void onError(@NonNull ErrorBean errorData) {
                super.onError(errorData);
                CC.sendCCResult(cc.getCallId(), CCResult.error(errorData.getMessage()));
            }
        });
    }


    /**
     * The component name that callers use to route their CC calls to this class.
     */
    @Override
    public String getName() {
        return "forEgg";
    }
}
