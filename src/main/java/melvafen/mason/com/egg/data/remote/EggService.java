/*
 * Retrofit interface that GETs a voice file by URL and returns its raw body.
 */
package melvafen.mason.com.egg.data.remote;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface EggService {
    @GET
    Call<ResponseBody> eggVoice(@Url String url);
}
