/*
 * Holds the analytics event names used across the app as string constants: first launch, sign-up
 * and account binding, login, card play, gifts, VIP and coin purchases, screen-duration timers,
 * rating prompts, sharing, promo codes, search-list upsells and ad impressions. The class has no
 * methods and no state, and no call order applies. Each name is a literal string, so callers refer
 * to a field instead of retyping the text. Names are grouped by feature, and a shared prefix with
 * varying suffixes marks the separate steps or outcomes of one flow.
 */
package com.ralrofen.melvafen.constants;

/**
 * Every field is public static final String with a literal initializer, so each is a compile-time
 * constant. The compiler copies its text into every class that uses it, and a changed value
 * reaches callers only when they are recompiled. The same rule lets the fields serve as case
 * labels in a switch on String.
 */
public class FlurryConstants {
    /**
     * Most values are the field name with the FlurryEvent_ prefix removed. Only the value survives
     * into the calling code, so renaming a field leaves the logged name unchanged, while editing a
     * value produces a new event name that no longer matches data already recorded under the old
     * one.
     */
    public static final String FlurryEvent_First_Launch = "First_Launch";//打开app的第一次启动
    /**
     * Email and Facebook sign-ups each get their own name, so one method can be counted apart from
     * the other. These belong to the New_Register_ family, which is separate from the Register_
     * and NewRegister_ families declared further down.
     */
    public static final String FlurryEvent_New_Register_Email_Success="New_Register_Email_Success";//用Email注册成功
    public static final String FlurryEvent_New_Register_FB_Success="New_Register_FB_Success";//用facebook注册成功

    //Registration
    public static final String FlurryEvent_New_Register_Step_Email = "New_Register_Step_Email";//进入注册页面
    /**
     * Together with the Email step above, these Step names mark each screen of the New_Register_
     * sign-up sequence. For example, 100 Step_Email events and 70 Step_GPS events would mean 30
     * fewer arrivals at the second screen.
     */
    public static final String FlurryEvent_New_Register_Step_GPS = "New_Register_Step_GPS";//进入GPS页面
    public static final String FlurryEvent_New_Register_Step_Gender = "New_Register_Step_Gender";//进入性别页面
    public static final String FlurryEvent_New_Register_Step_Name = "New_Register_Step_Name";//进入生日页面
    public static final String FlurryEvent_New_Register_Step_Photo = "New_Register_Step_Photo";//进入照片页面
    /**
     * Action names mark a button press on the entry page, whereas Step names mark reaching a
     * screen. A press and the later Success event are therefore counted under separate strings.
     */
    public static final String FlurryEvent_New_Register_Email_Action = "New_Register_Email_Action";//注册页面用Email注册按钮触发
    public static final String FlurryEvent_New_Register_FB_Action = "New_Register_FB_Action";//注册页面用facebook注册按钮触发

    //绑定账号埋点
    public static final String FlurryEvent_NewAccountBinding_Start_Facebook="NewAccountBinding_Start_Facebook";//开始用facebook绑定
    /**
     * Start and Success names exist per binding method, so a Start count can be set against its
     * matching Success count for Email or for Facebook separately.
     */
    public static final String FlurryEvent_NewAccountBinding_Start_Email="NewAccountBinding_Start_Email";//开始用Email绑定
    public static final String FlurryEvent_NewAccountBinding_Success_Facebook="NewAccountBinding_Success_Facebook";//用facebook绑定成功
    public static final String FlurryEvent_NewAccountBinding_Success_Email="NewAccountBinding_Success_Email";//用Email绑定成功
    /**
     * These four have no trailing comment, but they share the NewAccountBinding_ prefix, so they
     * group with the Start and Success names by text. Request is split by method, while Forbidden
     * and NetworkFailed are not.
     */
    public static final String FlurryEvent_NewAccountBinding_Request_Facebook="NewAccountBinding_Request_Facebook";
    public static final String FlurryEvent_NewAccountBinding_Request_Email="NewAccountBinding_Request_Email";
    public static final String FlurryEvent_NewAccountBinding_Forbidden="NewAccountBinding_Forbidden";
    public static final String FlurryEvent_NewAccountBinding_NetworkFailed="NewAccountBinding_NetworkFailed";
    //绑定 step埋点
    public static final String FlurryEvent_NewBinding_Step_EMPhoto="NewBinding_Step_EMPhoto";//拍照上传邮箱绑定页面
    /**
     * The EM and FB step sets differ. Only EM has an Email screen, and only FB has the
     * PhotoCropped, PhotoDefault and PhotoExchange outcomes declared below.
     */
    public static final String FlurryEvent_NewBinding_Step_EMClip="NewBinding_Step_EMClip";//裁剪图片邮箱绑定
    public static final String FlurryEvent_NewBinding_Step_EMName="NewBinding_Step_EMName";//进入邮箱绑定页生日页面
    public static final String FlurryEvent_NewBinding_Step_EMGender="NewBinding_Step_EMGender";//进入邮箱绑定页性别页面
    public static final String FlurryEvent_NewBinding_Step_EMLocation="NewBinding_Step_EMLocation";//进入邮箱绑定页GPS页面
    public static final String FlurryEvent_NewBinding_Step_EMEmail="NewBinding_Step_EMEmail";//进入邮箱绑定页邮箱页面
    public static final String FlurryEvent_NewBinding_Step_FBPhoto="NewBinding_Step_FBPhoto";//拍照上传facebook绑定页面
    public static final String FlurryEvent_NewBinding_Step_FBPhotoClip="NewBinding_Step_FBPhotoClip";//裁剪图片facebook绑定页面
    public static final String FlurryEvent_NewBinding_Step_FBGender="NewBinding_Step_FBGender";//进入facebook绑定页性别页面
    public static final String FlurryEvent_NewBinding_Step_FBLocation="NewBinding_Step_FBLocation";//进入facebook绑定页GPS页面
    public static final String FlurryEvent_NewBinding_Step_FBName="NewBinding_Step_FBName";//进入facebook绑定页生日页面
    public static final String FlurryEvent_NewBinding_Step_FBPhotoCropped="NewBinding_Step_FBPhotoCropped";//facebook绑定页面裁剪之后的图片

