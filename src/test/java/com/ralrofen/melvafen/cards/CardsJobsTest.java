package com.ralrofen.melvafen.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.melvafen.activity.CardsLikeListActivity;
import com.ralrofen.melvafen.activity.MainInterfaceActivity;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;
import com.ralrofen.melvafen.sharedpreferences.InitCommonPreferences;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvvm.main.MainScreen;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import gtq.com.httplib.compatXutils.CompatHttpMethod;
import gtq.com.httplib.compatXutils.CompatRequestParams;

/** The old app's card screens, opened as their callers open them, against the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardsJobsTest {
    private ApiAccount account;
    private ActivityController<?> controller;
    private ActivityController<V2MainActivity> mainScreen;

    @After
    public void closeScreens() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        MainScreen.close(mainScreen);
        if (account != null) {
            account.stop();
        }
    }

    /** The signed-in user likes another user, as the cards' like button sends it; returns the other's id. */
    private String likeAnother(String email, String name) {
        String other = ApiAccount.signUpOnly(email, name).getSession().getUser().getUser_id();
        RequestParams params = new RequestParams();
        params.addBodyParameter("target", other);
        HttpFactroy.sendsync(CompatHttpMethod.POST, HttpFactroy.getUrl(107), new CompatRequestParams(params));
        return other;
    }

    /** The old main screen on its cards tab, with the location on and allowed, as the app's main screen runs. */
    private MainInterfaceActivity openCardsTab() {
        shadowOf((LocationManager) MelvaFenApplication.getInstance().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(MelvaFenApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InitCommonPreferences.setShowedGuide(true);
        mainScreen = MainScreen.open();
        ActivityController<MainInterfaceActivity> opened = Robolectric.buildActivity(MainInterfaceActivity.class).setup();
        controller = opened;
        return opened.get();
    }

    @Test
    public void cardsAtTheirRoundLimitCoolDownAndOfferTheProfilesILiked() throws Exception {
        account = ApiAccount.signUp("cards-jobs-cooling@example.org", "Cora");
        // four rounds played today: a non-VIP's limit
        CardsCountDownPreferences.init();
        for (int i = 0; i < CardsCountDownPreferences.max_round_normal; i++) {
            CardsCountDownPreferences.increaseCount();
        }
        MainInterfaceActivity main = openCardsTab();
        assertTrue("cooling", ApiAccount.await(() -> main.findViewById(R.id.likes_ll) != null));
        View likes = main.findViewById(R.id.likes_ll);
        assertTrue(likes.isShown());
        likes.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        while (opened != null && !CardsLikeListActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(CardsLikeListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void likedProfilesListTheOnesILikedAndTheirChatAsksANonVipToPay() throws Exception {
        account = ApiAccount.signUp("cards-jobs-liker@example.org", "Lena");
        String liked = likeAnother("cards-jobs-liked@example.org", "Liam");
        // as the cooling cards' likes button and the menu's "my likes" open it
        ActivityController<CardsLikeListActivity> opened = Robolectric.buildActivity(CardsLikeListActivity.class,
                new Intent(MelvaFenApplication.getInstance(), CardsLikeListActivity.class)).setup();
        controller = opened;
        CardsLikeListActivity screen = opened.get();
        ListView list = screen.findViewById(R.id.listview);
        assertTrue("listed", ApiAccount.await(() -> list.getAdapter().getCount() > 1));
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            position = list.getAdapter().getItem(i) != null ? i : position;
        }
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("Liam", ((TextView) row.findViewById(R.id.textview_username)).getText().toString());

        row.findViewById(R.id.imageview_chat).performClick();
        ShadowLooper.idleMainLooper();
        boolean offered = false;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            offered |= fragment instanceof PayVipFragment;
        }
        assertTrue("VIP offer", offered);

        list.performItemClick(row, position, position);
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(V320UserprofileActivity.class.getName(), profile.getComponent().getClassName());

        screen.findViewById(R.id.back_btn).performClick();
        assertTrue(screen.isFinishing());
    }
}
