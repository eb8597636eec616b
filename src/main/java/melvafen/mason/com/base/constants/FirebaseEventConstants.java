/*
 * Holds the analytics event names used by the app as public static final String fields, loosely
 * grouped by letter prefix: P, O, F and E. It declares no methods and no instance state. Most
 * fields hold a literal equal to their own name. Some are built by appending a suffix to a base
 * field, such as P1006 + "_360A_NoNum". A few hold a value longer than their name, such as F1096.
 * Every initializer is a literal or a concatenation of constants, so under Java's rules each field
 * is a constant variable, and classes that read one keep the value they were compiled with until
 * they are recompiled.
 */
package melvafen.mason.com.base.constants;

/**
 * Speical for Firebase
 */
public class FirebaseEventConstants {

    /**
     Login Page
     */
    public static final String P1000 = "P1000";

    /**
     * 点击登陆按钮：fb 登陆
     */
    public static final String P1001 = "P1001";

    /**
     * 登陆按钮：谷歌登陆失败，调用接口但是请求结果失败
     */
    public static final String P1001_All_Google_Failed = "P1001_All_Google_Failed";

    /**
     * 登陆按钮：发起wooPlus服务器请求
     */
    public static final String P1001_All_RequestMelvaFenServer = "P1001_All_RequestMelvaFenServer";

    /**
     * 登陆按钮：wooPlus服务器请求成功
     */
    public static final String P1001_All_MelvaFenServer_Connected = "P1001_All_MelvaFenServer_Connected";

    /**
     * 登陆按钮：wooPlus服务器准备进行retry请求
     */
    public static final String P1001_All_MelvaFenServer_Retry = "P1001_All_MelvaFenServer_Retry";

    /**
     * 登陆按钮：wooPlus服务器请求retry成功
     */
    public static final String P1001_All_MelvaFenServer_Retry_Succ = "P1001_All_MelvaFenServer_Retry_Succ";

    /**
     * 登陆按钮：wooPlus服务器请求失败
     */
    public static final String P1001_All_MelvaFenServer_ReturnError = "P1001_All_MelvaFenServer_ReturnError";

    /**
     * 点击登陆按钮：Google 登陆
     */
    public static final String P1002 = "P1002";

    /**
     * 登陆结果：失败
     */
    public static final String P1003 = "P1003";

    /**
     * 登陆结果：用户取消
     */
    public static final String P1004 = "P1004";

    /**
     * 登陆结果：成功
     */
    public static final String P1005 = "P1005";

    /**
     * 点击隐私政策
     */
    public static final String O1042 = "O1042";

    /**
     * 点击用户协议
     */
    public static final String O1043 = "O1043";

    /**
     点击登陆，跳转到TAC
     */
    public static final String P1006 = "P1006";
    /**
     * Each variant is the base field plus a suffix, so P1006_360A_NoNum evaluates to
     * "P1006_360A_NoNum". The concatenation of two constants is itself a constant expression, so
     * changing P1006 renames all four variants at once, but only for classes compiled after the
     * change.
     */
    public static final String P1006_360A_NoNum = P1006 + "_360A_NoNum";
    public static final String P1006_360B_Num = P1006 + "_360B_Num";
    public static final String P1006_360C = P1006 + "_360C";
    /**
     * The _360_Old suffix has no letter after 360, unlike the other three. Anything matching on
     * these strings must use the value exactly as written.
     */
    public static final String P1006_360_Old = P1006 + "_360_Old";

    /**
     * FB登陆成功，准备开始与plus服务器进行登陆 googleplus也会走
     */
    public static final String P1007 = "P1007";
    /**
     * These are the same four suffixes, appended to P1007, giving values such as "P1007_360B_Num".
     * The suffix text is typed out again in every group rather than shared, so an edit to one
     * group's suffix must be repeated in P1006, P1008, F1006 and F1007 to keep them matching.
     */
    public static final String P1007_360A_NoNum = P1007 + "_360A_NoNum";
    public static final String P1007_360B_Num = P1007 + "_360B_Num";
    public static final String P1007_360C = P1007 + "_360C";
    public static final String P1007_360_Old = P1007 + "_360_Old";

    /**
     * Plus服务器登陆成功
     */
    public static final String P1008 = "P1008";
    /**
     * P1008 follows the same scheme: P1008_360C is "P1008" + "_360C", which gives "P1008_360C".
     */
    public static final String P1008_360A_NoNum = P1008 + "_360A_NoNum";
    public static final String P1008_360B_Num = P1008 + "_360B_Num";
    public static final String P1008_360C = P1008 + "_360C";
    public static final String P1008_360_Old = P1008 + "_360_Old";

    /**
     * 点击同意隐私政策
     */
    public static final String P1009 = "P1009";

