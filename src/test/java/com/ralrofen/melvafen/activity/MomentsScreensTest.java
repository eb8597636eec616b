package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MomentBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.http.HttpFactroy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

/** Moments: posting one with its photo, liking and answering another's, and who liked it. */
@RunWith(RobolectricTestRunner.class)
public class MomentsScreensTest {
    private ApiAccount account;
    private SessionBean other;
    private MomentsItemBean moment;

    @Before
    public void signUp() throws Exception {
        account = ApiAccount.signUp("moments-screens@example.org", "Mona");
        other = ApiAccount.signUpOnly("moments-other@example.org", "Otto");
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", other.getSession().getToken());
        params.addBodyParameter("content", "Sunset at the pier");
        String answer = HttpFactroy.sendsync(CompatHttpMethod.POST, ApiAccount.url(21), new CompatRequestParams(params));
        moment = JSON.parseObject(answer).getObject("moment", MomentsItemBean.class);
    }

    @After
    public void stop() {
        account.stop();
    }

    private Store.Moment stored() {
        return account.server.store().moments.get(moment.getMid());
    }

    @Test
    public void submitUploadsThePhotoAndPostsTheMoment() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsSubmitActivity.class)
                .putExtra("file", PhotoScreensTest.picture().getAbsolutePath());
        MomentsSubmitActivity submit = Robolectric.buildActivity(MomentsSubmitActivity.class, intent).setup().get();
        ((EditText) submit.findViewById(R.id.edit)).setText("First swim of the year");
        assertTrue("uploaded", ApiAccount.await(() -> !account.server.store().images.isEmpty()));
        submit.findViewById(R.id.submit_btn).performClick();
        assertTrue("the screen closes", ApiAccount.await(submit::isFinishing));
        assertEquals(1000, shadowOf(submit).getResultCode());
        MomentBean posted = (MomentBean) shadowOf(submit).getResultIntent().getSerializableExtra("post_moment");
        Store.Moment mine = account.server.store().moments.get(posted.getMoment().getMid());
        assertEquals("First swim of the year", mine.content);
        assertEquals(account.userId(), mine.author);
        assertEquals(1, mine.photos.size());
    }

    @Test
    public void detailsLikesAndAnswersTheMoment() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsDetailsActivity.class)
                .putExtra("intent_moment_id", moment.getMid()).putExtra("intent_moment_official", 0);
        MomentsDetailsActivity details = Robolectric.buildActivity(MomentsDetailsActivity.class, intent).setup().get();
        assertTrue("loaded", ApiAccount.await(() -> details.findViewById(R.id.listview).getVisibility() == android.view.View.VISIBLE
                && ((ListView) details.findViewById(R.id.listview)).getAdapter().getCount() > 1));
        details.findViewById(R.id.like).performClick();
        assertTrue("liked", ApiAccount.await(() -> stored().likes.containsKey(account.userId())));
        ((EditText) details.findViewById(R.id.edittext_content)).setText("Lovely light");
        details.findViewById(R.id.send_btn).performClick();
        assertTrue("answered", ApiAccount.await(() -> stored().replies.size() == 1));
        assertEquals("Lovely light", stored().replies.get(0).content);
        assertEquals(account.userId(), stored().replies.get(0).author);
    }

    @Test
    public void likesListShowsWhoLikedTheMoment() throws Exception {
        stored().likes.put(account.userId(), System.currentTimeMillis() / 1000);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsLikeActivity.class).putExtra("intent_MomentsItemBean", moment);
        MomentsLikeActivity likes = Robolectric.buildActivity(MomentsLikeActivity.class, intent).setup().get();
        ListView list = (ListView) likes.findViewById(R.id.listview);
        // the likers and the list's footer
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2));
    }
}