    /**
     * Default and Exchange, together with Cropped just above, name the different ways the Facebook
     * binding path supplies a photo. Each way is counted under its own string.
     */
    public static final String FlurryEvent_NewBinding_Step_FBPhotoDefault="NewBinding_Step_FBPhotoDefault";//用facebook绑定页面默认头像进行上传
    public static final String FlurryEvent_NewBinding_Step_FBPhotoExchange="NewBinding_Step_FBPhotoExchange";//facebook绑定页面免费换头像

    //VIP套餐点击
    public static final String FlurryEvent_NewOneMonth_Action = "NewOneMonth_Action";//点击1个月VIP
    public static final String FlurryEvent_NewThreeMonth_Action = "NewThreeMonth_Action";//点击3个月VIP
    public static final String FlurryEvent_NewTwelveMonth_Action = "NewTwelveMonth_Action";//点击12个月VIP
    //New binding Action

    public static final String FlurryEvent_New_NewBinding_FB_Action = "New_NewBinding_FB_Action";
    /**
     * The value keeps the New_NewBinding_ text of the field name and uses the EM and FB
     * abbreviations found in the NewBinding_Step_ names.
     */
    public static final String FlurryEvent_New_NewBinding_EM_Action = "New_NewBinding_EM_Action";
    //New User Registration 埋点
    public static final String FlurryEvent_Register_Success_Facebook = "Register_Success_Facebook";
    /**
     * In the Register_ family, Success comes per method plus the method-neutral Register_Success.
     * Its steps (Email, Name, Body, Interest) form a different set from the New_Register_ steps,
     * which are Email, GPS, Gender, Name and Photo.
     */
    public static final String FlurryEvent_Register_Success_Email = "Register_Success_Email";
    public static final String FlurryEvent_Register_Success = "Register_Success";
    public static final String FlurryEvent_Register_Step_Email = "Register_Step_Email";
    public static final String FlurryEvent_Register_Step_Name = "Register_Step_Name";
    public static final String FlurryEvent_Register_Step_Body = "Register_Step_Body";
    public static final String FlurryEvent_Register_Step_Interest = "Register_Step_Interest";

    //Login
    public static final String FlurryEvent_Login_Success = "Login_Success";
    /**
     * Login_Success is method-neutral, and the Email and Facebook successes are counted
     * separately. Only the email path has an input-stage name.
     */
    public static final String FlurryEvent_Login_Email_Input = "Login_Email_Input";
    public static final String FlurryEvent_Login_Email_Success = "Login_Email_Success";
    public static final String FlurryEvent_Login_Facebook_Success = "Login_Facebook_Success";

    /**
     * Receiving and sending the same gift type are counted under separate names, one for each
     * direction.
     */
    public static final String FlurryEvent_Receive_TopGift = "Receive_TopGift";//收到告白礼物
    public static final String FlurryEvent_Sent_TopGift = "Sent_TopGift";//赠送告白礼物
    //PurchaseCoinsPromoteView
    public static final String FlurryEvent_PurchaseCoinsPromoteView="PurchaseCoinsPromoteView";//充值黄金券页点击3次后弹出Toast

    //注册流程优化

    public static final String FlurryEvent_NewRegister_Forbidden="NewRegister_Forbidden";//用户被禁止
    public static final String FlurryEvent_NewRegister_ExistAccount="NewRegister_ExistAccount";//已被注册过本次绑定无效
    public static final String FlurryEvent_NewRegister_PasswordError="NewRegister_PasswordError";//单独绑定密码错误
    public static final String FlurryEvent_NewRegister_EmailError="NewRegister_EmailError";//邮箱绑定异常
    public static final String FlurryEvent_NewRegister_FBJumpBack="NewRegister_FBJumpBack";//facebook注册apipage返回
    public static final String FlurryEvent_NewRegister_JumpBack="NewRegister_JumpBack";//EM注册apipage返回
    public static final String FlurryEvent_NewRegister_Photofailed="NewRegister_Photofailed";//照片上传失败
    public static final String FlurryEvent_NewRegister_FBPhotofailed="NewRegister_FBPhotofailed";//facebook用户照片上传失败
    public static final String FlurryEvent_NewRegister_NetworkFailed="NewRegister_NetworkFailed";//网络请求失败
    /**
     * Request names count sign-up requests per method. Comparing them with the matching success
     * names shows how many requests did not end in success.
     */
    public static final String FlurryEvent_NewRegister_Request_Facebook="NewRegister_Request_Facebook";//Facebook注册请求
    public static final String FlurryEvent_NewRegister_Request_Email="NewRegister_Request_Email";//EM注册请求
    //新注册流程

    public static final String FlurryEvent_NewRegister_Step_FBPhoto="NewRegister_Step_FBPhoto";//拍照上传facebook页面
    /**
     * Clip and CropPhoto are distinct strings on the Facebook path, so entering the clip screen
     * and performing the crop are counted separately.
     */
    public static final String FlurryEvent_NewRegister_Step_FBPhotoClip="NewRegister_Step_FBPhotoClip";//裁剪图片facebook
    public static final String FlurryEvent_NewRegister_Step_FBCropPhoto="NewRegister_Step_FBCropPhoto";//剪切facebook图片的事件
    public static final String FlurryEvent_NewRegister_Step_FBGender="NewRegister_Step_FBGender";//进入绑定页性别页面
    public static final String FlurryEvent_NewRegister_Step_FBLocation="NewRegister_Step_FBLocation";//进入绑定页GPS页面
    public static final String FlurryEvent_NewRegister_Step_FBName="NewRegister_Step_FBName";//进入绑定页生日页面

    public static final String FlurryEvent_NewRegister_Step_EMPhoto="NewRegister_Step_EMPhoto";//拍照上传EM图片页面
    public static final String FlurryEvent_NewRegister_Step_EMClip="NewRegister_Step_EMClip";//裁剪图片EM注册
    /**
     * CropPhoto and CropPhoto_Continue differ only by the _Continue suffix. A caller must pick the
     * exact field, because the two never merge in the data.
     */
    public static final String FlurryEvent_NewRegister_Step_CropPhoto="NewRegister_Step_CropPhoto";//剪切之后继续上传按钮
    public static final String FlurryEvent_NewRegister_Step_CropPhoto_Continue="NewRegister_Step_CropPhoto_Continue";//剪切图片的按钮