    /**
     * 获取年龄失败，弹出手动填写年龄框
     */
    public static final String P1010 = "P1010";

    /**
     * 填写年龄成功，进入邮箱填写页
     */
    public static final String P1011 = "P1011";

    /**
     * 切入过程
     */
    public static final String P1012 = "P1012";

    /**
     * 成功
     */
    public static final String P1013 = "P1013";

    /**
     * FCM取得成功
     */
    public static final String P1014 = "P1014";

    /**
     * 引导页展示
     */
    public static final String P1015 = "P1015";

    /**
     * 引导页：欢迎进入WooPlus
     */
    public static final String P1016 = "P1016";

    /**
     * 引导页：GPS 提示框展示
     */
    public static final String P1017 = "P1017";

    /**
     * 引导页：开启GPS
     */
    public static final String P1018 = "P1018";

    /**
     * 引导页：开启GPS
     */
    public static final String P1019 = "P1019";

    /**
     * 引导页：强制打开GPS
     */
    public static final String P1020 = "P1020";

    /**
     * 引导页：GPS打开成功
     */
    public static final String P1021 = "P1021";

    /**
     * 引导页：下一页
     */
    public static final String P1022 = "P1022";

    /**
     * 引导页：下一页
     */
    public static final String P1023 = "P1023";

    /**
     * 引导页：下一页
     */
    public static final String P1024 = "P1024";

    /**
     * 引导页：下一页
     */
    public static final String P1025 = "P1025";

    /**
     * 引导页：性别选择
     */
    public static final String P1026 = "P1026";

    /**
     * 引导页：文字信息输入 - show
     */
    public static final String P1027 = "P1027";

    /**
     * 引导页：文字信息输入
     */
    public static final String P1028 = "P1028";

    /**
     * 引导页：头像输入
     */
    public static final String P1029 = "P1029";

    /**
     * 邮箱填写，进入引导页
     */
    public static final String P1030 = "P1030";

    /**
     * 邮箱填写，弹出提示框
     */
    public static final String P1031 = "P1031";

    /**
     * 邮箱填写，同意跳过
     */
    public static final String P1032 = "P1032";

    /**
     * 邮箱填写，继续填写邮箱
     */
    public static final String P1033 = "P1033";

    /**
     * 邮箱填写，退出邮箱填写页面
     */
    public static final String P1034 = "P1034";

    /**
     * 邮箱表单填写，成功发起邮箱认证
     */
    public static final String P1035 = "P1035";

    /**
     * 引导页：结束执行
     */
    public static final String P1036 = "P1036";


    /**
     * 作为普通会员，点击preference 卡片，跳转到各个选项.
     * 第一位出现的是普通会员
     */
    public static final String P1065 = "P1065";

    /**
     * Main页为点击
     */
    public static final String O1000 = "O1000";

    /**
     * matched 主页为点击, 并且点击第n个item,
     * 按顺序出现，没有跳出过
     */
    public static final String O1001 = "O1001";

    /**
     * matched 主页为点击，并且从第一个滑动
     * 当这条message返回的时候，火速点击preference
     */
    public static final String O1002 = "O1002";

    /**
     * matched 用户点击了renew
     */
    public static final String O1003 = "O1003";

    /**
     * 成功续费了
     */
    public static final String O1007 = "O1007";

    /**
     * renew主页跳出
     */
    public static final String O1004 = "O1004";

    /**
     * 选择renew，通过VIP直播:取消了
     */
    public static final String O1051 = "O1051";

    /**
     * 选择renew，通过VIP直播:确认了
     */
    public static final String O1052 = "O1052";

    /**
     * O1053 and O1054, like the bare O codes below them, have no description. Each value equals
     * its field name, so the name is the exact string produced.
     */
    public static final String O1053 = "O1053";

    public static final String O1054 = "O1054";

    public static final String O1011 = "O1011";

    /**
     * O1012 to O1014 follow here, while O1015 to O1017 are declared further down with the
     * remaining O codes. Declaration order has no effect because every initializer is an
     * independent literal.
     */
    public static final String O1012 = "O1012";
    public static final String O1013 = "O1013";
    public static final String O1014 = "O1014";

    /**
     * This run jumps from O1022 to O1036. O1023 to O1035 appear later in the class, and O1042,
     * O1043 and O1055 sit elsewhere, so finding a code by its number is easier with a search than
     * by scanning in order.
     */
    public static final String O1018 = "O1018";
    public static final String O1019 = "O1019";
    public static final String O1020 = "O1020";
    public static final String O1021 = "O1021";
    public static final String O1022 = "O1022";
    public static final String O1036 = "O1036";
    public static final String O1037 = "O1037";
    public static final String O1038 = "O1038";
    public static final String O1039 = "O1039";
    public static final String O1040 = "O1040";
    public static final String O1041 = "O1041";
    public static final String O1044 = "O1044";
    public static final String O1045 = "O1045";
    public static final String O1046 = "O1046";
    public static final String O1047 = "O1047";
    public static final String O1048 = "O1048";
    public static final String O1049 = "O1049";
    public static final String O1050 = "O1050";

