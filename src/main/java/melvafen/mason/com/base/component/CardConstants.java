/*
 * String keys for a component messaging scheme, covering the "card" and "forCard" components. Each
 * COMPONENT_NAME names a component, each ACTION value names an action, and the param and result
 * constants name the keys carried with that action. Values, not constant names, are the strings
 * that are actually exchanged, and several constants share one value, such as "userId", "gender",
 * "region", "data" and "likeorpass".
 */
package melvafen.mason.com.base.component;

/**
 * Holds only static final String constants and has no behaviour.
 */
public class CardConstants {

    /**
     * Component name that the CARD_ACTION_ constants below belong to.
     */
    public static final String Card_COMPONENT_NAME = "card";

    //Card 	组件对外接口定义
    public static final String CARD_ACTION_getCardFragment = "getCardFragment";
    public static final String CARD_ACTION_startCardLoading= "startCardLoading";
    public static final String CARD_ACTION_becomeVip= "becomeVip";
    public static final String CARD_ACTION_onActivityResult= "onActivityResult";
    /**
     * Named as the key for getCardFragment's result.
     */
    public static final String CARD_ACTION_getCardFragment_result_baseCardFragment="baseCardFragment";
    /**
     * The host, name, gender, isHttps and userId keys together form the parameter set named for
     * getCardFragment, though they are not declared next to each other.
     */
    public static final String CARD_ACTION_getCardFragment_param_host_key ="host";
    public static final String CARD_ACTION_getCardFragment_param_name_key ="name";
    public static final String CARD_ACTION_cardNeedRefreshCooling="cardNeedRefreshCooling";
    /**
     * The requestCode, resultCode and data keys for onActivityResult have the same values as the
     * ActPayResult keys in CommonConstants.
     */
    public static final String CARD_ACTION_onActivityResult_param_requestCode_key ="requestCode";
    public static final String CARD_ACTION_onActivityResult_param_resultCode_key ="resultCode";
    public static final String CARD_ACTION_getCardFragment_param_gender_key ="gender";
    public static final String CARD_ACTION_ToolbarDrawable = "ToolbarDrawable";
    public static final String CARD_ACTION_ToolbarDrawable_param_drawable = "drawable";
    public static final String CARD_ACTION_onActivityResult_param_data_key = "data";
    public static final String CARD_ACTION_getCardFragment_param_isHttps_key = "isHttps";
    public static final String CARD_ACTION_getCardFragment_param_userId_key = "userId";
    //ForCard组件对外接口
    public static final String FORCARD_COMPONENT_NAME ="forCard";
    public static final String FORCARD_ACTION_isMustGpsForCard="isMustGpsForCard";
    /**
     * Most result keys are the action name plus "_result", for example "isMustGpsForCard" becomes
     * "isMustGpsForCard_result". loadCards breaks this pattern and uses the plain keys "cards",
     * "badge" and "likemeCards".
     */
    public static final String FORCARD_ACTION_isMustGpsForCard_result="isMustGpsForCard_result";
    public static final String FORCARD_ACTION_cardMustProfileQuestion="cardMustProfileQuestion";
    public static final String FORCARD_ACTION_cardMustProfileQuestion_result="cardMustProfileQuestion_result";
    public static final String FORCARD_ACTION_getUserInterests= "getUserInterests";
    public static final String FORCARD_ACTION_loadCards="loadCards";
    public static final String FORCARD_ACTION_moveCards="moveCards";
    /**
     * The value here is "reset", while the similarly named filterChange flag uses
     * "filterChange_param_reset", so the two keys never match each other.
     */
    public static final String FORCARD_ACTION_loadCards_param_reset="reset";
    public static final String FORCARD_ACTION_loadCards_param_page="page";
    public static final String FORCARD_ACTION_loadCards_result_cards="cards";
    public static final String FORCARD_ACTION_loadCards_result_badge="badge";
    public static final String FORCARD_ACTION_loadCards_result_likemeCards="likemeCards";
    public static final String FORCARD_ACTION_moveCards_param_likeorpass="likeorpass";
    /**
     * Same "data" value as the card onActivityResult data key.
     */
    public static final String FORCARD_ACTION_moveCards_param_data="data";
    public static final String FORCARD_ACTION_isGPSon = "isGPSon";
    public static final String FORCARD_ACTION_isGPSon_result = "isGPSon_result";

