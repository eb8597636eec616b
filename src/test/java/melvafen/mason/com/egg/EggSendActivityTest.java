/*
 * Starts EggSendActivity with ComponentEgg.GENDER set to 1 and audio recording granted. It then
 * reads the screen through its title TextView and through the ActEggsendBinding of the content
 * view's first child. One test chooses a question through the view model and sees the title switch
 * to recording. The other reloads the questions and checks that the pager keeps its card count.
 */
package melvafen.mason.com.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import melvafen.mason.com.egg.databinding.ActEggsendBinding;
import melvafen.mason.com.egg.view.EggSendActivity;

/**
 * Sending a voice egg: the screen offers the bundled questions for the user's gender as cards;
 * choosing one turns the screen to recording that question's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EggSendActivityTest {
    @Before
    public void setUp() {
        Application app = CC.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        // RECORD_AUDIO is granted on the application's shadow before each test builds the
        // activity.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void questionCardsThenRecording() {
        // GENDER is static, so each test sets it before the activity is built.
        ComponentEgg.GENDER = 1;
        EggSendActivity activity = Robolectric.buildActivity(EggSendActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TextView title = activity.findViewById(R.id.title);
        assertEquals(activity.getString(R.string.make_an_egg), title.getText().toString());
        // The binding belongs to the first child of android.R.id.content, the root of the
        // activity's layout.
        ActEggsendBinding binding = android.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Six pages for the gender-1 questions; the other test expects the same count after a
        // reload.
        assertEquals(6, binding.viewpager.getAdapter().getCount());

        // onSelect is called on the view model directly rather than through a click. The looper is
        // then idled so the title change is applied.
        binding.getViewmodel().onSelect();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.Record_Voice), title.getText().toString());
        // The questions come shuffled; a man (gender 1) gets one of the men's questions.
        assertTrue(binding.getViewmodel().selectMaleQuestion.get().getEvent().startsWith("m_q"));
    }

    @Test
    public void reloadedQuestionsKeepOneCardEach() {
        ComponentEgg.GENDER = 1;
        EggSendActivity activity = Robolectric.buildActivity(EggSendActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ActEggsendBinding binding = android.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(6, binding.viewpager.getAdapter().getCount());

        // executePendingBindings and the looper idle push the reloaded list to the adapter before
        // it is counted. A count above 6 would mean new cards were added to the old ones.
        binding.getViewmodel().loadQuestion();
        binding.executePendingBindings();
        ShadowLooper.idleMainLooper();
        assertEquals(6, binding.viewpager.getAdapter().getCount());
    }
}