    /**
     * FCM消息取得成功
     */
    public static final String O1055 = "O1055";

    /**
     * These four codes use the same suffixes as the P1001_All_* codes (Google_Failed,
     * RequestMelvaFenServer, MelvaFenServer_Connected, ReturnError). Here each suffix has its own
     * number, P1080 to P1083, and the OMR tag in place of All.
     */
    public static final String P1080_OMR_Google_Failed = "P1080_OMR_Google_Failed";

    /**
     * Unlike the P1001_All_* codes, this set has no counterpart of the two Retry codes
     * (P1001_All_MelvaFenServer_Retry and _Retry_Succ). Only the four suffixes listed above exist
     * with the OMR tag.
     */
    public static final String P1081_OMR_RequestMelvaFenServer = "P1081_OMR_RequestMelvaFenServer";

    public static final String P1082_OMR_MelvaFenServer_Connected = "P1082_OMR_MelvaFenServer_Connected";

    public static final String P1083_OMR_MelvaFenServer_ReturnError = "P1083_OMR_MelvaFenServer_ReturnError";

    /**
     * O1026 to O1035 continue the bare O codes, and each holds its own name as its value.
     */
    public static final String O1026 = "O1026";

    public static final String O1027 = "O1027";

    public static final String O1028 = "O1028";

    public static final String O1029 = "O1029";

    public static final String O1030 = "O1030";

    public static final String O1031 = "O1031";

    public static final String O1032 = "O1032";

    public static final String O1033 = "O1033";

    public static final String O1034 = "O1034";

    public static final String O1035 = "O1035";

    /**
     * O1005 to O1025 fill the gaps left by the earlier O runs. With them, every number from O1000
     * to O1055 is declared exactly once, though not in numeric order.
     */
    public static final String O1005 = "O1005";

    public static final String O1006 = "O1006";

    public static final String O1008 = "O1008";

    public static final String O1009 = "O1009";

    public static final String O1010 = "O1010";

    public static final String O1015 = "O1015";

    public static final String O1016 = "O1016";

    public static final String O1017 = "O1017";

    public static final String O1023 = "O1023";

    public static final String O1024 = "O1024";

    public static final String O1025 = "O1025";

    /**
     * Profile：弹框显示：VIP Profile ：blur (w/ paywall)
     */
    public static final String F1001 = "F1001";

    /**
     * Profile：弹框点击：VIP Profile ：Get 3X Favorites^ Matches
     */
    public static final String F1002 = "F1002";

    /**
     * Profile：页面展示：VIP Profile ：blur (w/ paywall)
     */
    public static final String F1003 = "F1003";

    /**
     * Profile：页面按钮点击：VIP Profile ：blur (w/ paywall)\
     */
    public static final String F1004 = "F1004";

    /**
     * Favorite：页面展示：VIP Like：Blur (w/ paywall)
     */
    public static final String F1005 = "F1005";

    /**
     * Favorite：页面弹框点击：返回
     */
    public static final String F1006 = "F1006";
    /**
     * F1006 reuses the suffix set of P1006 to P1008, so F1006_360B_Num becomes "F1006_360B_Num".
     * The literals are repeated, not shared, so an edit to a suffix must be made in each group.
     */
    public static final String F1006_360A_NoNum = F1006 + "_360A_NoNum";
    public static final String F1006_360B_Num = F1006 + "_360B_Num";
    public static final String F1006_360C = F1006 + "_360C";
    public static final String F1006_360_Old = F1006 + "_360_Old";

    /**
     * Favorite：页面弹框点击：confirm
     */
    public static final String F1007 = "F1007";
    /**
     * F1007's four variants match F1006's one for one, so a report can pair, for example,
     * F1006_360C with F1007_360C by their common suffix.
     */
    public static final String F1007_360A_NoNum = F1007 + "_360A_NoNum";
    public static final String F1007_360B_Num = F1007 + "_360B_Num";
    public static final String F1007_360C = F1007 + "_360C";
    public static final String F1007_360_Old = F1007 + "_360_Old";

    /**
     * 点击VIP按钮
     */
    public static final String F1008 = "F1008";

    /**
     * 购买证实成功
     */
    public static final String F1009 = "F1009";

    /**
     * 购买证实失败
     */
    public static final String F1010 = "F1010";

    /**
     * F1011 Favorite：页面按钮点 击：VIP Profile ：
     */
    public static final String F1011 = "F1011";

    /**
     * Profile：弹框显示
     */
    public static final String F1012 = "F1012";

