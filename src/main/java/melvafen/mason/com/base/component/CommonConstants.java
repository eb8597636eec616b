/*
 * String keys for the "common" component: action names plus the parameter and result keys passed
 * with them. Several values match keys used in the card and egg constant sets, such as
 * "requestCode", "userId", "name" and "gender".
 */
package melvafen.mason.com.base.component;

public class CommonConstants {
    public static final String COMMON_COMPONENT_NAME="common";
    /**
     * Result key named for the getVipFragment action declared below, even though it carries a
     * CARD_ prefix.
     */
    public static final String CARD_ACTION_getVipFragment_result_payVipFragment = "payVipFragment";
    public static final String COMMON_ACTION_Servicetime= "Servicetime";
    public static final String COMMON_ACTION_StartCards = "StartCards";
    /**
     * Servicetime returns its value under "time".
     */
    public static final String COMMON_RESULT_Servicetime = "time";
    /**
     * Parameter keys for ActPayResult, whose action constant is declared further down.
     */
    public static final String COMMON_ACTION_ActPayResult_requestCode="requestCode";
    public static final String COMMON_ACTION_ActPayResult_resultCode="resultCode";
    public static final String COMMON_ACTION_ActPayResult_data="data";
    public static final String COMMON_ACTION_getHost= "getHost";
    public static final String COMMON_RESULT_HOST = "host";
    public static final String COMMON_ACTION_getVipFragment="getVipFragment";
    /**
     * The parameter key value is "form".
     */
    public static final String COMMON_ACTION_getVipFragment_params_form="form";
    public static final String COMMON_ACTION_getVipFragment_params_drawable="drawable";
    public static final String COMMON_ACTION_isUserVip="isUserVip";
    public static final String COMMON_ACTION_isUserVip_result="isUserVip_result";
    public static final String COMMON_ACTION_LogEvent="LogEvent";
    public static final String COMMON_ACTION_LogEvent_value="value";

    public static final String COMMON_ACTION_startChat="startChat";
    public static final String COMMON_ACTION_startChat_param_userId="userId";
    public static final String COMMON_ACTION_startChat_param_name="name";
    public static final String COMMON_ACTION_startChat_param_gender="gender";

    public static final String COMMON_ACTION_userprofile = "userprofile";
    public static final String COMMON_ACTION_userprofile_param_userId = "userId";

    public static final String COMMON_ACTION_checkMainPhoto = "checkMainPhoto";
    public static final String COMMON_ACTION_checkMainPhoto_result_phtotoallow = "phtotoallow";

    public static final String COMMON_ACTION_showFragmentDialog = "showFragmentDialog";
    public static final String COMMON_ACTION_showFragmentDialog_param_fragment = "fragment";
    public static final String COMMON_ACTION_dismissFragmentDialog = "dissmisFragmentDialog";

    public static final String COMMON_ACTION_checkUserProfie = "checkUserProfie";
    public static final String COMMON_ACTION_checkUserProfie_param_uid = "uid";
    /**
     * checkUserProfie returns its result under "status".
     */
    public static final String COMMON_ACTION_checkUserProfie_result_status = "status";
    public static final String COMMON_ACTION_SHOWMAINPHOTOFAILVIEW = "ShowMainPhotoFailView";

    public static final String COMMON_ACTION_userGender = "userGender";
    public static final String COMMON_ACTION_userGender_result = "userGender_result";

    public static final String COMMON_ACTION_ActPayResult = "ActPayResult";
    /**
     * "RequestCode" starts with a capital letter and differs from the ActPayResult "requestCode"
     * key, because string keys are compared case-sensitively.
     */
    public static final String COMMON_ACTION_Intent_RequestCode = "RequestCode";

    public static final String COMMON_ACTION_openMainDrawer = "openMainDrawer";

    public static final String COMMON_ACTION_displayMasterHead = "displayMasterHead";
    /**
     * The parameter key has the same value as the action name, "displayMasterHead".
     */
    public static final String COMMON_ACTION_displayMasterHead_params_view = "displayMasterHead";
}
