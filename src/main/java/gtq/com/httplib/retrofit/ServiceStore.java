/*
 * Declares the server's HTTP endpoints for Retrofit, which builds the implementation at runtime:
 * each method binds one verb and path to a Call<String>, sends the caller's header map as request
 * headers, and sends its parameter map either as URL query parameters or as a form-encoded body,
 * depending on the annotations. Relative paths resolve against the Retrofit instance's base URL,
 * and the String result needs a matching converter such as StringConverter. Five methods take an
 * @Url argument instead of a fixed path, and three upload multipart files.
 */
package gtq.com.httplib.retrofit;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit checks a method's annotations when that method is first used and throws then, so a
 * method with no verb annotation, two verbs, or a return type no call adapter accepts fails only
 * at that call.
 */
public interface ServiceStore {
    @FormUrlEncoded
    @POST("fblogin")
    Call<String> postFblogin(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("login")
    Call<String> postlogin(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("logout")
    Call<String> postLogout(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    /**
     * One path, three verbs: this GET and the PUT below put the map in the query string, while the
     * POST between them sends it as a form body.
     */
    @GET("password/resetcode")
    Call<String> getPasswordResetcode(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("password/resetcode")
    Call<String> postPasswordResetcode(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @PUT("password/resetcode")
    Call<String> putPasswordResetcode(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    /**
     * The v110 prefix is just part of the relative path, so it resolves under the base URL like
     * any other segment.
     */
    @FormUrlEncoded
    @POST("v110/fbsignup")
    Call<String> postV110FbSignup(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("v110/signup")
    Call<String> postV110Signup(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("v110/fbaccount")
    Call<String> postV110FbAccount(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("user/profile")
    Call<String> getUserProfile(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @PUT("user/profile")
    Call<String> putUserProfile(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params
    , @Query("user[interests][]") List<String> params2);

    @PUT("user/photo")
    Call<String> putUserPhoto(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @PUT("user/closegps")
    Call<String> putUserClosegps(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @PUT("user/filter")
    Call<String> putUserFilter(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("v110/account")
    Call<String> postV110Account(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("user/coin")
    Call<String> getUserCoin(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @PUT("user/device")
    Call<String> putUserDevice(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("feedback")
    Call<String> getFeedback(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("feedback")
    Call<String> postFeedback(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("iap/restore/google")
    Call<String> postPurchaseRestore(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("cards/who-liked-me/badge")
    Call<String> getCardsWholikedmebadge(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("cards/who-liked-me")
    Call<String> getCardsWholikedme(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("cards/who-liked-me/delete")
    Call<String> postCardsWholikedmedelete(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("cards/do-pass")
    Call<String> postCardsDopass(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("cards/do-like")
    Call<String> postCardsDolike(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("cards/recommend")
    Call<String> postCardsRecommend(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("cards/reverse")
    Call<String> postCardsReverse(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("cards/like-list")
    Call<String> getCardsLikelist(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("cards/who-liked-me/read")
    Call<String> postCardsWholikedmeread(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("conversation")
    Call<String> getConversation(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("conversation/talked")
    Call<String> postConversationTalked(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("conversation/extend")
    Call<String> postConversationExtend(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("conversation/drop")
    Call<String> postConversationDrop(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("conversation/vip")
    Call<String> postConversationVip(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    /**
     * device here is a separate path from user/device, which putUserDevice updates through query
     * parameters.
     */
    @FormUrlEncoded
    @POST("device")
    Call<String> postDevice(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("conversation/restore")
    Call<String> postConversationRestore(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("user/passed")
    Call<String> getUserPassed(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @PUT("user/gps")
    Call<String> putUserGps(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    /**
     * postNewSearch posts to cards/search; the method name does not follow the path.
     */
    @FormUrlEncoded
    @POST("cards/search")
    Call<String> postNewSearch(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("user/gift")
    Call<String> postUserGift(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("conversation/message")
    Call<String> postConversationMessage(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @Multipart
    @POST("image")
    Call<String> uploadImage(@HeaderMap Map<String, String> header, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @GET("system/time")
    Call<String> getSystemTime(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/report")
    Call<String> postUserReport(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("user/block")
    Call<String> postUserBlock(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    /**
     * Retrofit allows no body on DELETE unless declared otherwise, so unblocking sends its values
     * as query parameters, as do the other DELETE methods here.
     */
    @DELETE("user/block")
    Call<String> deleteUserBlock(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("user/avatar")
    Call<String> postUserAvatar(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("faq")
    Call<String> getFaq(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("egg/history")
    Call<String> getEggHistory(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("egg")
    Call<String> postEgg(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("voice/report")
    Call<String> postVoiceReport(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("egg/reward")
    Call<String> postEggReward(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @FormUrlEncoded
    @POST("egg/clear")
    Call<String> postEggClear(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    /**
     * Same multipart form as uploadImage, sent to user/logs.
     */
    @Multipart
    @POST("user/logs")
    Call<String> postUserLogs(@HeaderMap Map<String, String> header, @PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @GET
    Call<String> getGoogleMap(@Url String url, @QueryMap Map<String, Object> params);

    @GET
    Call<String> getHereMapApi(@Url String description, @QueryMap Map<String, Object> params);

    @GET
    Call<String> getGoogle204(@Url String url, @QueryMap Map<String, Object> params);

    /**
     * review is read with this GET and written with the form POST further down.
     */
    @GET("review")
    Call<String> getReview(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("searchlist")
    Call<String> getSearchlist(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("review")
    Call<String> postReview(@HeaderMap Map<String, String> header, @FieldMap Map<String, Object> fields);

    @GET("user/recentlike")
    Call<String> getUserRecentlike(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("user/blocklist")
    Call<String> getUserBlocklist(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("config")
    Call<String> getConfig(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("user/cards")
    Call<String> getUserCards(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET("user/cards/likeme")
    Call<String> getUserCardsLikeme(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @PUT("user/like")
    Call<String> putUserLike(@HeaderMap Map<String, String> header, @QueryMap Map<String, Object> params);

    @GET
    Call<String> getMomentDetail(@HeaderMap Map<String,String> headers,@Url String momentId,@QueryMap Map<String,Object> params);

    @GET("moment")
    Call<String> getMoment(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("moment")
    Call<String> postMoment(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);

    @GET("moment/like")
    Call<String> getMomentLike(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("moment/like")
    Call<String> postMomentLike(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);
    /**
     * Unliking a moment sends its identifiers as query parameters on DELETE, since the body stays
     * empty.
     */
    @DELETE("moment/like")
    Call<String> deleteMomentLike(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);


    @GET("moment/reply")
    Call<String> getMomentReply(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("moment/reply")
    Call<String> postMomentReply(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);
    @DELETE("moment/reply")
    Call<String> deleteMomentReply(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);

    /**
     * Versioned path; getMomentNoticeList further down reads the unversioned
     * user/moment/notice/list.
     */
    @GET("v140/user/moment/notice/list")
    Call<String> getV140UserMomentNoticeList(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);

    @GET("user/moment/notice")
    Call<String> getUserMomentNotice(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);

    @GET("user/moment/notice/list")
    Call<String> getMomentNoticeList(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);

    @GET("user/moment")
    Call<String> getUserMoment(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);

    @DELETE("moment")
    Call<String> deleteMoment(@HeaderMap Map<String,String> headers,@QueryMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("moment/report")
    Call<String> postMomentReport(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("moment/vote")
    Call<String> postMomentVote(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);

    @GET("file/checkupdate")
    Call<String> getFileCheckupdate(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    /**
     * Fetches dictionary.json through the same relative-path rules; its content still arrives as a
     * String.
     */
    @GET("files/dictionary.json")
    Call<String> getFileDictionary(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @GET("gap/vip")
    Call<String> getGapVip(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    /**
     * A leading slash resolves against the host root and discards the base URL's path: with a base
     * path of /api/, this requests /gap/vip_campaign, not /api/gap/vip_campaign. It is also the
     * only fixed-path method here without a header map.
     */
    @GET("/gap/vip_campaign")
    Call<String> getGapVipCampaign(@QueryMap Map<String,Object> params);

    /**
     * Also root-relative because of the leading slash, so it ignores any path in the base URL.
     */
    @GET("/iap/activity")
    Call<String> getV2GapVipCampaign(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);
    /**
     * postV2GapVip and postGapCoin post to the same iap/purchase/google path, so requests from the
     * two differ only in the headers and fields the caller passes.
     */
    @FormUrlEncoded
    @POST("iap/purchase/google")
    Call<String> postV2GapVip(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);

    @GET("iap/product")
    Call<String> getGapCoin(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("iap/purchase/google")
    Call<String> postGapCoin(@HeaderMap Map<String,String> headers,@FieldMap Map<String,Object> params);

    @GET("egg")
    Call<String> getOpenEgg(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    /**
     * Third multipart upload, with the same part rules as uploadImage.
     */
    @Multipart
    @POST("egg/voice")
    Call<String> postEggVoice(@HeaderMap Map<String,String> headers,@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part file);

    @POST
    Call<String> postGoogleSpeech(@HeaderMap Map<String,String> headers,@Url String url, @Body RequestBody body);

    @GET("poke")
    Call<String> getPoke(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @GET("poke/unread")
    Call<String> getPokeUnread(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("poke")
    Call<String> postPoke(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("poke/del")
    Call<String> postPokeDel(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @GET("gift")
    Call<String> getGift(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @GET("setting/notification")
    Call<String> getSettingNotification(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    /**
     * Notification settings are read by the GET above and updated here through query parameters.
     */
    @PUT("setting/notification")
    Call<String> putSettingNotification(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @GET("user/alert")
    Call<String> getUserAlert(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @GET("user/likelist")
    Call<String> getUserLikelist(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("user/approve")
    Call<String> postUserApprove(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @PUT("user/supplement")
    Call<String> putUserSupplement(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @GET("user/helper")
    Call<String> getUserHelper(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);
    @GET("user/helper/unread")
    Call<String> getUserHelperUnread(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);
    @FormUrlEncoded
    @POST("user/helper")
    Call<String> postUserHelper(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @GET("user/gift")
    Call<String> getUserGift(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);


    /**
     * Account deletion goes through a form POST to user/delete rather than a DELETE request.
     */
    @FormUrlEncoded
    @POST("user/delete")
    Call<String> postUserDelete(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @GET("daily_coin")
    Call<String> getDailyCoin(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    /**
     * daily_coin, and free_coin below, each pair a GET read with a form POST on the same path.
     */
    @FormUrlEncoded
    @POST("daily_coin")
    Call<String> postDailyCoin(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @GET("free_coin")
    Call<String> getFreeCoin(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("free_coin")
    Call<String> postFreeCoin(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @GET("wish")
    Call<String> getWish(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @FormUrlEncoded
    @POST("remotelog")
    Call<String> postRemotelog(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);

    @GET("signup_permission")
    Call<String> getSignupPermission(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    @GET("festival/event/entry")
    Call<String> getFestivalEvent(@HeaderMap Map<String,String> headers, @QueryMap Map<String,Object> params);

    /**
     * Like every method here, this yields the undecoded response text in a Call<String>.
     */
    @FormUrlEncoded
    @POST("festival/event/sign-in")
    Call<String> postFestivalEventSignIn(@HeaderMap Map<String,String> headers, @FieldMap Map<String,Object> params);
}