    /**
     * Profile：按钮点击
     */
    public static final String F1013 = "F1013";

    /**
     * F1014 to F1065 are bare codes without descriptions, and each value equals its field name.
     */
    public static final String F1014 = "F1014";

    public static final String F1015 = "F1015";

    public static final String F1016 = "F1016";

    public static final String F1017 = "F1017";

    public static final String F1018 = "F1018";

    public static final String F1019 = "F1019";

    public static final String F1020 = "F1020";

    public static final String F1021 = "F1021";

    public static final String F1022 = "F1022";

    public static final String F1023 = "F1023";

    public static final String F1024 = "F1024";

    public static final String F1025 = "F1025";

    public static final String F1026 = "F1026";

    public static final String F1027 = "F1027";

    public static final String F1028 = "F1028";

    public static final String F1029 = "F1029";

    public static final String F1030 = "F1030";

    public static final String F1031 = "F1031";

    public static final String F1032 = "F1032";

    public static final String F1033 = "F1033";

    public static final String F1034 = "F1034";

    public static final String F1035 = "F1035";

    public static final String F1036 = "F1036";

    public static final String F1037 = "F1037";

    public static final String F1038 = "F1038";

    public static final String F1039 = "F1039";

    public static final String F1040 = "F1040";

    public static final String F1041 = "F1041";

    public static final String F1042 = "F1042";

    public static final String F1043 = "F1043";

    public static final String F1044 = "F1044";

    public static final String F1045 = "F1045";

    public static final String F1046 = "F1046";

    public static final String F1047 = "F1047";

    public static final String F1048 = "F1048";

    public static final String F1049 = "F1049";

    public static final String F1050 = "F1050";

    public static final String F1051 = "F1051";

    public static final String F1052 = "F1052";

    public static final String F1053 = "F1053";

    public static final String F1054 = "F1054";

    public static final String F1055 = "F1055";

    public static final String F1056 = "F1056";

    public static final String F1057 = "F1057";

    public static final String F1058 = "F1058";

    public static final String F1059 = "F1059";

    public static final String F1060 = "F1060";

    public static final String F1061 = "F1061";

    public static final String F1062 = "F1062";

    public static final String F1063 = "F1063";

    public static final String F1064 = "F1064";

    public static final String F1065 = "F1065";

    /**
     * The five F1066 variants share one number and differ only by the topic index 00 to 04. They
     * are plain literals rather than concatenations, and there is no bare F1066 field to build
     * them from.
     */
    public static final String F1066_Topic00 = "F1066_Topic00";
    public static final String F1066_Topic01 = "F1066_Topic01";
    public static final String F1066_Topic02 = "F1066_Topic02";
    public static final String F1066_Topic03 = "F1066_Topic03";
    public static final String F1066_Topic04 = "F1066_Topic04";

    public static final String F1067 = "F1067";

    public static final String F1068 = "F1068";

    public static final String F1069 = "F1069";

    public static final String F1070 = "F1070";

    public static final String F1071 = "F1071";

    public static final String F1072 = "F1072";

    public static final String F1073 = "F1073";

    public static final String F1074 = "F1074";

    /**
     * Gift Dialog Show
     */
    public static final String F1075 = "F1075";

    /**
     * Gift Dialog：确认按钮点击
     */
    public static final String F1076 = "F1076";

    /**
     * F1077 to F1080 are bare codes; the described codes resume at F1081.
     */
    public static final String F1077 = "F1077";

    public static final String F1078 = "F1078";

    public static final String F1079 = "F1079";

    public static final String F1080 = "F1080";

    /**
     * F1081 Favorite
     */
    public static final String F1081 = "F1081";

    /**
     * F1082 Gift 3x
     */
    public static final String F1082 = "F1082";

    /**
     * F1083 Gift
     */
    public static final String F1083 = "F1083";

    /**
     * F1084 Gift １
     */
    public static final String F1084 = "F1084";

    /**
     * F1085 Gift ２
     */
    public static final String F1085 = "F1085";

    /**
     * F1086 Gift ３
     */
    public static final String F1086 = "F1086";

    /**
     * F1087 Gift View All
     */
    public static final String F1087 = "F1087";

    /**
     * F1088 Gift select
     */
    public static final String F1088 = "F1088";

    /**
     * F1089 Gift me
     */
    public static final String F1089 = "F1089";

    /**
     * F1090 Gift \
     */
    public static final String F1090 = "F1090";

    /**
     * F1091 Gift （translate）
     */
    public static final String F1091 = "F1091";

    /**
     * F1092 and F1093 have no description and hold their own names as values.
     */
    public static final String F1092 = "F1092";

    public static final String F1093 = "F1093";

    /**
     * 赠送页全部放弃
     */
    public static final String F1094 = "F1094";

