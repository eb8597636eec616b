/*
 * Sends requests described by CompatRequestParams. buildCall sorts the headers, query, form fields
 * and files into one AnyService call, and describe builds a matching xUtils HttpRequest for
 * reporting. send runs the call asynchronously and reports to a CompatRequestCallBack, while
 * sendsync blocks and returns text. The constructor builds one OkHttp client and one Retrofit
 * service shared by every request; nothing else is kept between requests.
 */
package gtq.com.httplib.retrofit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.entity.BodyParamsEntity;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import gtq.com.httplib.compatXutils.CompatFileBody;
import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatNameValuePair;
import gtq.com.httplib.compatXutils.CompatRequestCallBack;
import gtq.com.httplib.compatXutils.CompatRequestParams;
import gtq.com.httplib.core.HttpProvider;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * HttpProvider over Retrofit and OkHttp. Query params go into the URL; POST sends the body params
 * as a form, or, with files, as multipart/form-data; GET, PUT and DELETE carry the body params in
 * the query string (as ServiceStore declares its calls). Answers are read as text.
 */
public class RetrofitRequestProvider implements HttpProvider {
    private static final String TAG = "RetrofitRequestProvider";

    private final boolean debugHttp;
    /**
     * Sent as User-Agent when not empty; a header item with the same name in the params replaces
     * it in buildCall.
     */
    private final String userAgent;
    private final AnyService service;

    /** The calls of any path: the URL is given in full (or relative to the base URL). */
    interface AnyService {
        /**
         * The query maps are marked encoded because addAll already URL-encodes names and values,
         * so Retrofit does not encode them a second time.
         */
        @GET
        Call<String> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, Object> query);

        @PUT
        Call<String> put(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, Object> query);

        @DELETE
        Call<String> delete(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, Object> query);

        /**
         * The field map is not marked encoded, so Retrofit encodes the raw POST values that
         * buildCall puts in.
         */
        @FormUrlEncoded
        @POST
        Call<String> postForm(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, Object> query,
                              @FieldMap Map<String, Object> fields);

