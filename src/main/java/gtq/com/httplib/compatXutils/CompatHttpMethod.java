package gtq.com.httplib.compatXutils;

import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The HTTP methods the providers send, with the conversion from xUtils' HttpRequest.HttpMethod.
 */
public enum CompatHttpMethod {
    GET, POST, PUT, DELETE, HEAD, OPTIONS, TRACE, CONNECT, MOVE, COPY;

    /** The CompatHttpMethod of the same name as the xUtils method. */
    public static CompatHttpMethod CompatHttpMethod(HttpRequest.HttpMethod method) {
        return valueOf(method.name());
    }

    /** The xUtils method of the same name. */
    public HttpRequest.HttpMethod toHttpMethod() {
        return HttpRequest.HttpMethod.valueOf(name());
    }
}
