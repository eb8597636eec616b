/*
 * String keys for the "egg" and "forEgg" components: action names plus the parameter and result
 * keys passed with them. The getEggFragment keys repeat the values of the card getCardFragment
 * keys and add "round".
 */
package melvafen.mason.com.base.component;

public class EggConstants {
    public static final String EGG_COMPONENT_NAME = "egg";

    /**
     * The host, name, gender, isHttps and userId keys have the same values as the card
     * getCardFragment parameters.
     */
    public static final String EGG_ACTION_getEggFragment ="getEggFragment";
    public static final String EGG_ACTION_getEggFragment_param_host_key = "host";
    public static final String EGG_ACTION_getEggFragment_param_name_key = "name";
    public static final String EGG_ACTION_getEggFragment_param_gender_key = "gender";
    public static final String EGG_ACTION_getEggFragment_param_isHttps_key = "isHttps";
    public static final String EGG_ACTION_getEggFragment_param_userId_key = "userId";
    public static final String EGG_ACTION_getEggFragment_param_round_key = "round";
    /**
     * Named as the key for getEggFragment's result.
     */
    public static final String EGG_ACTION_getEggFragment_result_baseEggFragment = "baseEggFragment";

    /**
     * Component name that the FOREGG_ constants belong to.
     */
    public static final String FOREGG_COMPONENT_NAME = "forEgg";
    public static final String FOREGG_ACTION_clearEggHistory = "clearEggHistory";
    public static final String FOREGG_ACTION_getOpenEgg = "getOpenEgg";
    public static final String FOREGG_ACTION_getOpenEgg_param_first = "first";
    /**
     * startChat and startChatForVip use the same userId, name and gender keys; only startChat adds
     * "content".
     */
    public static final String FOREGG_ACTION_startChat = "startChat";
    public static final String FOREGG_ACTION_startChat_param_userId = "userId";
    public static final String FOREGG_ACTION_startChat_param_name = "name";
    public static final String FOREGG_ACTION_startChat_param_gender = "gender";
    public static final String FOREGG_ACTION_startChat_param_content = "content";

    public static final String FOREGG_ACTION_startChatForVip = "startChatForVip";

    public static final String FOREGG_ACTION_startChatForVip_param_userId = "userId";
    public static final String FOREGG_ACTION_startChatForVip_param_name = "name";
    public static final String FOREGG_ACTION_startChatForVip_param_gender = "gender";
    public static final String FOREGG_ACTION_getEggHistory = "getEggHistory";
    /**
     * getEggHistory pages by the "lasttime" key.
     */
    public static final String FOREGG_ACTION_getEggHistory_param_lasttime = "lasttime";
    public static final String FOREGG_ACTION_sendEgg = "sendEgg";
    public static final String FOREGG_ACTION_sendGiftForEgg = "sendGiftForEgg";
    public static final String FOREGG_ACTION_sendGiftForEgg_param_userId = "userId";
    public static final String FOREGG_ACTION_report = "report";
    /**
     * Keys for report: the user id plus three voice fields.
     */
    public static final String FOREGG_ACTION_report_UserId ="userId";
    public static final String FOREGG_ACTION_report_voiceCreatAt ="voiceCreatAt";
    public static final String FOREGG_ACTION_report_voiceId ="voiceId";
    public static final String FOREGG_ACTION_report_voiceLength ="voiceLength";

    /**
     * A result key not tied to any single action.
     */
    public static final String FOREGG_ACTION_NET_RESULT_KEY = "netResult";
    public static final String FOREGG_ACTION_rewardEgg = "rewardEgg";
    public static final String FOREGG_ACTION_rewardEgg_param_id = "id";
    /**
     * The voicePath, questionId and period keys belong to sendEgg, though they are declared after
     * rewardEgg.
     */
    public static final String FOREGG_ACTION_sendEgg_param_voicePath = "voicePath";
    public static final String FOREGG_ACTION_sendEgg_param_questionId = "questionId";
    public static final String FOREGG_ACTION_sendEgg_param_period = "period";



}