    public static final String FORCARD_ACTION_likeMe="likeMe";
    /**
     * likeMe and readLikeMe both use the key "last_created_at".
     */
    public static final String FORCARD_ACTION_likeMe_param_last_created_at="last_created_at";
    public static final String FORCARD_ACTION_myLikes ="myLikes";
    public static final String FORCARD_ACTION_deleteLikeMe ="deleteLikeMe";
    public static final String FORCARD_ACTION_userprofile ="userprofile";
    /**
     * The value is "userId", whereas isMatched sends its user as "user_id", so the two actions
     * expect differently spelled keys.
     */
    public static final String FORCARD_ACTION_userprofile_param_userId ="userId";
    public static final String FORCARD_ACTION_deleteLikeMe_param_target_id ="target_id";
    public static final String FORCARD_ACTION_filter="filter";
    public static final String FORCARD_ACTION_filterChange="filterChange";
    public static final String FORCARD_ACTION_filterChange_result="filterChange_result";
    public static final String FORCARD_ACTION_filterChange_param_reset="filterChange_param_reset";

    /**
     * Equal in value to the card onActivityResult requestCode key and to CommonConstants'
     * ActPayResult requestCode.
     */
    public static final String FORCARD_PARAMS_REQUESTCODE ="requestCode";
    /**
     * A result key not tied to any single action.
     */
    public static final String FORCARD_ACTION_result_default ="default";



    public static final String FORCARD_ACTION_isMatched ="isMatched";
    public static final String FORCARD_ACTION_isMatched_param_uid ="user_id";
    /**
     * Both the action name and its result key are "isMatched".
     */
    public static final String FORCARD_ACTION_isMatched_result_isMatched ="isMatched";

    public static final String FORCARD_ACTION_payOneMoreRoundPrice="payOneMoreRoundPrice";
    public static final String FORCARD_ACTION_payOneMoreRoundPrice_result ="payOneMoreRoundPrice_result";
    public static final String FORCARD_ACTION_getOneMoreRoundPrice = "getOneMoreRoundPrice";
    public static final String FORCARD_ACTION_getOneMoreRoundPrice_result = "getOneMoreRoundPrice_result";
    public static final String FORCARD_ACTION_getCurrentCardRegion= "getCurrentCardRegion";
    /**
     * getCurrentCardRegion and getLastCardRegion both return their region under "region".
     */
    public static final String FORCARD_ACTION_getCurrentCardRegion_result_region= "region";
    public static final String FORCARD_ACTION_search= "search";
    public static final String FORCARD_ACTION_showCardsLocation= "showCardsLocation";


    public static final String FORCARD_ACTION_loveCards = "loveCards";
    /**
     * loveCards carries gender, name and uid; uid is spelled differently from the "userId" key
     * that other actions use.
     */
    public static final String FORCARD_ACTION_loveCards_param_gender = "gender";
    public static final String FORCARD_ACTION_loveCards_param_name = "name";
    public static final String FORCARD_ACTION_loveCards_param_uid = "uid";

    public static final String FORCARD_ACTION_readLikeMe = "readLikeMe";
    public static final String FORCARD_ACTION_readLikeMe_param_last_created_at = "last_created_at";
    public static final String FORCARD_ACTION_isShowLikePassTip ="isShowLikePassTip";
    public static final String FORCARD_ACTION_isShowLikePassTip_result ="isShowLikePassTip_result";
    /**
     * Same "likeorpass" value as the moveCards parameter.
     */
    public static final String FORCARD_ACTION_isShowLikePassTip_param_likeorpass ="likeorpass";

    public static final String FORCARD_ACTION_getLastCardRegion= "getLastCardRegion";
    public static final String FORCARD_ACTION_getLastCardRegion_result_region= "region";

    public static final String FORCARD_ACTION_cardNeedShowRate= "cardNeedShowRate";
    public static final String FORCARD_ACTION_cardNeedShowRate_result= "cardNeedShowRate_result";

    public static final String FORCARD_ACTION_showPayVipForUndo = "showPayVipForUndo";

    public static final String FORCARD_ACTION_getDictionaryManagerSize = "getDictionaryManagerSize";
    /**
     * The cardInterests and userInterests parameters pair with the FORCARD_RESULT_ keys declared
     * at the end.
     */
    public static final String FORCARD_ACTION_getDictionaryManagerSize_param_cardInterests = "cardInterests";
    public static final String FORCARD_ACTION_getDictionaryManagerSize_param_userInterests = "userInterests";


    /**
     * These result values are capitalized, for example "UserInterests", and so differ from the
     * action value "getUserInterests".
     */
    public static final String FORCARD_RESULT_UserInterests = "UserInterests";
    public static final String FORCARD_RESULT_DictionaryManagerSize = "DictionaryManagerSize";
}
