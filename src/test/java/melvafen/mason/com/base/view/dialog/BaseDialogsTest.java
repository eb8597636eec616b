/*
 * Shows each base dialog on a plain Robolectric Activity, clicks its buttons through the view
 * tree, and checks which listener or runnable ran and whether the dialog closed. PayVipDialog is
 * driven through static calls: doShowLoading first, then a result call, then three seconds of
 * main-looper time so the switch to the result view can run. The last test builds two
 * BaseLibBaseActivity screens to check that one screen's overlay does not block another screen's
 * back press.
 */
package melvafen.mason.com.base.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import melvafen.mason.com.base.R;
import melvafen.mason.com.base.core.BaseLibBaseActivity;
import melvafen.mason.com.base.view.DialogManager;

/** The base dialogs: the pay-VIP result, the image dialog, the confirm dialogs (delete, discard), the permission alert. */
@RunWith(RobolectricTestRunner.class)
public class BaseDialogsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void payVipDialogRunsSuccessOrFailRunnableOnClose() {
        AtomicInteger success = new AtomicInteger();
        AtomicInteger fail = new AtomicInteger();
        // The two runnables only count calls, and the counts accumulate across both rounds of this
        // test.
        PayVipDialog.doShowLoading(activity, success::incrementAndGet, fail::incrementAndGet);
        PayVipDialog.doShowSuccess();
        // Advancing the main looper by three seconds runs tasks posted with a delay, so the result
        // view is in place before the dialog is looked up.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        ((AppCompatButton) shown.findViewById(R.id.bt_close)).performClick();
        assertEquals(1, success.get());
        assertEquals(0, fail.get());
        assertFalse(shown.isShowing());

        PayVipDialog.doShowLoading(activity, success::incrementAndGet, fail::incrementAndGet);
        // Closing after doShowThank is expected to run the fail runnable, so the counts go from
        // 1/0 to 1/1, and the content text must be the thank_you_msg string.
        PayVipDialog.doShowThank();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Dialog thank = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.thank_you_msg),
                ((TextView) thank.findViewById(R.id.content)).getText().toString());
        thank.findViewById(R.id.bt_close).performClick();
        assertEquals(1, success.get());
        assertEquals(1, fail.get());
    }

    @Test
    public void imageSimpleDialogShowsTextAndDismissesOnButton() {
        AtomicInteger clicks = new AtomicInteger();
        ImageSimpleDialog dialog = new ImageSimpleDialog(activity, R.color.white, R.color.colorPrimary_n,
                R.drawable.head_gray, "Swipe right to like", "OK", v -> clicks.incrementAndGet());
        dialog.show();
        assertEquals("Swipe right to like", ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        dialog.findViewById(R.id.btn).performClick();
        assertEquals(1, clicks.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cautionDialogReportsOkAndCancel() {
        AtomicInteger ok = new AtomicInteger();
        AtomicInteger cancel = new AtomicInteger();
        DialogManager.OnClickDialogListener listener = new DialogManager.OnClickDialogListener() {
            @Override
            public void onClickOk(Dialog dialog) {
                ok.incrementAndGet();
            }

            @Override
            public void onClickCancel(Dialog dialog) {
                cancel.incrementAndGet();
            }
        };
        // showCaution's return value is cast to the framework AlertDialog so its buttons can be
        // clicked; the looper is idled afterwards so any posted click handling runs before the
        // count is checked.
        android.app.AlertDialog d = (android.app.AlertDialog) DialogManager.showCaution(activity, "Delete?", "DELETE", "NOT NOW", listener);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ok.get());
        // For showDefaultCaution, the negative button must reach onClickCancel on the same
        // listener.
        android.app.AlertDialog d2 = (android.app.AlertDialog) DialogManager.showDefaultCaution(activity, "Discard?", "TAKE IT", "DISCARD", listener);
        d2.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, cancel.get());
    }

    @Test
    public void permissionAlertOpensTheAppSettings() {
        android.app.AlertDialog alert = melvafen.mason.com.base.util.PermissionUtil.showPermissionAlert(activity);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button must start the app-details settings screen for this package, and the
        // shadow returns the intent that was started.
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getData().toString());
    }

    /**
     * The AppCompat theme is set before setup() because setup runs onCreate, and AppCompat
     * activities need such a theme by then.
     */
    private static BaseLibBaseActivity screen() {
        org.robolectric.android.controller.ActivityController<BaseLibBaseActivity> controller =
                Robolectric.buildActivity(BaseLibBaseActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void backFinishesAnActivityWhileAnotherLeavesItsOverlayOpen() {
        BaseLibBaseActivity first = screen();
        // The first screen opens its overlay; the second screen's back press must still finish the
        // second screen. The overlay is closed again only after that.
        first.dialogViewChange(first, true, 300);
        BaseLibBaseActivity second = screen();
        second.onBackPressed();
        first.dialogViewChange(first, false, 300);
        assertTrue(second.isFinishing());
    }
}