    /**
     * 赠送页展示VIP页次数
     */
    public static final String F1095 = "F1095";

    /**
     * Unlike most fields, the value here is longer than the name. F1096 holds
     * "F1096_Eggs_VoiceEgg_EmptyVoice", so the emitted string carries the suffix even though code
     * refers to it only as F1096.
     */
    public static final String F1096 = "F1096_Eggs_VoiceEgg_EmptyVoice";

    /**
     * This follows the same pattern: F1097 resolves to the number plus
     * "_Eggs_VoiceEgg_MoreThan2Msg", so a search of event data for "F1097" alone needs a prefix
     * match rather than an exact one.
     */
    public static final String F1097 = "F1097_Eggs_VoiceEgg_MoreThan2Msg";

    public static final String F1098 = "F1098_Eggs_HistoryList_Delete_Confirm";

    /**
     * F1099 likewise holds the number followed by an Eggs suffix, not the bare name.
     */
    public static final String F1099 = "F1099_Eggs_VoiceEgg_TranslateFailed";

    /**
     * F1100 ends this run of suffixed values. F1101, further down, uses the same form.
     */
    public static final String F1100 = "F1100_Eggs_ChancesRunOut";


    /**
     * Plus服务器:google plus 注册
     */
    public static final String P1037 = "P1037";


    /**
     * Plus服务器:google plus 注册
     */
    public static final String P1038 = "P1038";

    /**
     * FCM消息打开
     */
    public static final String P1039 = "P1039";

    /**
     * P1040 has no description, so its meaning is not recorded here; its value equals its name.
     */
    public static final String P1040 = "P1040";

    /**
     * FCM推送开关统计：8：00——21：00,打开
     */
    public static final String P1041 = "P1041";

    /**
     * FCM推送开关统计：21：00——08：00,关闭
     */
    public static final String P1042 = "P1042";

    /**
     * FCM推送开关统计：21：00——08：0,打开
     */
    public static final String P1043 = "P1043";

    /**
     * 用户有性别，且没昵称，没有头像
     */
    public static final String P1044 = "P1044";

    /**
     * 用户有性别，有昵称，没有头像
     */
    public static final String P1045 = "P1045";

    /**
     * P1046 to P1064 are bare P codes. P1065 is declared near the top, between P1036 and the O
     * codes, not in this run.
     */
    public static final String P1046 = "P1046";

    public static final String P1047 = "P1047";

    public static final String P1048 = "P1048";

    public static final String P1049 = "P1049";

    public static final String P1050 = "P1050";

    public static final String P1051 = "P1051";

    public static final String P1052 = "P1052";

    public static final String P1053 = "P1053";

    public static final String P1054 = "P1054";

    public static final String P1055 = "P1055";

    public static final String P1056 = "P1056";

    public static final String P1057 = "P1057";

    public static final String P1058 = "P1058";

    public static final String P1059 = "P1059";

    public static final String P1060 = "P1060";

    public static final String P1061 = "P1061";

    public static final String P1062 = "P1062";

    public static final String P1063 = "P1063";

    public static final String P1064 = "P1064";



    /**
     * P1066, P1067 and P1068 are each followed by fields built from P1006, P1007 and P1008 rather
     * than from themselves. Those suffixed values therefore start with "P1006", "P1007" or
     * "P1008", never "P1066", "P1067" or "P1068".
     */
    public static final String P1066 = "P1066";
    /**
     * This field evaluates to "P1006_Normal_PLMPage_Empty_VIP_Click". As a constant expression it
     * follows any change to P1006, as do the _360 variants above.
     */
    public static final String P1006_Normal_PLMPage_Empty_VIP_Click = P1006 + "_Normal_PLMPage_Empty_VIP_Click";
    public static final String P1006_Normal_PLMPage_Unlock_Click = P1006 + "_Normal_PLMPage_Unlock_Click";

    public static final String P1067 = "P1067";

    /**
     * The Buy variants append to P1007, giving "P1007_Normal_PLMPage_Empty_VIP_Buy" and
     * "P1007_Normal_PLMPage_Unlock_Buy". The two fields after them extend the Unlock_Buy suffix
     * with _Fade and _NoNumNoAppha.
     */
    public static final String P1007_Normal_PLMPage_Empty_VIP_Buy = P1007 + "_Normal_PLMPage_Empty_VIP_Buy";
    public static final String P1007_Normal_PLMPage_Unlock_Buy = P1007 + "_Normal_PLMPage_Unlock_Buy";
    // 用来记录数字，只有ＶＩＰ用户会有数字显示.有这个数字的才会有Fade＋无数字＋无Alpha渐变
    public static final String P1007_Normal_PLMPage_Unlock_Buy_Fade = P1007 + "_Normal_PLMPage_Unlock_Buy_Fade";
    /**
     * The value is "P1007_Normal_PLMPage_Unlock_Buy_NoNumNoAppha", spelled exactly like the field.
     * P1008 has a matching _BuySucc_NoNumNoAppha field below.
     */
    public static final String P1007_Normal_PLMPage_Unlock_Buy_NoNumNoAppha = P1007 + "_Normal_PLMPage_Unlock_Buy_NoNumNoAppha";

