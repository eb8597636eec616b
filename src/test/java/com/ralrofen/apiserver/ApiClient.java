package com.ralrofen.apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import wooplusmvvm.HttpProxy;

/**
 * Test helper: sends as the app does (RequestParams, the session's "bearer" JWT header that
 * HttpFactroy adds, HttpProxy.sendsync) to the paths of AppHttpRunner.getUrl, or, for the ids it
 * has no case for (the second server's paths), to the path itself.
 */
class ApiClient {
    String jwt;
    String token;
    String userId;

    /** HttpFactroy.getUrl's paths of the ids that AppHttpRunner.getUrl has no case for. */
    private static final String[] LATER_PATHS = {"egg", "egg/clear", "egg/voice", "egg/reward", "egg/history"};

    /**
     * The server under test. It listens on a free port, so that test runs side by side on this
     * machine don't meet on the setting's port; the app's URLs are moved onto it.
     */
    private static String base = AppHttpRunner.URL;

    static ApiServer serve(ApiServer server) {
        base = server.url();
        return server;
    }

    static String url(int id) {
        return id >= 99 && id <= 103 ? url(LATER_PATHS[id - 99]) : base + AppHttpRunner.getUrl(id).substring(AppHttpRunner.URL.length());
    }

    static String url(String path) {
        return base + path;
    }

    String send(HttpRequest.HttpMethod method, String url, RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        if (jwt != null) {
            params.addHeader("Authorization", "bearer " + jwt);
        }
        return HttpProxy.getInstance().sendsync(CompatHttpMethod.CompatHttpMethod(method), url, new CompatRequestParams(params));
    }

    String get(int id, String... query) {
        return send(HttpRequest.HttpMethod.GET, url(id), params(true, query));
    }

    String post(int id, String... body) {
        return send(HttpRequest.HttpMethod.POST, url(id), params(false, body));
    }

    String put(int id, String... body) {
        return send(HttpRequest.HttpMethod.PUT, url(id), params(false, body));
    }

    static RequestParams params(boolean query, String... pairs) {
        RequestParams params = new RequestParams();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (query) {
                params.addQueryStringParameter(pairs[i], pairs[i + 1]);
            } else {
                params.addBodyParameter(pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    static ErrorBean error(String answer) {
        return JSON.parseObject(answer, ErrorBean.class);
    }

    static File file(String name, byte[] bytes) throws IOException {
        File file = File.createTempFile("api", name);
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    /** Uploads a photo (id 3) and signs up by email (id 46) as RegisterPresenter does. */
    static ApiClient signUp(String email, String name, int gender) throws IOException {
        ApiClient client = new ApiClient();
        RequestParams photo = new RequestParams();
        photo.addBodyParameter("image", file(".jpg", new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3}), "image/jpeg");
        photo.addBodyParameter("face_number", "1");
        JSONObject image = JSON.parseObject(client.send(HttpRequest.HttpMethod.POST, url(3), photo)).getJSONObject("image");
        String answer = client.post(46, "email", email, "password", "md5-" + name, "photo_object[image_id]", image.getString("image_id"),
                "photo_object[face_number]", "1", "user[display_name]", name, "user[birthday]", "1995-05-05",
                "user[gender]", String.valueOf(gender), "user[body_type]", "1", "user[body_size]", "2");
        client.useSession(answer);
        return client;
    }

    /** Reads the answer as the log-in and register screens do (SessionBean). */
    void useSession(String answer) {
        SessionBean session = JSON.parseObject(answer, SessionBean.class);
        jwt = session.getSession().getJwt();
        token = session.getSession().getToken();
        userId = session.getSession().getUser().getUser_id();
    }
}