    public static final String FlurryEvent_NewRegister_Step_EMName="NewRegister_Step_EMName";//进入EM页生日页面
    /**
     * The name page has one screen-entry event plus per-control events marked by the suffixes
     * _Next, _MyName and _MyAge. The gender and email pages below follow the same pattern with
     * their own suffixes.
     */
    public static final String FlurryEvent_NewRegister_Step_EMName_Next="NewRegister_Step_EMName_Next";//EM注册生日中点击下一步
    public static final String FlurryEvent_NewRegister_Step_EMName_MyName="NewRegister_Step_EMName_MyName";//EM注册生日页面填写姓名事件
    public static final String FlurryEvent_NewRegister_Step_EMName_MyAge="NewRegister_Step_EMName_MyAge";//EM注册的我的年龄页面自动获取定位成功用户手动点击我的年龄

    public static final String FlurryEvent_NewRegister_Step_EMGender="NewRegister_Step_EMGender";//进入EM页性别页面
    /**
     * The gender page separates the next-page press from the taps on the liked-gender and
     * own-gender controls, giving three strings alongside the screen-entry name.
     */
    public static final String FlurryEvent_NewRegister_Step_EMGender_Next="NewRegister_Step_EMGender_Next";//性别页点击下一页
    public static final String FlurryEvent_NewRegister_Step_EMGender_LikeGender="NewRegister_Step_EMGender_LikeGender";//EM性别页上点击我喜欢的性别
    public static final String FlurryEvent_NewRegister_Step_EMGender_MyGender="NewRegister_Step_EMGender_MyGender";//EM性别页上点击我的性别

    public static final String FlurryEvent_NewRegister_Step_EMLocation="NewRegister_Step_EMLocation";//进入EM页GPS页面
    public static final String FlurryEvent_NewRegister_Step_EMEmail="NewRegister_Step_EMEmail";//进入EM页邮箱页面
    /**
     * The email page counts typing the address, typing the password and the two ways of advancing
     * as separate events.
     */
    public static final String FlurryEvent_NewRegister_Step_EMEmail_Email="NewRegister_Step_EMEmail_Email";//邮箱页输入Email地址
    /**
     * This field name has no underscore after FlurryEvent, unlike its neighbours, and callers must
     * spell it that way. Its value still follows the NewRegister_Step_EMEmail_ pattern.
     */
    public static final String FlurryEventNewRegister_Step_EMEmail_Password="NewRegister_Step_EMEmail_Password";//邮箱页输入密码
    /**
     * Done and KeyDone separate advancing from an on-screen control and advancing from the email
     * keyboard's own key. Together they count all advances made by these two routes.
     */
    public static final String FlurryEvent_NewRegister_Step_EMEmail_Done="NewRegister_Step_EMEmail_Done";//EM注册页面点击非emailkeyboard上的next跳转到下一页
    public static final String FlurryEvent_NewRegister_Step_EMEmail_KeyDone="NewRegister_Step_EMEmail_KeyDone";//emailkeyboard上的buttondown按钮跳转到下一页

    /**
     * These mirror the NewBinding_Step_FBPhoto outcomes but carry the NewRegister_ prefix, so
     * photo choices during sign-up and during binding stay apart.
     */
    public static final String FlurryEvent_NewRegister_Step_FBPhotoDefault="NewRegister_Step_FBPhotoDefault";//用facebook注册页面默认头像进行上传
    public static final String FlurryEvent_NewRegister_Step_FBPhotoExchange="NewRegister_Step_FBPhotoExchange";//facebook注册页面免费换头像或者为徐添加另外图片的事件
    public static final String FlurryEvent_NewRegister_Step_FBPhotoCropped="NewRegister_Step_FBPhotoCropped";//facebook注册页面剪切上传事件

    //Facebook照片
    public static final String FlurryEvent_Facebook_Photo_NoResponse = "Facebook_Photo_NoResponse";
    /**
     * With NoResponse above, the Facebook_Photo_ names split a failed Facebook photo fetch by
     * reason: no response, no file, no bitmap, too small, or upload error. The success name that
     * follows has no Facebook_Photo_ prefix.
     */
    public static final String FlurryEvent_Facebook_Photo_NoFile = "Facebook_Photo_NoFile";
    public static final String FlurryEvent_Facebook_Photo_NoBitmap = "Facebook_Photo_NoBitmap";
    public static final String FlurryEvent_Facebook_Photo_PhotoSmall = "Facebook_Photo_PhotoSmall";
    public static final String FlurryEvent_Facebook_Photo_UploadError = "Facebook_Photo_UploadError";
    /**
     * This is a generic upload success name with no method or prefix. It is the only success
     * counterpart to the failure reasons above.
     */
    public static final String FlurryEvent_UploadPhoto_Success = "UploadPhoto_Success";

    /**
     * Pass and Like count the choice made on each card in the play-card flow, while Start and
     * Finish bracket an automatic viewing session.
     */
    public static final String FlurryEvent_PlayCard_Pass = "PlayCard_Pass";//首页无卡自动查看时pass
    public static final String FlurryEvent_PlayCard_Like = "PlayCard_Like";//首页无卡自动查看时like
    public static final String FlurryEvent_PlayCard_Start = "PlayCard_Start";//PC自动查看开始
    public static final String FlurryEvent_PlayCard_Finish  = "PlayCard_Finish";//PC自动查看结束

    //筛选PC
    public static final String FlurryEvent_PlayCard_Filter_Updated  = "PlayCard_Filter_Updated";//点击完成之后

    /**
     * This counts the play-card page being shown, separately from the Start and Finish of an
     * automatic viewing session.
     */
    public static final String FlurryEvent_PlayCard_Display  = "PlayCard_Display";//首页无卡启动页面
    //滑动卡牌PC
    public static final String FlurryEvent_ProfileCard_Display  = "ProfileCard_Display";
    /**
     * This name has no trailing comment. It shares the card area with ProfileCard_Display just
     * above, but it is a separate string.
     */
    public static final String FlurryEvent_TapCard_InAndOut  = "TapCard_InAndOut";

    //首页无卡邀请好友
    public static final String FlurryEvent_PlayCard_Invite_Action  = "PlayCard_Invite";//首页无卡邀请好友
    /**
     * The Invite_Action field just above has the value PlayCard_Invite, without the _Action
     * suffix, whereas this success name keeps its full text.
     */
    public static final String FlurryEvent_PlayCard_Invite_Success  = "PlayCard_Invite_Success";//首页无卡邀请好友分享成功

