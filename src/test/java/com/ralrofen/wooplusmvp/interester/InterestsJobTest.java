/*
 * Drives the interests screen under Robolectric, first with a signed-in user whose interest list
 * starts empty and then with no session at all. The first test expands the list's first group,
 * takes the first interest out of that group's child view, taps it and closes through the cancel
 * button. It then checks that the screen finishes with RESULT_OK and that the user now holds
 * exactly one interest. The second test checks that the same close path still finishes with
 * RESULT_OK when the session is null.
 */
package com.ralrofen.wooplusmvp.interester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.SignedIn;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.InterestsChildItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** The register's interests step: a tapped interest is chosen, and closing the screen keeps it on the user. */
@RunWith(RobolectricTestRunner.class)
public class InterestsJobTest {

    @Test
    public void aTappedInterestIsKeptOnTheUser() {
        // The final assertion reads this same user object, so the test passes only if the screen
        // writes the chosen interest into it.
        UserBean user = SignedIn.install();
        // Starting from an empty list means the final count of 1 can only come from the one tap.
        user.setInterests(new ArrayList<>());
        InterestsActivity screen = Robolectric.buildActivity(InterestsActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        list.expandGroup(0);
        // Idling runs whatever the expansion posted to the main looper before the child view is
        // built.
        ShadowLooper.idleMainLooper();
        // the first group's interests, as the list shows them
        View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // The first view in the child's container is cast to InterestsChildItemView, and that
        // view's first child is the TextView that gets tapped.
        InterestsChildItemView interests = (InterestsChildItemView) ((ViewGroup) child.findViewById(R.id.container)).getChildAt(0);
        TextView first = (TextView) interests.getChildAt(0);
        first.performClick();
        assertTrue(first.isSelected());
        // The cancel button is the close path: the screen must still finish with RESULT_OK and
        // keep the selection.
        screen.findViewById(R.id.cancel_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, user.getInterests().size());
    }

    @Test
    public void closingWithoutASessionUserStillLeaves() {
        // With no session, closing must not need a user to write interests into.
        SessionBean.setSessionBean(null);
        InterestsActivity screen = Robolectric.buildActivity(InterestsActivity.class).setup().get();
        screen.findViewById(R.id.cancel_btn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
