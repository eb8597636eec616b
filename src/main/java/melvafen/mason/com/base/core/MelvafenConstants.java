/*
 * Shared constants with no behaviour: string keys for result maps, stored settings and intent
 * extras, numeric error and type codes, chat message type tags and custom IQ/message namespaces.
 * Several int sets reuse the same small numbers (1, 2, 3), so a value only has meaning together
 * with the key it was read under. Every field is static final and set from literals or other
 * constants, so it is fixed at compile time.
 */
package melvafen.mason.com.base.core;

public class MelvafenConstants {

    /**
     * The two result keys hold their own names as values; a map read with error_code is expected
     * to carry one of the int codes declared below.
     */
    public final static String error_msg = "error_msg";//返回的信息

    public final static String error_code = "error_code";//返回的状态


    /**
     * The only negative code in the class, so it cannot collide with any positive server code
     * below.
     */
    public final static int error_code_n_101 = -101;//返回的错误码(本地地址错误)

    /**
     * The values from 400 to 415 equal the standard HTTP status numbers of the same meaning, so a
     * raw HTTP status can be compared against them directly.
     */
    public final static int error_code_400 = 400;//返回的错误码(非法请求)


    public final static int error_code_401 = 401;//返回的错误码(需要用户授权验证)

    public final static int error_code_402 = 402;//返回的错误码(支付失败)

    public final static int error_code_403 = 403;//返回的错误码(请求被拒绝)

    public final static int error_code_405 = 405;//返回的错误码(错误的方法)

    public final static int error_code_409 = 409;//返回的错误码(请求的异常)

    public final static int error_code_413 = 413;//返回的错误码(请求的实体过大)

    public final static int error_code_414 = 414;//返回的错误码(请求的URI过大)

    public final static int error_code_415 = 415;//返回的错误码(不受支持的媒介请求）


    /**
     * 134, 141 and 142 form a separate range below the 6xx shop codes; 141 and 142 keep an expired
     * token apart from an invalid one.
     */
    public final static int error_code_134 = 134;//返回的错误码(钻石不足，系统已经帮您充入钻石)

    public final static int error_code_141 = 141;//Token expired

    public final static int error_code_142 = 142;//Token invalid

    public final static int error_code_601 = 601;//您的金币数量不足！每个金币可以购买一个礼物。金币可通过购买套餐或对话应答得到。

    public final static int error_code_602 = 602;//该礼物已不存在，请刷新重试

    public final static int error_code_603 = 603;//您的礼物已售罄，再挑选一件礼物吧。注意：此功能需接入线上支付渠道

    public final static int error_code_604 = 604;//您的钻石不足啊！进入充值界面去添加一些钻石吧～

    public final static int error_code_605 = 605;//您购买的礼物未收到，请重试

    public final static int error_code_606 = 606;//钻石充值失败，请重试

    public final static int error_code_607 = 607;//没有你喜欢的道具？查看其它商品

    public final static int error_code_608 = 608;//钻石充值消息通知失败，请重试

    public final static int error_code_609 = 609;//钻石已售罄！倒数2分钟后会有新的钻石出现在背包，倒数结束前记得购买。

    public final static int error_code_610 = 610;

    public final static int error_code_611 = 611;

    /**
     * The XMPP codes are grouped by thousand: 1000 and 1001 concern credentials, 2000 to 2003
     * concern packets, the database and the server.
     */
    public final static int xmpp_1000 = 1000;//XMPP用户名或密码为空

    public final static int xmpp_1001 = 1001;//用户名或密码错误

    public final static int xmpp_2000 = 2000;//IQ包是空

    public final static int xmpp_2001 = 2001;//IQ包错误

    public final static int xmpp_2002 = 2002;//XMPP数据库错误

    public final static int xmpp_2003 = 2003;//XMPP服务器错误

    /**
     * For each SP_ key the string value, not the field name, names the entry. Several values
     * differ from their field names (SP_ISReigster is "is_reigster"), so changing a value creates
     * a different key.
     */
    public final static String SP_REGISTERTIME = "register_time";//注册时间

    public final static String SP_PAYVIPTIME = "payvip_time";//是否支持付款

    //活动
    public final static String SP_MainViewShowTime = "show_main_time";//活动MainView停留时间

    public final static String SP_GETLOGINCOIN_TIME = "getlogincoin_time";//领取签到金币时间