    public static final String P1068 = "P1068";

    /**
     * The BuySucc variants append to P1008 and line up one for one with the Buy variants above:
     * Empty_VIP, Unlock, Unlock_Fade and Unlock_NoNumNoAppha.
     */
    public static final String P1008_Normal_PLMPage_Empty_VIP_BuySucc = P1008 + "_Normal_PLMPage_Empty_VIP_BuySucc";
    public static final String P1008_Normal_PLMPage_Unlock_BuySucc = P1008 + "_Normal_PLMPage_Unlock_BuySucc";
    // 用来记录数字，只有ＶＩＰ用户会有数字显示.有这个数字的才会有Fade＋无数字＋无Alpha渐变
    public static final String P1008_Normal_PLMPage_Unlock_BuySucc_Fade = P1008 + "_Normal_PLMPage_Unlock_BuySucc_Fade";
    public static final String P1008_Normal_PLMPage_Unlock_BuySucc_NoNumNoAppha = P1008 + "_Normal_PLMPage_Unlock_BuySucc_NoNumNoAppha";

    /**
     * P1069 stands alone; no P1070 field is declared in this class.
     */
    public static final String P1069 = "P1069";

    /**
     * error : RETURN_CODE_EXPOSED_ID    ALREADY_EXISTS
     */
    public static final String P1071 = "P1071";


    /**
     * error : RETURN_CODE_BACK_AGAIN     RETURN_CODE_EXECUTE_QUEUE_EXCEPTION
     */
    public static final String P1072 = "P1072";

    /**
     * renew list check suss
     */
    public static final String P1073 = "P1073";

    /**
     * renew list check failed
     */
    public static final String P1074 = "P1074";

    /**
     * P1075 is a bare code. The P1076 group after it splits one number into seven variants,
     * numbered _1 to _7.
     */
    public static final String P1075 = "P1075";

    /**
     * The seven FromNormal2VIP values are full literals that differ only in the final digit. A
     * further variant would need a new literal, such as "P1076_FromNormal2VIP_8", not a computed
     * suffix.
     */
    public static final String P1076_FromNormal2VIP_1 = "P1076_FromNormal2VIP_1";

    public static final String P1076_FromNormal2VIP_2 = "P1076_FromNormal2VIP_2";

    public static final String P1076_FromNormal2VIP_3 = "P1076_FromNormal2VIP_3";

    public static final String P1076_FromNormal2VIP_4 = "P1076_FromNormal2VIP_4";

    public static final String P1076_FromNormal2VIP_5 = "P1076_FromNormal2VIP_5";

    public static final String P1076_FromNormal2VIP_6 = "P1076_FromNormal2VIP_6";

    public static final String P1076_FromNormal2VIP_7 = "P1076_FromNormal2VIP_7";

    /**
     * P1077 to P1079 hold values with descriptive suffixes that match their field names exactly.
     */
    public static final String P1077_ProfileMsgGiftShow = "P1077_ProfileMsgGiftShow";

    public static final String P1078_ProfileMsgGiftConfirm = "P1078_ProfileMsgGiftConfirm";

    public static final String P1079_ProfileMsgGiftPurchaseSuss = "P1079_ProfileMsgGiftPurchaseSuss";

    /**
     * 网络错误，弹出提示
     */
    public static final String E1002_NetworkError_OpenWiFiDialog = "E1002_NetworkError_OpenWiFiDialog";

    /**
     * 网络错误，弹出提示：点击去
     */
    public static final String E1003_NetworkError_OpenWiFiDialog_Click = "E1003_NetworkError_OpenWiFiDialog_Click";

    /**
     * GPS 请求
     */
    public static final String E1007_GPSRequest  = "E1007_GPSRequest";

    /**
     * GPS 请求到达上限
     */
    public static final String E1008_GPSRequest_MaxLimit  = "E1008_GPSRequest_MaxLimit";

    /**
     * MainActivity Request onFailure
     * runOnUiThread
     */
    public static final String E2001_NetOnFailure  = "E2001_NetOnFailure";

    /**
     * MainActivity Request success
     * not 200
     */
    public static final String E2002_NetResultFailure  = "E2001_NetResultFailure";

    /**
     * E4001 to E4008 all end in _NetworkException and differ only in number. Each value equals its
     * field name, so the number is what tells them apart in the event data.
     */
    public static final String E4001_NetworkException  = "E4001_NetworkException";

