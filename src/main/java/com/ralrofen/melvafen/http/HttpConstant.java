/*
 * Defines the integer codes that label API requests, two base address strings, and a helper that
 * builds an interest icon's image address. The codes shown are all distinct but neither contiguous
 * nor fully ordered, so a new code's value must be checked against the whole list.
 */
package com.ralrofen.melvafen.http;

/**
 * Holds only static constants and one static method, with no instance state.
 */
public class HttpConstant {

	/**
	 * Codes start at 1. Some names come in older and newer forms, such as fbsignup and
	 * fbsignup_110, and each form has its own value.
	 */
	public static final int fbsignup = 1;
	public static final int fblogin = 2;
	public static final int image = 3;
	public static final int cards = 4;
	public static final int like = 5;
	public static final int filter = 6;
	public static final int block = 7;
	public static final int report = 8;

	public static final int photo_report = 9;
	public static final int moment_report = 10;
	public static final int gps = 11;
	public static final int feedback = 12;

	public static final int profile = 13;
	public static final int gift = 14;
	public static final int user_gift = 15;
	public static final int blocklist = 16;
	public static final int modify_user = 17;
	public static final int user_device = 18;
	public static final int user_photo = 19;

	public static final int user_alert = 20;
	public static final int moment = 21;
	/**
	 * Out of numeric order: moment_reply is 24, moment_vote 25 and moment_like 26, while 22 and 23
	 * are unused.
	 */
	public static final int moment_reply = 24;
	public static final int moment_like = 26;
	public static final int moment_vote = 25;
	public static final int moment_detail = 34;

	/**
	 * 33 and 32 are declared in reverse order, and 27 to 31 have no constant.
	 */
	public static final int user_moment_notice = 33;
	public static final int user_moment_notice_list = 32;

	public static final int user_moment = 35;

	public static final int user_coin = 36;
	/**
	 * 37 and 38 are skipped between user_coin and user_gps.
	 */
	public static final int user_gps = 39;

	public static final int notification = 40;
	public static final int device = 41;
	public static final int checkupdate_file = 42;
	public static final int dictionary = 43;

	public static final int resetcode = 44;

	public static final int login = 45;
	public static final int signup_110 = 46;
	public static final int account_110 = 47;
	public static final int fbsignup_110 = 48;
	public static final int fbaccount_110 = 49;

	/**
	 * 50 has no constant; from here up to 115 the values run without gaps.
	 */
	public static final int supplement = 51;
	public static final int gap_coin = 52;
	public static final int user_likelist = 53;
	public static final int cards_likeme = 54;
	public static final int user_delete = 55;
	public static final int faq = 56;
	public static final int user_recentlike = 57;
	public static final int user_closegps = 58;
	public static final int remotelog = 59;
	public static final int user_moment_notice_list_140 = 60;
	public static final int gap_vip = 61;
	public static final int searchlist = 62;
	public static final int user_passed = 63;

	// ///////////// chat ///////////
	public static final int conversation = 64;
	public static final int conversation_drop = 65;
	public static final int conversation_vip = 66;
	public static final int conversation_message = 67;
	public static final int conversation_restore = 68;

	public static final int signup_permission = 69;

	public static final int poke = 70;
	public static final int poke_del = 71;
	public static final int poke_unread = 72;

	public static final int vip_campaign = 73;

	public static final int config = 74;

	public static final int review = 75;

	public static final int user_avatar = 76;

	public static final int system_time = 77;

	public static final int rematch = 78;

	public static final int extend = 79;

	public static final int talked = 80;

	/**
	 * The v2 codes have their own values and sit beside vip_campaign and gap_vip rather than
	 * reusing them.
	 */
	public static final int v2_vip_campaign = 81;
	public static final int user_approve = 82;
	public static final int v2_gap_vip = 83;

	public static final int user_helper = 84;
	public static final int user_helper_unread = 85;

	public static final int daily_coin = 86;
	public static final int free_coin = 87;
	public static final int purchaserestore = 88;
	public static final int marketing_campaign = 89;
	public static final int wish = 90;
	public static final int user_log = 91;
	public static final int image_url = 92;

	//test for newhost
	public static final int test_newhost = 93;
	//client 访问profile
	public static final int newhost_visit_profile = 94;
	//client 访问photos
	public static final int newhost_visit_photo = 95;
	//client 访问alert 信息
	public static final int newhost_visit_alert = 96;
	//client 访问消息
	public static final int newhost_visit_list = 97;

	public static final int voice_report = 98;
	public static final int open_egg = 99;
	public static final int clear_eggHistory = 100;
	//语音消息
	public static final int send_eggVoice = 101;
	public static final int reward_egg = 102;
	public static final int get_eggHistory = 103;
	//最新卡片接口
	public static final int card_recommend = 104;
	/**
	 * The card codes from 104 to 111 form one contiguous block.
	 */
	public static final int card_reverse = 105;
	public static final int card_who_liked_me_badge = 106;
	public static final int card_Like = 107;
	public static final int card_Pass = 108;
	public static final int card_WhoLikeMe = 109;
	public static final int card_ReadWhoLikeMe = 110;
	public static final int card_DeleteWhoLikeMe = 111;
	//新版搜索
	public static final int new_search = 112;
	//新版myLike页
	public static final int new_mylikes = 113;

	/**
	 * 114 and 115 are the highest codes, so the next unused value is 116.
	 */
	public static final int get_festival = 114;
	public static final int get_festival_signin = 115;


	/**
	 * Both base strings end with a slash.
	 */
	public static final String URL = "https://api.app.example/";

	public static final String NEW_URL = "https://prod.backend.example/";

    /**
     * Puts the icon name between a fixed prefix and ".png" without encoding it; "music" ends in
     * "/music.png", and a null icon gives "null.png" through Java string concatenation.
     */
    public static String getInterestsICONURl(String icon) {
        return "http://www.app.example/img/interest-icon/normal/" + icon + ".png";
    }

}