    //USER PROFILE 支付
    public final static String PAY_VIP_GOOGLE_PLAY = "pay_vip_google_play";
    /**
     * These three differ from the rest of the class: the fields lack the FlurryEvent_ prefix, and
     * the values are lowercase words joined by underscores. Grouping or searching by the usual
     * CamelCase prefixes will not match them.
     */
    public final static String PAY_VIP_GOOGLE_PLAY_SUCCESS = "pay_vip_google_play_success";
    public final static String CLICK_PAY_VIP = "click_pay_vip";

    //   Purchase
    public final static String FlurryEvent_Purchase_Success = "Purchase_Success";
    /**
     * Purchase_Coins_Success and PurchaseCoin_Success, declared later, are different strings.
     * Purchases counted under one name do not appear under the other.
     */
    public final static String FlurryEvent_Purchase_Coins_Success = "Purchase_Coins_Success";

    //PlayCard 已赞卡
    public static final String FlurryEvent_PlayCard_Display_LIKED = "PlayCard_Display_liked";
    /**
     * The _LIKED fields have values that end in lowercase "liked", so the logged text differs in
     * case from the field suffix.
     */
    public static final String FlurryEvent_PlayCard_Like_LIKED = "PlayCard_Like_liked";
    public static final String FlurryEvent_PlayCard_Pass_LIKED = "PlayCard_Pass_liked";


    //PlayMoreRound

    public static final String FlurryEvent_Playcard_MoreRound_Action = "Playcard_MoreRound_Action";//点击进入买更多轮页面
    /**
     * Display counts the more-rounds page appearing and Action counts the tap that leads to it.
     * PlayMoreRound_Action_NotVIP, further down, is a third, unrelated string.
     */
    public static final String FlurryEvent_Playcard_MoreRound_Display = "Playcard_MoreRound_Display";//买更多轮页面出现


    //停留时间

    public final static String FlurryEvent_Duration_Feature_Searchlist = "Duration_Feature_Searchlist";//每次停留搜索列表的总时间
    /**
     * Each screen timer shares the Duration_Feature_ prefix with the screen name last. Another
     * screen can be added by declaring one more constant in the same form.
     */
    public final static String FlurryEvent_Duration_Feature_PlayCard = "Duration_Feature_PlayCard";//每次停留 playcard 页面的总时间
    public final static String FlurryEvent_Duration_Feature_Moments = "Duration_Feature_Moments";//每次停留 Moments 页面的总时间
    public final static String FlurryEvent_Duration_Feature_Message = "Duration_Feature_Message";//每次停留 Message 页面的总时间
    public final static String FlurryEvent_Duration_Feature_Store = "Duration_Feature_Store";//每次停留 Store 页面的总时间
    public final static String FlurryEvent_Duration_Feature_MyCoins = "Duration_Feature_MyCoins";//每次停留 MyCoins页面的总时间
    public final static String FlurryEvent_Duration_Feature_GetVIP = "Duration_Feature_GetVIP";//每次停留 GetVIP页面的总时间
    /**
     * This sits beside Duration_Feature_GetVIP but starts with NewDuration_, so the two GetVIP
     * timers are separate names that do not sort together.
     */
    public final static String FlurryEvent_NewDuration_Feature_GetVIP = "NewDuration_Feature_GetVIP";
    public final static String FlurryEvent_Duration_Feature_Profile = "Duration_Feature_Profile";//每次停留 Profile 页面的总时间
    public final static String FlurryEvent_Duration_Feature_PromoCode = "Duration_Feature_PromoCode";//每次停留 PromoCode 页面的总时间
    public final static String FlurryEvent_Duration_Feature_Settings = "Duration_Feature_Settings";//每次停留 Settings 页面的总时间
    public final static String FlurryEvent_Duration_Feature_SelfProfile = "Duration_Feature_SelfProfile";//每次停留 个人主页 页面的总时间
    public final static String FlurryEvent_Duration_Feature_Feedback = "Duration_Feature_Feedback";//每次停留 Feedback 页面的总时间

    //其中在searchlist页面，会按引导状态对时间单独计时
    public static final String FlurryEvent_Duration_Feature_Searchlist_NotVIP = "Duration_Feature_Searchlist_NotVIP";//未引导状态下
    /**
     * The search-list time is split by guidance state, so these two names sit alongside the plain
     * Duration_Feature_Searchlist name rather than replacing it.
     */
    public static final String FlurryEvent_Duration_Feature_Searchlist_VIP = "Duration_Feature_Searchlist_VIP";//VIP引导状态下
    //PayCard简化流程
    public final static String FlurryEvent_Duration_AccountBinding_Facebook = "Duration_AccountBinding_Facebook";//进入AccountBinding页面, 到facebook账号绑定成功的时间
    /**
     * The binding and registration timers each come per method (Facebook, Email), giving four
     * interval names.
     */
    public final static String FlurryEvent_Duration_AccountBinding_Email = "Duration_AccountBinding_Email";//进入AccountBinding页面, 到email账号绑定成功的时间
    public final static String FlurryEvent_Duration_Register_Facebook = "Duration_Register_Facebook";//点击Facebook后网络请求成功到跳转到新的界面的时间
    public final static String FlurryEvent_Duration_Register_Email = "Duration_Register_Email";//点击Email被赠送卡片消失后到个人信息填写完成到跳转到新的界面的时间
    public final static String FlurryEvent_Duration_Supplement = "Duration_Supplement";//每次停留 个人信息填写 页面的总时间
    /**
     * Done and Skip name the two ways of leaving the supplement page that Duration_Supplement
     * times.
     */
    public final static String FlurryEvent_Supplement_Done = "Supplement_Done";
    public final static String FlurryEvent_Supplement_Skip = "Supplement_Skip";
    /**
     * Logout_Self has no Duration_ prefix even though it is declared among the timers. It counts
     * an action, not an interval.
     */
    public final static String FlurryEvent_Logout_Self = "Logout_Self";//在个人信息设置页面或设置页中点击退出之后