    public static final String E4002_NetworkException  = "E4002_NetworkException";

    public static final String E4003_NetworkException  = "E4003_NetworkException";

    public static final String E4004_NetworkException  = "E4004_NetworkException";

    public static final String E4005_NetworkException  = "E4005_NetworkException";

    public static final String E4006_NetworkException  = "E4006_NetworkException";

    public static final String E4007_NetworkException  = "E4007_NetworkException";

    public static final String E4008_NetworkException  = "E4008_NetworkException";

    /**
     * F1101 holds the suffixed value "F1101_Eggs_PlayCards", like the F1096 to F1100 run above.
     * F1102 to F1105 are not declared, and the next field is F1106.
     */
    public static final String F1101 = "F1101_Eggs_PlayCards";

    // VIP

    /**
     * VIP online
     */
    public static final String F1106_VIPOnline = "F1106_VIPOnline";

    /**
     * 普通会员PLM页，展示「已满」
     */
    public static final String F1107_Normal_PLMBar_Show_All = "F1107_Normal_PLMBar_Show_All";

    /**
     * 普通会员PLM页，点击「已满」
     */
    public static final String F1108_Normal_PLMBar_Click_All = "F1108_Normal_PLMBar_Click_All";

    /**
     * 普通会员PLM页，展示「解锁」，不显示数字
     */
    public static final String F1109_Normal_PLMBar_Show_NoNum = "F1109_Normal_PLMBar_Show_NoNum";

    /**
     * 普通会员PLM页，点击「解锁」
     */
    public static final String F1110_Normal_PLMBar_Click_NoNum = "F1110_Normal_PLMBar_Click_NoNum";

    /**
     * 普通会员PLM页，中间数字显示逻辑
     */
    public static final String F1111_Normal_PLMBar_Show_Num = "F1111_Normal_PLMBar_Show_Num";

    /**
     * 普通会员PLM页，点击「数字」（取消注释回复）
     */
    public static final String F1112_Normal_PLMBar_Click_Num = "F1112_Normal_PLMBar_Click_Num";

    /**
     * 普通会员PLM页，中间数字逐渐消失显示逻辑
     * 有这个数字的才会有Fade＋无数字＋无Alpha渐变
     */
    public static final String F1111_Normal_PLMBar_Show_Num_Fade = "F1111_Normal_PLMBar_Show_Num_Fade";

    /**
     * 普通会员PLM页，点击「数字」（弹出框）
     * 有这个数字的才会有Fade＋无数字＋无Alpha渐变
     */
    public static final String F1112_Normal_PLMBar_Click_Num_Fade = "F1112_Normal_PLMBar_Click_Num_Fade";

    /**
     * 当普通用户解锁ｐｌｍ以后，逐渐消失，不显示数字
     */
    public static final String F1111_Normal_PLMBar_Show_Fade_NoNumNoAlpha = "F1111_Normal_PLMBar_Show_Fade_NoNumNoAlpha";

    /**
     * 当普通用户解锁ｐｌｍ以后，点击弹出框
     */
    public static final String F1112_Normal_PLMBar_Click_Fade_NoNumNoAlpha = "F1112_Normal_PLMBar_Click_Fade_NoNumNoAlpha";

    /**
     * VIP会员PLM页，展示「已满」
     */
    public static final String F1113_VIP_PLMBar_Show_All = "F1113_VIP_PLMBar_Show_All";

    /**
     * VIP会员PLM页，点击「已满」
     */
    public static final String F1114_VIP_PLMBar_Click_All = "F1114_VIP_PLMBar_Click_All";

    /**
     * VIP会员PLM页，展示「未解锁」
     */
    public static final String F1115_VIP_PLMBar_Show_NoNum = "F1115_VIP_PLMBar_Show_NoNum";

    /**
     * VIP会员PLM页，点击「未解锁」
     */
    public static final String F1116_VIP_PLMBar_Click_NoNum = "F1116_VIP_PLMBar_Click_NoNum";

    /**
     * VIP会员PLM页，展示「数字」
     */
    public static final String F1117_VIP_PLMBar_Show_Num = "F1117_VIP_PLMBar_Show_Num";

    /**
     * VIP会员PLM页，点击「数字」
     */
    public static final String F1118_VIP_PLMBar_Click_Num = "F1118_VIP_PLMBar_Click_Num";

    /**
     * VIP会员PLM页 Like
     */
    public static final String F1119_VIP_PLMPage_Click_Like = "F1119_VIP_PLMPage_Click_Like";

    /**
     * VIP会员PLM页 Chat
     */
    public static final String F1120_VIP_PLMPage_Click_Chat = "F1120_VIP_PLMPage_Click_Chat";

