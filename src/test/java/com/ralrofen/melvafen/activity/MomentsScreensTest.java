package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.apiserver.Store;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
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

/** Moments: who liked one (the moments list and a moment's header open it), its comments. */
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
    public void likesListShowsWhoLikedTheMoment() throws Exception {
        stored().likes.put(account.userId(), System.currentTimeMillis() / 1000);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsLikeActivity.class).putExtra("intent_MomentsItemBean", moment);
        MomentsLikeActivity likes = Robolectric.buildActivity(MomentsLikeActivity.class, intent).setup().get();
        ListView list = (ListView) likes.findViewById(R.id.listview);
        // the likers and the list's footer
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() == 2));
    }

    @Test
    public void commentSentFromTheCommentsScreenIsStoredOnTheMoment() throws Exception {
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MomentsCommentsActivity.class).putExtra("intent_MomentsItemBean", moment);
        MomentsCommentsActivity comments = Robolectric.buildActivity(MomentsCommentsActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.listview);
        assertTrue("loaded", ApiAccount.await(() -> comments.findViewById(R.id.request).getVisibility() == android.view.View.GONE));
        int before = list.getAdapter().getCount();
        ((EditText) comments.findViewById(R.id.edittext_content)).setText("Lovely colours");
        comments.findViewById(R.id.send_btn).performClick();
        assertTrue("stored", ApiAccount.await(() -> stored().replies.size() == 1));
        Store.Reply reply = stored().replies.get(0);
        assertEquals("Lovely colours", reply.content);
        assertEquals(account.userId(), reply.author);
        assertEquals(before + 1, list.getAdapter().getCount());
    }
}