    //ban24_hour
    public final static String SP_IS_BAN24 = "is_ban24";//是否被ban24

    public final static String SP_Ban24_hour = "ban24_hour";//被ban24的时间戳

    public final static String SP_ShowBan24_Dialog = "showban24_dialog";//是否显示ban24弹框，针对点击隐藏按钮做相关处理

    public final static String SP_ShowBan24_Restore = "showban24_restore";//是否显示ban24恢复时间，针对点击隐藏按钮做相关处理

    public final static String SP_ISReigster = "is_reigster";//是否是注册成功之后首次跳转到mainview

    public final static String SP_ISGetCoinDay = "is_get_coin_day";//是否领取过签到金币

    //mp_is_delete
    public final static String SP_MP_IS_DELETE = "mp_is_delete";//开启更新加载删除mysub_profile缓存,1标识要删除mysub_profile缓存

    public final static String SP_MP_DELETE_UPDATE_TIME = "mp_delete_updatetime";

    //help_expire_status
    public final static int HELPER_TYPE_GIFT = 1;//礼物助手

    public final static int HELPER_TYPE_EXPIRE = 2;//clo.expire助手

    public final static String SP_HELP_EXPIRE_STATUS = "help_expire_status";//礼物助手,过期助手

    //Login first day
    public final static String SP_LoginFirstDay = "login_first_day";//是否是首次登录

    //ban24 need relogin for devicetoken
    public final static String SP_NEED_RELOGIN_FOR_DEVICETOKEN = "need_relogin_for_devicetoken";//本地si登录之后的IMEI是否有改变，如果有，那就需要删除本地的dt重新生成

    /**
     * A version string in dotted major.minor.patch form, compared as text.
     */
    public final static String V300 = "3.0.0";//v300

    public final static String FILE_NAME = "user_session";

    public final static String REGISTER_FILE_NAME = "register_device";

    public final static String USERPROFILE = "user_profile";//id

    public final static String USERPROFILES = "user_profiles";//List<id>

    public final static String USERPROFILE_LIKEORPASS = "user_profile_likeorpass";//接收userprofile中喜欢按钮是否点击，默认false

    /**
     * An int request code; it has to differ from any other request code checked in the same result
     * handler, or results get mixed up.
     */
    public final static int USERPROFILE_REQUESTCODE = 10000;//requestCode

    public static final String MOMENT = "post_moment";
    /**
     * The product and activity types are the strings "3" and "5", so they must be compared with
     * equals rather than as numbers.
     */
    public static final String PRODUCT_TYPE = "3";//3D Product
    public static final String ACTIVITY_TYPE = "5";//Activity information
    /**
     * DOUBLE_PAST_TIME is derived from PAST_TIME (24f * 2f = 48f), so changing PAST_TIME changes
     * both thresholds.
     */
    public static final float PAST_TIME = 24f;//24 hours
    public static final float DOUBLE_PAST_TIME = PAST_TIME * 2f;//48 hours
    public static final String SESSION = "session";//session retry in
    /**
     * The report target kinds are 1 for user, 2 for photo and 3 for moment; REGISTER and SESSION
     * below are plain string tags.
     */
    public static final int REPORT_USER = 1;
    public static final int REPORT_PHOTO = 2;
    public static final int REPORT_MOMENT = 3;
    public static final String REGISTER = "register";//register retry in

    /**
     * The message type tags use two prefixes, "WP:" and "RC:", and are matched as exact strings,
     * so prefix, colon and case all count.
     */
    public final static String r_match = "WP:MatchNtf";//match命令
    public final static String r_gift = "WP:GiftMsg";//gift命令
    public final static String r_text_message = "RC:TxtMsg";//text消息
    public final static String r_image = "RC:ImgMsg";//image消息
    public final static String r_image_text = "RC:ImgTextMsg";//image_text消息
    public final static String r_vc = "RC:VcMsg";//vc消息
    public final static String r_lbs = "RC:LBSMsg";//lbs消息
    public final static String r_cmd_ntf = "RC:CmdNtf";//Cmd命令(Conversation可见)
    public final static String r_cmd_msg = "RC:CmdMsg";//Msg命令(Conversation不可见)
    public final static String r_info = "RC:InfoNtf";//Info命令(用户信息通知)
    public final static String r_profile = "RC:ProfileNtf";//Profile命令(用户资料通知)
    public final static String r_contact_ntf = "RC:ContactNtf";//Contact命令(联系人好友关系通知)
    public final static String r_kick = "WP:UserKickout";//kick out
    public final static String r_gift_open = "WP:GiftOpenCommand";//open gift msg
    public final static String r_feedback = "WP:Feedback";//feedback msg


