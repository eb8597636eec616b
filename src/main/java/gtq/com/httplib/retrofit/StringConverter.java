/*
 * Retrofit converter that reads a whole response body into a String; one shared INSTANCE suffices
 * because it keeps no state.
 */
package gtq.com.httplib.retrofit;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class StringConverter implements Converter<ResponseBody, String> {
    public static final StringConverter INSTANCE = new StringConverter();

    @Override
    public String convert(ResponseBody value) throws IOException {
        return value.string();
    }
}