    public final static String FlurryEvent_Duration_Adjust_Photo = "Duration_Adjust_Photo";
    /**
     * These Duration_ names have no trailing comments. They cover waits such as the XMPP
     * connection, moment loading and load-more, and the gift-store, gift-input and get-coins
     * screens.
     */
    public final static String FlurryEvent_Duration_XMPP_Connecting = "Duration_XMPP_Connecting";
    public final static String FlurryEvent_Duration_Moment_Loading = "Duration_Moment_Loading";
    public final static String FlurryEvent_Duration_Moment_LoadMore = "Duration_Moment_LoadMore";
    public final static String FlurryEvent_Duration_Gift_Store = "Duration_Gift_Store";
    public final static String FlurryEvent_Duration_Gift_Input = "Duration_Gift_Input";
    public final static String FlurryEvent_Duration_Gift_Get_Coins = "Duration_Gift_Get_Coins";

    //普通的互赞卡与带有X的卡片计时
    public final static String FlurryEvent_Duration_PlayCard_Loading = "Duration_PlayCard_Loading";//每次停留 Loading 页面的总时间, 包括从点击到Loading成功出现并赠送卡片消失

    //Rating
    public static final String FlurryEvent_MatchRate_Display = "MatchRate_Display";//进入系统弹窗监听事件, 示弹窗后
    /**
     * The rating prompt is counted at display, at the pre-prompt acceptance, and then as one of
     * three button outcomes. Rate plus Later plus NoThanks gives the number of recorded answers to
     * compare against Display.
     */
    public static final String FlurryEvent_MatchRate_PreRate = "MatchRate_PreRate";//进入预弹窗响应事件, 点击"You like Woopple(you're welcome)?" -> “Yes! Come on!”后
    public static final String FlurryEvent_MatchRate_Rate = "MatchRate_Rate";//点击系统弹窗中谷歌商店跳转中的Rate后
    public static final String FlurryEvent_MatchRate_Later = "MatchRate_Later";//点击系统弹窗中谷歌商店跳转中的Later后
    public static final String FlurryEvent_MatchRate_NoThanks = "MatchRate_NoThanks";//点击系统弹窗中谷歌商店跳转中的No Thanks后

    //ConversationList_Countdown
    public static final String FlurryEvent_ConversationList_Countdown_Display="ConversationList_Countdown_Display";//ProfileList列表界面的Countdown按钮显示出来
    /**
     * The countdown button has a display, a tap and a VIP hand-off name. Conversation_ExpireSoon
     * below repeats the same Display, Action and GetVIP suffixes.
     */
    public static final String FlurryEvent_ConversationList_Countdown_Action="ConversationList_Countdown_Action";//点击Countdown按钮
    public static final String FlurryEvent_ConversationList_Countdown_GetVIP="ConversationList_Countdown_GetVIP";//从ConversationList_Countdown引导到VIP的uv

    //Conversation_ExpireSoon
    public static final String FlurryEvent_Conversation_ExpireSoon_Display="Conversation_ExpireSoon_Display";//Conversation会话页面有doublePlus
    /**
     * This uses the same suffix trio as the ConversationList_Countdown names, so the two features
     * can be read step for step.
     */
    public static final String FlurryEvent_Conversation_ExpireSoon_Action="Conversation_ExpireSoon_Action";//Conversation会话页面点击doublePlus按钮
    public static final String FlurryEvent_Conversation_ExpireSoon_GetVIP="Conversation_ExpireSoon_GetVIP";//从Conversation_ExpireSoon引导到VIP的uv

    public static final String FlurryEvent_Eliminate_Countdown_Entrance = "Eliminate_Countdown_Entrance";//入口点击
    /**
     * Eliminate_Countdown and Match_Countdown each follow Entrance, then Action, then
     * Purchase_Action. Each feature has three names.
     */
    public static final String FlurryEvent_Eliminate_Countdown_Action = "Eliminate_Countdown_Action";//进入查看页面
    public static final String FlurryEvent_Eliminate_Countdown_Purchase_Action = "Eliminate_Countdown_Purchase_Action";//购买页面点击事件

    public static final String FlurryEvent_Match_Countdown_Entrance = "Match_Countdown_Entrance";//入口点击
    public static final String FlurryEvent_Match_Countdown_Action = "Match_Countdown_Action";//进入查看页面
    public static final String FlurryEvent_Match_Countdown_Purchase_Action = "Match_Countdown_Purchase_Action";//购买页面点击事件

    public static final String FlurryEvent_Extend_24hrs_List_Entrance = "Extend_24hrs_List_Entrance";//入口点击
    /**
     * The Extend_24hrs names come in List and Conversation variants, each with only Entrance and
     * Action and no purchase step.
     */
    public static final String FlurryEvent_Extend_24hrs_List_Action = "Extend_24hrs_List_Action";//进入查看页面
    public static final String FlurryEvent_Extend_24hrs_Conversation_Entrance = "Extend_24hrs_Conversation_Entrance";//入口点击
    public static final String FlurryEvent_Extend_24hrs_Conversation_Action = "Extend_24hrs_Conversation_Action";//进入查看页面

    public static final String FlurryEvent_Hightlight_Message_Entrance = "Hightlight_Message_Entrance";
    /**
     * "Hightlight" is spelled this way in both the field and the value. The Message variant has
     * Entrance and Action, while the Time variant has only Entrance.
     */
    public static final String FlurryEvent_Hightlight_Message_Action = "Hightlight_Message_Action";
    public static final String FlurryEvent_Hightlight_Time_Entrance = "Hightlight_Time_Entrance";

    //UnlimitedExtends_Display_NotVIP
    public static final String FlurryEvent_UnlimitedExtends_Display_NotVIP = "UnlimitedExtends_Display_NotVIP";//卡牌页面倒数为2h的时候展示
    /**
     * UnlimitedExtends has a non-VIP display name and a purchase name, and no separate Entrance.
     */
    public static final String FlurryEvent_UnlimitedExtends_Purchase_Action = "UnlimitedExtends_Purchase_Action";//点击VIP的sub版购买页面卡牌倒数为2h的购买

    //CardPlay_RegisterMore2D
    public static final String FlurryEvent_CardPlay_RegisterMore2D = "CardPlay_RegisterMore2D";//注册超过2天的用户或者移除Playcard的第一个Title
    //CardPlay_RegisterLess2D
    public static final String FlurryEvent_CardPlay_RegisterLess2D = "CardPlay_RegisterLess2D";//注册少于2天的用户