    /**
     * consumer (0) and secretary (1) are int roles; melvafen_system and melvafen_helper are string
     * identifiers, a separate kind of value.
     */
    public final static int consumer = 0;
    public final static int secretary = 1;
    public final static String melvafen_system = "melvafen_system";
    public final static String melvafen_helper = "melvafen_helper";

    /**
     * The namespaces share the "custom:iq:" prefix for IQ packets and "custom:message:" for
     * messages; the two receipt namespaces differ only in that middle segment.
     */
    public final static String query = "query";
    public final static String open = "open";
    public final static String receipt_iq_namespace = "custom:iq:received";
    public final static String match_create_namespace = "custom:iq:match:create";
    public final static String query_conversation = "custom:iq:conversation:query";
    public final static String receipt_message_namespace = "custom:message:received";
    public final static String open_gift_namespace = "custom:iq:gift:open";

    /**
     * Gift state is a string flag, "0" for unopened and "1" for opened, not an int.
     */
    public final static String gift_unopened = "0";
    public final static String gift_opened = "1";

    /**
     * Nine interest ids are declared in a single statement as the strings "1" through "9", one per
     * category.
     */
    public final static String interests_foods = "1", interests_drinks = "2", interests_music = "3",
            interests_movies = "4", interests_games = "5", interests_reading = "6", interests_sports = "7",
            interests_outdoors = "8", interests_hobbies = "9";


    /**
     * The recall kinds are lowercase words compared as exact text.
     */
    public final static String recall_playcard = "playcard";
    public final static String recall_like = "like";
    public final static String recall_moment = "moment";

    /**
     * Most intent keys hold their own name as value, which keeps every extra key unique as long as
     * the field names are unique.
     */
    public static final String intent_moment_official = "intent_moment_official";
    public static final String intent_user_id = "intent_user_id";
    public static final String intent_feedback_id = "intent_feedback_id";//向FeedbackFragment传递的feedbackId
    public static final String intent_moment_id = "intent_moment_id";
    public static final String intent_recent_mylikelist = "intent_recent_mylikelist";
    public static final String intent_from_matchdialog = "intent_from_matchdialog";//来自matchdialog;区别点击了mainview的search
    public static final String intent_from_missed_like = "intent_from_missed_like";//来自reminder_card;区别点击了mainview的search
    public static final String intent_from_ban24 = "intent_from_ban24";//来自登录之后收到ban24消息，区别点击了mainview的search
    public static final String intent_from_adv_message = "intent_from_adv_message";//来自message
    public static final String intent_from_adv_location = "intent_from_adv_location";//来自location
    public static final String intent_from_adv_card = "intent_from_adv_card";//来自card
    public static final String intent_from_poke = "intent_from_poke";//来自poke
    public static final String intent_from_rematch = "intent_from_rematch";//来自rematch
    public static final String intent_from_message = "intent_from_message";//来自开启消息通知
    public static final String intent_from_unlimited = "intent_from_unlimited";//来自unlimited

    public static final String intent_gift_vip_tips_show = "intent_gift_vip_tips_show";

    /**
     * The entry-point values read under intent_gift_type run without gaps from 1 to 20, each one
     * distinct; a new entry point needs an unused number such as 21.
     */
    public static final String intent_gift_type = "intent_gift_type";//Q1：从哪里进入Gift选择界面？
    public static final int intent_gift_from_userprofileactivity = 1;//从bottom进入,展示全部3D gift,选择之后送给本次对话的对象
    public static final int intent_gift_from_likelistactivity = 2;//从likehistory进入gift选择界面,选择后Toast“已送给用户ID通知”