    /**
     * VIP会员PLM页 Delete
     */
    public static final String F1121_VIP_PLMPage_Click_Delete = "F1121_VIP_PLMPage_Click_Delete";

    /**
     * VIP会员PLM页 Delete_confirm
     */
    public static final String F1122_VIP_PLMPage_Click_DeleteConfirmed = "F1122_VIP_PLMPage_Click_DeleteConfirmed";

    /**
     * Normal会员PLM页面 开锁
     */
    public static final String F1123_Normal_PLMPage_Unlock_Show = "F1123_Normal_PLMPage_Unlock_Show";

    /**
     * Normal会员PLM页面空
     */
    public static final String F1124_Normal_PLMPage_Empty = "F1124_Normal_PLMPage_Empty";

    /**
     * VIP会员PLM页面空
     */
    public static final String F1125_VIP_PLMPage_Empty = "F1125_VIP_PLMPage_Empty";

    /**
     * VIP会员PLM页面空,点击Profile
     */
    public static final String F1126_VIP_PLMPage_Empty_ProfileClick = "F1126_VIP_PLMPage_Empty_ProfileClick";

    /**
     * Notification (普通会员）
     *
     * <action> 点击次数
     * <icon_exist> <PLMImage url exist>  收到次数
     */
    public static final String F1127_Notification_Normal_PLMPage_MissLikes = "F1127_Notification_Normal_PLMPage_MissLikes";

    /**
     * Notification (VIP会员）
     *
     * <action> 点击次数
     * <icon_exist> <PLMImage url exist>  收到次数
     */
    public static final String F1128_Notification_VIP_PLMPage_MissLikes = "F1128_Notification_VIP_PLMPage_MissLikes";

    /**
     * F1129 has no description, and its value repeats its name in full.
     */
    public static final String F1129_GPS_Obtained_Success = "F1129_GPS_Obtained_Success";

    /**
     * 通知事件（统计开）
     */
    public static final String F1130_Notification_On = "F1130_Notification_On";

    /**
     * 通知事件（统计关）
     */
    public static final String F1131_Notification_Off = "F1131_Notification_Off";

    /**
     * F1132 and F1133 differ only in the Male or Female word; the 25_44 part is the same in both
     * values.
     */
    public static final String F1132_Male_25_44 = "F1132_Male_25_44";

    public static final String F1133_Female_25_44 = "F1133_Female_25_44";

    /**
     * popup
     */
    public static final String F1134_100Day_Show_Popup = "F1134_100Day_Show_Popup";

    /**
     * This is the Click counterpart of F1134. The Show and Click pairs continue through F1139, one
     * pair each for the popup, the Normal banner and the VIP banner, alternating by number.
     */
    public static final String F1135_100Day_Click_Popup = "F1135_100Day_Click_Popup";

    /**
     * 普通会员
     */
    public static final String F1136_100Day_Show_Banner_Normal = "F1136_100Day_Show_Banner_Normal";

    public static final String F1137_100Day_Click_Banner_Normal = "F1137_100Day_Click_Banner_Normal";

    /**
     * VIP会员
     */
    public static final String F1138_100Day_Show_Banner_VIP = "F1138_100Day_Show_Banner_VIP";

    public static final String F1139_100Day_Click_Banner_VIP = "F1139_100Day_Click_Banner_VIP";

    /**
     * The two 100Day purchase codes use P1111 and P1112, well above the other P numbers in this
     * class, and pair as Buy and Buy_Succ.
     */
    public static final String P1111_100Day_VIP_Buy = "P1111_100Day_VIP_Buy";

    public static final String P1112_100Day_VIP_Buy_Succ = "P1112_100Day_VIP_Buy_Succ";

    /**
     * launch 次数
     */
    public static final String F1140_Launch_FromPush = "F1140_Launch_FromPush";

    /**
     * This field shares the number F1140 with the one above, while the not-first-time case below
     * uses F1141. The number alone therefore does not separate first launches from the
     * F1140_Launch_FromPush count.
     */
    public static final String F1140_Launch_FromPush_First = "F1140_Launch_FromPush_First";

    public static final String F1141_Launch_FromPush_NotFirstTime = "F1141_Launch_FromPush_NotFirstTime";
    /**
     * GPS 最简易过程
     */
    public static final String F1142_Here_ZipCode = "F1142_Here_ZipCode";


    // FCM
    public static final String F1143_PushType_FCM = "F1143_PushType_FCM";
    /**
     * F1143 and F1144 split push type into FCM and ALL. Both are literals whose values match their
     * field names.
     */
    public static final String F1144_PushType_ALL = "F1144_PushType_ALL";

    /**
     * GPS Permission obtained --> zipcode --> API to server
     */
    public static final String F1145_GPSRequest_2  = "F1145_GPSRequest_2";

}