    //注册两天内非VIP用户 UV
    public static final String FlurryEvent_Card_Display_RegisterLess2D_NotVIP = "Card_Display_RegisterLess2D_NotVIP";//卡牌页面有引导的话
    /**
     * The names in this block split users at two days since registration. Both RegisterLess2D
     * names here also carry NotVIP.
     */
    public static final String FlurryEvent_YouLike_Display_RegisterLess2D_NotVIP = "YouLike_Display_RegisterLess2D_NotVIP";//forward 页面消息列表的第一个 item 显示的话
    public static final String FlurryEvent_Card_Display_TapCard_RegisterMore2D = "Card_Display_TapCard_RegisterMore2D";//大于2天的用户点击卡牌头像
    public static final String FlurryEvent_Card_Display_TapCard_RegisterLess2D = "Card_Display_TapCard_RegisterLess2D";//少于2天的用户点击卡牌头像, 2天内的 user 点击头像

    /**
     * This name has no registration-age suffix, so it differs from both
     * Card_Display_TapCard_Register names just above.
     */
    public static final String FlurryEvent_Card_Display_TapCard = "Card_Display_TapCard";//点击卡牌头像

	//7天vip功能
    public static final String FlurryEvent_Duration_Ban24h_Page_Action = "Duration_Ban24h_Page_Action";//被封禁_用戶已登入
    /**
     * Both ban-page names carry the Duration_ prefix and differ by the Action and NotVIP suffixes.
     */
    public static final String FlurryEvent_Duration_Ban24h_Page_NotVIP = "Duration_Ban24h_Page_NotVIP";//被封禁_用戶未登入

    public static final String FlurryEvent_LikeMe_Entrance_NotVIP="LikeMe_Entrance_NotVIP";//个人主页liked me处是否红色first dot
    /**
     * LikeMe has an entrance, a display and a purchase name. Only the first two carry NotVIP.
     */
    public static final String FlurryEvent_LikeMe_Display_NotVIP="LikeMe_Display_NotVIP";//likeme页面是否黄色first dot
    public static final String FlurryEvent_LikeMe_Purchase_Action="LikeMe_Purchase_Action";//让讯者的购买页面

    public static final String FlurryEvent_ExpiredMatch_Display_NotVIP="ExpiredMatch_Display_NotVIP";//Match expire的input框界面，没卡的话直接进入那张引导图
    /**
     * ExpiredMatch follows Display, then Action, then Purchase_Action, with NotVIP on the first
     * two.
     */
    public static final String FlurryEvent_ExpiredMatch_Action_NotVIP="ExpiredMatch_Action_NotVIP";//从Match expire点击进入YouLike呼出VIP界面，没卡的话直接进入那张引导图
    public static final String FlurryEvent_ExpiredMatch_Purchase_Action="ExpiredMatch_Purchase_Action";//被点击进入的VIP页面后购买VIP

    public static final String FlurryEvent_DeleteMainPhotoPush_Display="DeleteMainPhotoPush_Display";//用户开始登录时候push弹窗出现
    /**
     * The main-photo prompt has display and action counts plus two Duration_ names: one for the
     * camera path and one covering both the camera and the gallery.
     */
    public static final String FlurryEvent_DeleteMainPhotoPush_Action="DeleteMainPhotoPush_Action";//点击弹窗upload yes的情况（包括相册和拍照）
    public static final String FlurryEvent_Duration_MP_Deleted_Camera="Duration_MP_Deleted_Camera";//点击弹窗上的take a photo，从点击hi
    public static final String FlurryEvent_Duration_MP_Deleted_All="Duration_MP_Deleted_All";//点击弹窗picture从Photogallery选图成功并设置为主头像的结束（包括相机和相册）

    public static final String FlurryEvent_YouLike_ToProfile_NotVIP="YouLike_ToProfile_NotVIP";//youlikelist要点击进入对方profile
    /**
     * Both YouLike names are NotVIP variants, one for opening a profile and one for starting a
     * chat.
     */
    public static final String FlurryEvent_YouLike_TapChat_NotVIP="YouLike_TapChat_NotVIP";//YouLikelist页面点Chat跳转
    public static final String FlurryEvent_PokeView_Display_NotVIP="PokeView_Display_NotVIP";//Pokeview第一次进入该页面后右上角小广告条显示
    public static final String FlurryEvent_PokeView_Display="PokeView_Display";//翻转三张卡进入pokeview
    /**
     * PokeView has a plain Display, a NotVIP Display and an unlock click name. Poke_Sent, next,
     * counts the poke itself.
     */
    public static final String FlurryEvent_PokeView_Unlock_Click="PokeView_Unlock_Click";//点击如何解锁，即跳转到右上角广告仅限第一次进入显示的补充页面
    public static final String FlurryEvent_Poke_Sent="Poke_Sent";
    //剩余次数为0
    public static final String FlurryEvent_OpenGift_TapMP_NotVIP = "OpenGift_TapMP_NotVIP";//点击头像
    /**
     * The OpenGift names split the non-VIP case by the tap target: the profile photo or the chat
     * button.
     */
    public static final String FlurryEvent_OpenGift_TapChat_NotVIP = "OpenGift_TapChat_NotVIP";//点击发起chat

    public static final String FlurryEvent_GiftQueue_Display_NotVIP = "GiftQueue_Display_NotVIP";
    /**
     * GiftQueue has Display and Action names, and both carry NotVIP.
     */
    public static final String FlurryEvent_GiftQueue_Action_NotVIP = "GiftQueue_Action_NotVIP";

    public static final String FlurryEvent_PlayMoreRound_Action_NotVIP="PlayMoreRound_Action_NotVIP";//买更多轮action页面点击
    /**
     * This non-VIP timer for the more-rounds page is separate from the Playcard_MoreRound names
     * further up.
     */
    public static final String FlurryEvent_Duration_PlayMoreRound_NotVIP="Duration_PlayMoreRound_NotVIP";

    public static final String FlurryEvent_Sidebar_Open = "Sidebar_Open";    // sidebar 打开
    /**
     * Opening the sidebar and the VIP link inside it are counted under separate names.
     */
    public static final String FlurryEvent_Sidebar_GetVIP = "Sidebar_GetVIP";    // sidebar 打开get vip