    public static final int intent_gift_from_r_messagefragment = 3;//从messagefragment进入，选择后送给本次对话用户
    public static final int intent_gift_from_tag_review_more = 4;//从reminder进入，选择后送给对应用户
    public static final int intent_gift_from_left_menu = 5;//从leftMenu进入，展示全部3D gift,选择后Toast提示已经送出
    public static final int intent_gift_from_likedme = 6;//从iLikedMe playcard中点击更多进入，选择后Toast提示已经送出
    public static final int intent_gift_from_response = 7;//从iLikedMe list中点击送礼进入，选择后Toast提示已经送出
    public static final int intent_gift_from_unlimited = 8;//从unlimited点击送礼进入，选择后Toast提示已经送出
    public static final int intent_gift_from_readstatus = 9;//Textfragment, PayToRead模式，选择后Toast提示已经解锁
    public static final int intent_gift_ban24 = 10;//从BAN24页面入口进入
    public static final int intent_gift_from_helper_restart = 11;//R_Message ban24 restart收到之后点击send gift
    public static final int intent_gift_from_login_coin = 12;//每日输入通知上出现localdlltip领取金币时，点击send gift
    public static final int intent_gift_from_undo = 13;//unlimited找不到号时，点击送礼
    public static final int intent_gift_from_search = 14;//首页search点击送礼
    public static final int intent_gift_from_poke = 15;//poke提示底部点击弹出送礼页面
    public static final int intent_gift_from_helper_gift = 16;//礼物助手广播点击弹出送礼
    public static final int intent_gift_from_searchAD = 17;//searchAD送礼
    public static final int intent_gift_from_eggchat = 18;//eggchat送礼
    public static final int intent_gift_from_userprofileactivity_admire = 19;//只有从LikedMe的admire进入才是本次，需要返回通知,其他入口都不用
    public static final int intent_gift_from_likedme_ad = 20;

    /**
     * These send modes overlap the entry-point numbers above (1 is also
     * intent_gift_from_userprofileactivity), so the two sets can be told apart only by the extra
     * key each is read under.
     */
    public static final int intent_gift_send_normal = 0;//钻石满足，展示cominganimotion,金币足够，toast gift send succsfully
    public static final int intent_gift_send_start = 1;//gift首页送礼，success之后开始使用tips提示

    public final static int intent_userprofile_from_message = 1;//目的Userprofile页面是从哪里进来的？限制聊天的用户ID？

    public final static String intent_profile_Moments = "intent_profile_Moments";//传递Profile
    public final static String intent_share_result = "intent_share_result";//传递share结果已经点击
    public final static String intent_MessageUserBean = "intent_MessageUserBean";//传递MessagefragmentBean
    public final static String intent_MomentsItemBean = "intent_MomentsItemBean";//传递MomentsItemB
    public final static String intent_CommoditysBean = "intent_CommoditysBean";//钻石specialcommoditysBean
    public final static String intent_push_bean = "intent_push_bean";//传递PushBean
    public final static String intent_list_MomentsItemReplysBean = "intent_list_MomentsItemReplysBean";//传递MomentsItemReplysB
    public final static String intent_CoinBean = "intent_CoinBean";//传递CoinBean
    public final static String intent_Inventory = "intent_Inventory";//传递Inventory book
    //tag
    public final static String intent_report_user_id = "intent_report_user_id";
    public final static String intent_report_type = "intent_report_type";
    public final static String intent_report_gender = "intent_report_user_gender";
    public final static String intent_report_target_id = "intent_report_target_id";

    //feedback
    public final static String intent_feedback_suggestion = "intent_feedback_suggestion";//feedback建议
    public final static String intent_feedback_problem = "intent_feedback_problem";//feedback问题
    public final static String intent_feedback_other = "intent_feedback_other";//feedback其他

    //tag
    public final static String intent_verification_code = "intent_verification_code";

    //faq
    public final static String intent_faqquestion = "intent_faqquestion";

    public final static String intent_type_unmatch = "intent_type_unmatch";
    public final static String intent_register_type = "intent_register_type";//注册类型：有登录和无账号模式
    /**
     * The register values come in pairs, where the odd one means entering and the next even one
     * means registered: facebook 1 then 2, email 3 then 4.
     */
    public final static int intent_register_facebook = 1;//注册类型进入
    public final static int intent_register_facebooked = 2;//注册类型进入之后注册成功
    public final static int intent_register_email = 3;//注册类型进入
    public final static int intent_register_emailed = 4;//注册类型进入之后注册成功

    public final static String intent_password = "intent_password";//login,password lost,nonefacebook,fillinfopassword
    public final static String intent_email = "intent_email";//login,password lost


