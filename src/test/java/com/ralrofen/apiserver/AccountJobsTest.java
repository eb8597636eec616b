package com.ralrofen.apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.PhotoObjectsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UploadPhotoSuccessBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Sign-up, log-in, password reset, log-out, account deletion, profile and photos against the API server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = ApiClient.serve(ApiServer.start(0));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void emptyFieldAndTakenEmailAreRefused() throws Exception {
        ApiClient.signUp("ann@example.org", "Ann", 2);
        ApiClient client = new ApiClient();
        ErrorBean empty = ApiClient.error(client.post(45, "email", "", "password", "x"));
        assertEquals(ApiServer.MISSING_FIELD, empty.getCode());
        assertTrue(empty.getErrorMsg().contains("email"));
        // the same email can't sign up twice
        assertEquals(ApiServer.EMAIL_TAKEN, ApiClient.error(client.post(46, "email", "ann@example.org", "password", "p",
                "user[display_name]", "Ann 2")).getCode());
    }

    @Test
    public void signUpPermissionEndsAfterTheDevicesAccounts() throws Exception {
        ApiClient client = new ApiClient();
        for (int i = 0; i < ApiServer.ACCOUNTS_PER_DEVICE; i++) {
            assertEquals("success", JSON.parseObject(client.get(69, "device[device_id]", "phone-1")).getString("status"));
            client.post(46, "email", "u" + i + "@example.org", "password", "p", "user[display_name]", "U" + i, "device[device_id]", "phone-1");
        }
        assertEquals("414", ApiClient.error(client.get(69, "device[device_id]", "phone-1")).getCode());
        assertEquals("success", JSON.parseObject(client.get(69, "device[device_id]", "phone-2")).getString("status"));
    }

    @Test
    public void passwordResetWithTheMailedCode() throws Exception {
        ApiClient ann = ApiClient.signUp("ann@example.org", "Ann", 2);
        ApiClient client = new ApiClient();
        client.get(44, "email", "ann@example.org");
        List<String> mails = server.mails("ann@example.org");
        assertEquals(1, mails.size());
        String code = mails.get(0);
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(ApiServer.WRONG_CODE, ApiClient.error(client.put(44, "email", "ann@example.org", "reset_code", wrong)).getCode());
        assertEquals("success", JSON.parseObject(client.put(44, "email", "ann@example.org", "reset_code", code)).getString("status"));
        client.post(44, "email", "ann@example.org", "reset_code", code, "password", "new-hash");
        // the old session and password are gone, the new password logs in
        assertEquals(ApiServer.SESSION_GONE, ApiClient.error(ann.get(36)).getCode());
        assertEquals(ApiServer.WRONG_PASSWORD, ApiClient.error(client.post(45, "email", "ann@example.org", "password", "md5-Ann")).getCode());
        String session = client.post(45, "email", "ann@example.org", "password", "new-hash");
        client.useSession(session);
        assertEquals(ann.userId, client.userId);
        // created_at in seconds, as SessionBean.getUserCreatAt reads it
        assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(JSON.parseObject(session, SessionBean.class).getSession().getUser().getCreated_at()), 60);
    }

    @Test
    public void logOutEndsTheSessionAndDeletedAccountsCanNotLogIn() throws Exception {
        ApiClient ann = ApiClient.signUp("ann@example.org", "Ann", 2);
        ApiClient bob = ApiClient.signUp("bob@example.org", "Bob", 1);
        assertEquals(0, JSON.parseObject(ann.get(36), CoinBean.class).getCoin_number());
        ann.post(38, "device_id", "d1");
        assertEquals(ApiServer.SESSION_GONE, ApiClient.error(ann.get(36)).getCode());

        bob.post(55, "reason", "found someone");
        assertEquals(ApiServer.SESSION_GONE, ApiClient.error(bob.get(36)).getCode());
        assertEquals(ApiServer.NO_ACCOUNT, ApiClient.error(new ApiClient().post(45, "email", "bob@example.org", "password", "md5-Bob")).getCode());
        ann.useSession(ann.post(45, "email", "ann@example.org", "password", "md5-Ann"));
        assertEquals(ApiServer.USER_GONE, ApiClient.error(ann.get(13, "user_id", bob.userId)).getCode());
    }

    @Test
    public void editProfileAndPhotos() throws Exception {
        ApiClient ann = ApiClient.signUp("ann@example.org", "Ann", 2);
        ApiClient bob = ApiClient.signUp("bob@example.org", "Bob", 1);
        ann.put(17, "user[occupation]", "Pilot");
        ann.put(51, "user[interests][]", "hiking");

        RequestParams photo = new RequestParams();
        photo.addBodyParameter("image", ApiClient.file(".jpg", new byte[]{9, 8, 7}), "image/jpeg");
        UploadPhotoSuccessBean uploaded = JSON.parseObject(ann.send(HttpRequest.HttpMethod.POST, ApiClient.url(3), photo), UploadPhotoSuccessBean.class);
        String second = uploaded.getImage().getImage_id();
        ann.post(76, "image_id", second);

        UserProfileItemBean seen = JSON.parseObject(bob.get(13, "user_id", ann.userId), UserProfileItemBean.class);
        assertEquals("Pilot", seen.getOccupation());
        assertEquals(Arrays.asList("hiking"), seen.getInterests());
        List<PhotoObjectsBean> photos = seen.getPhoto_objects();
        assertEquals(2, photos.size());
        assertEquals(second, photos.get(0).getImage_id());
        assertEquals(1, photos.get(0).getIs_mainphoto());
        assertEquals(uploaded.getImage().getUrl(), seen.getPhoto_url());

        // ManagePhotoActivity's PUT keeps only the photos it lists
        ann.put(19, "data", "{\"photos\":[{\"image_id\":\"" + second + "\"}]}");
        assertEquals(1, JSON.parseObject(ann.get(13)).getJSONArray("photo_objects").size());
    }
}