    //Activity Icon
    public static final String ActivityIcon_Dislay = "ActivityIcon_Dislay";
    /**
     * These fields have no FlurryEvent_ prefix, and the display value is spelled "Dislay" exactly
     * as in the field name.
     */
    public static final String ActivityIcon_Tap    = "ActivityIcon_Tap";

    public static final String CopyWords_Display = "CopyWords_Display";
    /**
     * The copy-and-share names have no FlurryEvent_ prefix. They separate showing the text, a
     * successful share, and the picture action.
     */
    public static final String CopyAndShare_Success = "CopyAndShare_Success";
    public static final String CopyAndShareAction_ToPicture = "CopyAndShareAction_ToPicture";

    //SearchList_NotVIP、SearchList_VIP 卡片及其页面相关埋点
    public static final String FlurryEvent_SearchList_Advert_Message = "SearchList_Advert_Message";
    /**
     * One advert name exists per destination (Message, Search, Playcard), and a separate GetVIP
     * name exists for each VIP-gated search option declared in this group.
     */
    public static final String FlurryEvent_SearchList_Advert_Search = "SearchList_Advert_Search";
    public static final String FlurryEvent_SearchList_Advert_Playcard = "SearchList_Advert_Playcard";
    public static final String FlurryEvent_SearchList_Hot_User_GetVIP = "SearchList_Hot_User_GetVIP";

    public static final String FlurryEvent_SearchList_Distance_GetVIP = "SearchList_Distance_GetVIP";
    public static final String FlurryEvent_SearchList_Ethnicity_GetVIP = "SearchList_Ethnicity_GetVIP";
    public static final String FlurryEvent_SearchList_FilterRegion_GetVIP = "SearchList_FilterRegion_GetVIP";
    public static final String FlurryEvent_SearchList_Region_GetVIP = "SearchList_Region_GetVIP";
    public static final String FlurryEvent_SearchList_Active_User_GetVIP = "SearchList_Active_User_GetVIP";
    /**
     * This counts the search options being shown, whereas the GetVIP names above count the upsell
     * taps.
     */
    public static final String FlurryEvent_SearchList_Options_Display = "SearchList_Options_Display";
    // 搜索列表页点击用户图片
    public static final String FlurryEvent_Searchlist_TapPhoto_NotVIP="Searchlist_TapPhoto_NotVIP";//非VIP状态下
    /**
     * Photo taps on the search list are split by VIP state into two names.
     */
    public static final String FlurryEvent_Searchlist_TapPhoto_VIP="Searchlist_TapPhoto_VIP";//VIP状态下

    //首页彩色字体ToolTip
    public static final String WishInput_Tap="WishInput_Tap";//TP 在 PlayCard_LIKED_US 卡牌上点击 Wish Input 按钮
    /**
     * These three have no FlurryEvent_ prefix. They separate the wish-input tap, the pop-up tap
     * and the pop-up display.
     */
    public static final String PopUp_Tap="PopUp_Tap";//TP PlayCard_LIKED_US 第一次弹
    public static final String PopUp_Display="PopUp_Display";//Display 在 PlayCard_LIKED_US 卡牌展示的时候

    public static final String MomentBanner_Tap="MomentBanner_Tap";//TP PlayCard_WISH_CARD banner点击跳转
    /**
     * The banner has Tap and Display names, so taps can be compared against the number of times it
     * was shown.
     */
    public static final String MomentBanner_Display="MomentBanner_Display";//Display 在 PlayCard_WISH_CARD banner展示的时候

    /**
     * This is the single name for the headshot action on the wish card.
     */
    public static final String WishCard_TapHeadshot="WishCard_TapHeadshot";//TP PlayCard_WISH_Card  卡牌上点击 更多按钮清空心愿

    public static final String FlurryEvent_ShareFB_Action="ShareFB_Action";//点击facebookShare
    /**
     * Each network has an Action name for the tap and a Success name for the completed share.
     */
    public static final String FlurryEvent_ShareFB_Success="ShareFB_Success";//分享Facebook成功

    public static final String FlurryEvent_ShareTwitter_Action="ShareTwitter_Action";//点击推特Share
    public static final String FlurryEvent_ShareTwitter_Success="ShareTwitter_Success";//分享推特成功

    // Promo Code
    public static final String FlurryEvent_PromoCode_Click="PromoCode_Click";//进入PromoCode页面
    public static final String FlurryEvent_PromoCode_Copy="PromoCode_Copy";//点击Copy按钮
    /**
     * The value reads PromoCode_ShareAction, without the underscore that the field name has before
     * Action.
     */
    public static final String FlurryEvent_PromoCode_Share_Action="PromoCode_ShareAction";//点击share到别的地方
    public static final String FlurryEvent_PromoCode_Share_Success="PromoCode_Share_Success";//分享成功
    /**
     * The share channel is recorded as its own name (Facebook, text message, email), separately
     * from the generic share success above.
     */
    public static final String FlurryEvent_PromoCode_Share_ByFacebook="PromoCode_Share_ByFacebook";//用facebook分享
    public static final String FlurryEvent_PromoCode_Share_ByTextMessage="PromoCode_Share_ByTextMessage";//用textmessage分享
    public static final String FlurryEvent_PromoCode_Share_ByEmail="PromoCode_Share_ByEmail";//用email分享

    public static final String FlurryEvent_Message_Read_Entrance = "Message_Read_Entrance";//入口点击
    /**
     * Message_Read has Entrance and Purchase_Action but no middle Action step.
     */
    public static final String FlurryEvent_Message_Read_Purchase_Action = "Message_Read_Purchase_Action";//购买页面点击事件

    public static final String FlurryEvent_PurchaseVIP_Success="PurchaseVIP_Success";//购买VIP成功
    /**
     * PurchaseVIP_Success and PurchaseCoin_Success are distinct from the Purchase_Success and
     * Purchase_Coins_Success names declared earlier.
     */
    public static final String FlurryEvent_PurchaseCoin_Success="PurchaseCoin_Success";//购买Coin成功

    public static final String FlurryEvent_Message_Limited_Entrance = "Message_Limited_Entrance";//入口点击
    /**
     * Message_Limited has Entrance and Action and no purchase name.
     */
    public static final String FlurryEvent_Message_Limited_Action = "Message_Limited_Action";//进入查看页面