        @Multipart
        @POST
        Call<String> postMultipart(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap(encoded = true) Map<String, Object> query,
                                   @Part List<MultipartBody.Part> parts);
    }

    /**
     * @param debugHttp   logs each request and its answer
     * @param isAdBlocked kept for the callers; it changes nothing in how requests are sent
     * @param baseUrl     where relative URLs point
     * @param token       kept for the callers; the requests carry their own token params/headers
     * @param userAgent   the User-Agent header, when given
     */
    public RetrofitRequestProvider(boolean debugHttp, boolean isAdBlocked, String baseUrl, Context context, String token, String userAgent) {
        this.debugHttp = debugHttp;
        this.userAgent = userAgent;
        // Connecting may take up to 15 s, and reading or writing up to 30 s each.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // Covers API levels 16 through 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // TLS 1.1/1.2 are off by default on these versions.
            try {
                // Initialising with a null KeyStore takes the platform's default trust store, so
                // certificates are checked as usual.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init((java.security.KeyStore) null);
                X509TrustManager tm = (X509TrustManager) tmf.getTrustManagers()[0];
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, new javax.net.ssl.TrustManager[]{tm}, null);
                // OkHttp needs the trust manager along with the socket factory.
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()), tm);
            } catch (Exception e) {
                // On any failure the builder keeps its default socket factory and requests are
                // still sent.
                Log.w(TAG, "TLS 1.2 not set", e);
            }
        }
        // Retrofit.Builder rejects an empty base URL, so a local address stands in; only full URLs
        // then reach a real server.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TextUtils.isEmpty(baseUrl) ? "http://127.0.0.1/" : baseUrl)
                .client(client.build())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // Returning null for other types lets Retrofit look in other factories;
                        // since every AnyService call returns String, this one always applies.
                        return type == String.class ? StringConverter.INSTANCE : null;
                    }
                })
                .build();
        service = retrofit.create(AnyService.class);
    }

    /**
     * Splits params by method. The query params always go to the query. POST puts body params into
     * fields, while every other method appends them to the query after the query params. Files are
     * sent only with POST.
     */
    private Call<String> buildCall(CompatHttpMethod method, String url, CompatRequestParams params) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(userAgent)) {
            headers.put("User-Agent", userAgent);
        }
        // Params keep duplicate names such as likes[] that a LinkedHashMap would collapse.
        Map<String, Object> query = new Params();
        Map<String, Object> fields = new Params();
        if (params != null) {
            if (params.getHeaders() != null) {
                for (CompatRequestParams.HeaderItem item : params.getHeaders()) {
                    // Items with no header or a null value are skipped; a later item with the same
                    // name overwrites an earlier one.
                    if (item.header != null && item.header.getValue() != null) {
                        headers.put(item.header.getName(), item.header.getValue());
                    }
                }
            }
            addAll(query, params.getQueryStringParams(), params.getCharset());
            if (method == CompatHttpMethod.POST) {
                for (CompatNameValuePair p : params.getBodyParameter()) {
                    if (p.getValue() != null) {
                        fields.put(p.getName(), p.getValue());
                    }
                }
            } else {
                // Example: a GET with query a=1 and body b="x y" goes out as ?a=1&b=x+y, since
                // URLEncoder turns a space into '+'.
                addAll(query, params.getBodyParameter(), params.getCharset());
            }
        }
        switch (method) {
            case GET:
                return service.get(url, headers, query);
            case PUT:
                return service.put(url, headers, query);
            case DELETE:
                return service.delete(url, headers, query);
            case POST:
                // Any file makes the whole POST multipart; with no files it is a plain form.
                if (params != null && params.getFileParams() != null && !params.getFileParams().isEmpty()) {
                    List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
                    for (Map.Entry<String, Object> f : fields.entrySet()) {
                        // Text parts come first, in body order, and then the files in the order of
                        // the file map.
                        parts.add(MultipartBody.Part.createFormData(f.getKey(), String.valueOf(f.getValue())));
                    }
                    for (Map.Entry<String, CompatFileBody> f : params.getFileParams().entrySet()) {
                        CompatFileBody body = f.getValue();
                        // A missing MIME type falls back to application/octet-stream.
                        MediaType type = MediaType.parse(body.getmMimeType() == null ? "application/octet-stream" : body.getmMimeType());
                        parts.add(MultipartBody.Part.createFormData(f.getKey(), body.getmFilename(), RequestBody.create(type, body.getmFile())));
                    }
                    return service.postMultipart(url, headers, query, parts);
                }
                return service.postForm(url, headers, query, fields);
            default:
                // HEAD, OPTIONS, TRACE, CONNECT, MOVE and COPY end here. send reports the
                // exception through onFailure, and sendsync returns null.
                throw new IllegalArgumentException("method not sent: " + method);
        }
    }

    /** Params in their order, a name given several values (likes[], images[]) once for each of them. */
    static class Params extends AbstractMap<String, Object> {
        /**
         * The list holds the entries in insertion order, duplicates included.
         */
        private final List<Entry<String, Object>> entries = new ArrayList<Entry<String, Object>>();

        /**
         * Always appends and never replaces, so it returns null; get and containsKey from
         * AbstractMap scan the list and find the first match.
         */
        @Override
        public Object put(String name, Object value) {
            entries.add(new SimpleImmutableEntry<String, Object>(name, value));
            return null;
        }

        @Override
        public Set<Entry<String, Object>> entrySet() {
            // A live view over the list, so the size counts every duplicate; put("likes[]","1")
            // then put("likes[]","2") gives size 2 and likes[]=1&likes[]=2.
            return new AbstractSet<Entry<String, Object>>() {
                @Override
                public Iterator<Entry<String, Object>> iterator() {
                    return entries.iterator();
                }

                @Override
                public int size() {
                    return entries.size();
                }
            };
        }
    }

    /**
     * Skips null pairs and pairs with a null value, then encodes the name and the value in the
     * params' charset.
     */
    private static void addAll(Map<String, Object> query, List<CompatNameValuePair> pairs, String charset) {
        if (pairs == null) {
            return;
        }
        for (CompatNameValuePair p : pairs) {
            if (p != null && p.getValue() != null) {
                try {
                    query.put(URLEncoder.encode(p.getName(), charset), URLEncoder.encode(p.getValue(), charset));
                } catch (IOException e) {
                    // An unsupported charset (UnsupportedEncodingException is an IOException)
                    // falls back to the raw name and value.
                    query.put(p.getName(), p.getValue());
                }
            }
        }
    }

    /** The request as xUtils describes it, for the callback's reports. */
    private static HttpRequest describe(CompatHttpMethod method, Call<String> call, CompatRequestParams params) {
        // The URL comes from the built call, so it already carries the encoded query string.
        HttpRequest request = new HttpRequest(method.toHttpMethod(), call.request().url().toString());
        // Mirrors buildCall's multipart parts, but for any method that has files, not only POST.
        if (params != null && params.getFileParams() != null && !params.getFileParams().isEmpty()) {
            MultipartEntity entity = new MultipartEntity();
            for (CompatNameValuePair p : params.getBodyParameter()) {
                if (p.getValue() != null) {
                    entity.addPart(p.getName(), new StringBody(p.getValue(), params.getCharset()));
                }
            }
            for (Map.Entry<String, CompatFileBody> f : params.getFileParams().entrySet()) {
                CompatFileBody b = f.getValue();
                entity.addPart(f.getKey(), new FileBody(b.getmFile(), b.getmFilename(), b.getmMimeType(), b.getmCharset()));
            }
            request.setEntity(entity);
        } else if (method == CompatHttpMethod.POST && params != null) {
            List<org.apache.http.NameValuePair> pairs = new ArrayList<org.apache.http.NameValuePair>();
            for (CompatNameValuePair p : params.getBodyParameter()) {
                pairs.add(new org.apache.http.message.BasicNameValuePair(p.getName(), p.getValue()));
            }
            request.setEntity(new BodyParamsEntity(pairs));
        }
        return request;
    }

    @Override
    public void send(final CompatHttpMethod httpMethod, String url, final CompatRequestParams params, final CompatRequestCallBack callBack) {
        final Call<String> call;
        try {
            // Build errors reach the callback before onStart and with a null request, and nothing
            // is sent.
            call = buildCall(httpMethod, url, params);
        } catch (RuntimeException e) {
            if (callBack != null) {
                callBack.onFailure(e, null);
            }
            return;
        }
        // Built once, so onSuccess and onFailure get the same description.
        final HttpRequest request = describe(httpMethod, call, params);
        if (debugHttp) {
            Log.d(TAG, httpMethod + " " + call.request().url());
        }
        if (callBack != null) {
            callBack.onStart();
        }
        // enqueue returns at once; one of the two methods below runs when the call ends.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> c, Response<String> response) {
                // onResponse runs for every HTTP status, 4xx and 5xx included; errorText is "" on
                // success, and the callback reads the status from the response.
                String errorText = errorText(response);
                if (debugHttp) {
                    Log.d(TAG, response.code() + " " + (response.body() != null ? response.body() : errorText));
                }
                if (callBack != null) {
                    callBack.onSuccess(response, errorText, request);
                }
            }

            @Override
            public void onFailure(Call<String> c, Throwable t) {
                if (debugHttp) {
                    Log.d(TAG, "failed: " + t);
                }
                if (callBack != null) {
                    callBack.onFailure(t, request);
                }
            }
        });
    }

    /** The text of the answer, whatever its status; null when the request could not be made. */
    @Override
    public String sendsync(CompatHttpMethod httpMethod, String url, CompatRequestParams params) {
        // Any exception from building the call or running it lands in the catch below.
        try {
            Call<String> call = buildCall(httpMethod, url, params);
            if (debugHttp) {
                Log.d(TAG, httpMethod + " " + call.request().url());
            }
            // Blocks the calling thread until the answer arrives or a timeout fires.
            Response<String> response = call.execute();
            // A success gives the body, and any other status gives its error text.
            String text = response.isSuccessful() ? response.body() : errorText(response);
            if (debugHttp) {
                Log.d(TAG, response.code() + " " + text);
            }
            return text;
        } catch (Exception e) {
            Log.w(TAG, "request failed: " + url, e);
            // null marks a request that got no answer at all, unlike "" from an answer with an
            // empty error body.
            return null;
        }
    }

    private static String errorText(Response<String> response) {
        // Success, or an error with no body, gives "" and not null.
        if (response.isSuccessful() || response.errorBody() == null) {
            return "";
        }
        try {
            // string() reads the error body to the end and closes it, so it can be read only once
            // per response.
            return response.errorBody().string();
        } catch (IOException e) {
            return "";
        }
    }
}