    public final static String intent_is_need_result = "intent_is_need_result";//MySub_ProfileFragment进入FacebookMoment中点击是否需要返回数据。默认不返回。
    public final static String intent_share_from = "intent_share_from";//设置分享的页面来自哪里。有可能是playcard，有可能是比较长中的faceboook
    /**
     * The share sources are 1 for playcard and 2 for facebook, read under intent_share_from.
     */
    public final static int intent_share_from_playcard = 1;
    public final static int intent_share_from_facebook = 2;
    public final static String intent_keep_account_boolean = "intent_keep_account_boolean";//注销登陆，判断是否保存用户名
    //from usrprofileactivity
    public final static String intent_open_userprofile_from = "intent_open_userprofile_from";//来自于哪里
    public final static int intent_open_userprofile_can_touch_close = 4;//禁用了over流,可以走开缓存
    public final static int intent_open_userprofile_from_moveview = 2;//来自于派发的baseMainStarmanComactAdapter
    public final static int intent_open_userprofile_from_rightmenu_header = 3;//来自于rightmenu中header
    public final static int intent_open_userprofile_from_likelist = 5;//来自于likelist
    public final static int intent_open_userprofile_wish = 100;//从like history wish View
    public final static int intent_open_userprofile_visitor = 101;//从like history visitor View
    public final static int intent_open_userprofile_admirer = 102;//从like history admirer View
    public final static int intent_open_userprofile_egg_histroy = 103;//从EggChatHistroyActivity View

    //first time will fetch message to add to queue
    public final static String intent_mypreference_from_cards = "intent_mypreference_from_cards";//如果是从Cards进入，那么就需要获取新消息
    public final static String intent_mypreference_from_searchlist = "intent_mypreference_from_searchlist";//如果SearchFragment的grid点击进入，那么就需要获取新消息
    public final static String intent_mypreference_from_rightmenu = "intent_mypreference_from_rightmenu";//如果不是由上述两者进入，那么就不需队列获取消息

    public final static String intent_info_edit_item = "intent_info_edit_item";//编辑请求，请求是：1.About Me；2.MyLife；3.Never不做
    public final static String intent_info_edit_from = "intent_info_edit_from";//请求后续处理，是：1.来自冷却页面，那么请求完成之后点击Later，需要直接退出去；2.来自UserProfileActivity,那么请求完成之后，需要启动UserProfileActiivity
    /**
     * The edit item values 1 to 4 and the follow-up values 1 to 2 overlap, so each is read only
     * under its own key: intent_info_edit_item or intent_info_edit_from.
     */
    public final static int intent_info_edit_item_aboutme = 1;//请求类型-AboutMe
    public final static int intent_info_edit_item_mylife = 2;//请求类型-MyLife
    public final static int intent_info_edit_item_neverdo = 3;//请求类型-Never
    public final static int intent_info_edit_item_firstdate = 4;//请求类型-firstdate
    public final static int intent_info_edit_from_cooling = 1;//后续处理-来自冷却页面
    public final static int intent_info_edit_from_userprofile = 2;//后续处理-来自UserProfileActivity

    public static final String intent_gift_from_activity = "intent_gift_from_activity";//bottomView点击gift

    /**
     * The int flags are 1 for true and 0 for false.
     */
    public static final int state_true = 1;
    public static final int state_false = 0;

    /**
     * The six message directions use 0 to 5, but they are not declared in numeric order:
     * message_secretary_feedback is 2 and is declared last.
     */
    public static final int message_sent_by_me = 0;
    public static final int message_sent_to_me = 1;
    public static final int message_gift_sent_by_me = 3;
    public static final int message_gift_sent_to_me_unopen = 4;
    public static final int message_gift_sent_to_me_opened = 5;
    public static final int message_secretary_feedback = 2;

    /**
     * The message type values are 0, 2 and 3 and are not interchangeable with the direction values
     * above, even though the numbers overlap.
     */
    public static final int message_type_ordinary = 0;
    public static final int message_type_gift = 2;
    public static final int message_type_feedback = 3;

    /**
     * Here "1" means chat disabled and "0" means enabled, the opposite reading of the true/false
     * sense of state_true and state_false.
     */
    public static final String message_chatdisable = "1";
    public static final String message_chatenable = "0";

    /**
     * conversation_match (2) shares the int range of the delete flags 0 and 1, so all three values
     * stay distinct.
     */
    public static final int conversation_can_delete = 1;
    public static final int conversation_cannot_delete = 0;

    public static final int conversation_match = 2;

    /**
     * Gender is 1 for man and 2 for woman; 0 is not assigned.
     */
    public static final int man = 1;
    public static final int woman = 2;
}