    public static final String FlurryEvent_Message_GiftStore_Display="Message_GiftStore_Display";//每天首次进入截图展示场景后，弹出界面
    /**
     * The daily coin offer has a display name and a purchase-tap name.
     */
    public static final String FlurryEvent_DailyCoin_Display="DailyCoin_Display";//盖 vip 出现时进行统计
    public static final String FlurryEvent_DailyCoin_Purchase="DailyCoin_Purchase";//点击购买

    public static final String FlurryEvent_PurchaseVIP_OneMonth_Action="PurchaseVIP_OneMonth_Action";//点击1个月VIP
    /**
     * This trio parallels the NewOneMonth, NewThreeMonth and NewTwelveMonth names but uses
     * different strings, so the two trios are counted apart.
     */
    public static final String FlurryEvent_PurchaseVIP_ThreeMonth_Action="PurchaseVIP_ThreeMonth_Action";//点击3个月VIP
    public static final String FlurryEvent_PurchaseVIP_TwelveMonth_Action="PurchaseVIP_TwelveMonth_Action";//点击12个月VIP

    public static final String FlurryEvent_RestorePurchase_Action="RestorePurchase_Action";//点击Restore
    /**
     * Restore has an Action name for the tap and a Success name for completion.
     */
    public static final String FlurryEvent_RestorePurchase_Success="RestorePurchase_Success";//Restore成功

    public static final String FlurryEvent_ProfileSelf_Display="ProfileSelf_Display";//自己的Profile
    /**
     * Viewing one's own profile and another user's profile are counted under different names.
     */
    public static final String FlurryEvent_ProfileUser_Display="ProfileUser_Display";//别人的Profile
    public static final String FlurryEvent_Profile_GiftStore_Display="Profile_GiftStore_Display";//UP页点击gift顶部入口进入

    //私信Token
    public final static String FlurryEvent_Profile_ChatAction_ToPurchase = "Profile_ChatAction_ToPurchase";//要发私信的user，在点击发私信入口后跳转购买点（第二个页面）的代码
    //Match Rate
    public static final String FlurryEvent_ProfileRate_Entrance_Display="ProfileRate_Entrance_Display";//个人Profile页进入
    /**
     * Display and Click for the rating entrance let taps be compared against the number of times
     * it was shown.
     */
    public static final String FlurryEvent_ProfileRate_Entrance_Click="ProfileRate_Entrance_Click";//个人Profile页点击

    public final static String FlurryEvent_ProfileRate_Profile_MoreRate_Click = "ProfileRate_Profile_MoreRate_Click";//个人Profile页点击
    /**
     * MoreRate_Click and MoreRate share their trailing comment but are distinct strings.
     */
    public final static String FlurryEvent_ProfileRate_Profile_MoreRate = "ProfileRate_Profile_MoreRate";//个人Profile页点击
    public final static String FlurryEvent_ProfileRate_RateStar = "ProfileRate_RateStar";//Rate星级
    public final static String FlurryEvent_ProfileRate_RateTagText = "ProfileRate_RateTagText";//进入Rate输入PopUpWindows的View
    /**
     * "RateSucces" is spelled this way in both the field and the value.
     */
    public final static String FlurryEvent_ProfileRate_RateSucces = "ProfileRate_RateSucces";//评论提交

    /**
     * This single name covers the assistant entrance as a whole, while the names below split it by
     * feature.
     */
    public final static String FlurryEvent_Assistant_Entrance_Display = "Assistant_Entrance_Display";//Assistant_Entrance_Display整体入口统计

    public final static String FlurryEvent_Assistant_ExpiredMatch_Action = "Assistant_ExpiredMatch_Action";//入口点击
    /**
     * The assistant pairs each use Action for the entrance tap and Display for the page view.
     */
    public final static String FlurryEvent_Assistant_ExpiredMatch_Display = "Assistant_ExpiredMatch_Display";//进入查看页面

    public final static String FlurryEvent_Assistant_OpenGift_Action = "Assistant_OpenGift_Action";//入口点击
    /**
     * This uses the same Action and Display split as the ExpiredMatch assistant pair just above.
     */
    public final static String FlurryEvent_Assistant_OpenGift_Display = "Assistant_OpenGift_Display";//进入查看页面

    //Gift
    public final static String FlurryEvent_Gift_Action="Gift_Action";
    /**
     * The gift names separate the start, sending and sent stages, plus two store exits: one to VIP
     * and one to buying coins.
     */
    public final static String FlurryEvent_Gift_Sending="Gift_Sending";
    public final static String FlurryEvent_Gift_Sent="Gift_Sent";
    public final static String FlurryEvent_GiftStore_ToVIP="GiftStore_ToVIP";
    /**
     * These are the store's two exits, one leading to VIP and one to buying coins.
     */
    public final static String FlurryEvent_GiftStore_BuyCoin="GiftStore_BuyCoin";



    /**
     * Activity_Display and BeforeActivity_Display, below, are separate names with no FlurryEvent_
     * prefix.
     */
    public final static String Activity_Display="Activity_Display";
    /**
     * There is one ad-impression name per screen: search, liked, moment, chat and chat list.
     */
    public final static String AdMob_AdShow_Search="AdMob_AdShow_Search";
    public final static String AdMob_AdShow_Liked="AdMob_AdShow_Liked";
    public final static String AdMob_AdShow_Moment="AdMob_AdShow_Moment";
    public final static String AdMob_AdShow_Chat="AdMob_AdShow_Chat";
    public final static String AdMob_AdShow_Chatlist="AdMob_AdShow_Chatlist";

    public final static String BeforeActivity_Display = "BeforeActivity_Display";

    /**
     * Each action has a Normal_User and a VIP_User name, so the caller chooses between them by the
     * user's VIP state.
     */
    public final static String Normal_User_Chat = "Normal_User_Chat";
    public final static String VIP_User_Chat = "VIP_User_Chat";
    public final static String Normal_User_TabGift = "Normal_User_TabGift";
    public final static String VIP_User_TabGift = "VIP_User_TabGift";
    public final static String Normal_User_Poke = "Normal_User_Poke";
    public final static String VIP_User_Poke = "VIP_User_Poke";

    /**
     * Rewind has a plain name and a NotVIP variant.
     */
    public final static String Rewind_Action = "Rewind_Action";
    public final static String Rewind_Action_NotVIP = "Rewind_Action_NotVIP";


}
