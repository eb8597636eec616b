/*
 * Builds EggViewModel, EggHistoryViewModel and EggSendViewModel directly on a FakeEggSource and
 * checks the observable fields each call leaves behind. The source's fields choose each answer
 * before the call that reads it, and the source answers inside that same call. Three tests load
 * and show an opened egg or a failed one. One walks the history through five queued pages, and one
 * records and sends a voice egg.
 */
package melvafen.mason.com.egg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import melvafen.mason.com.base.core.LoadStatus;
import melvafen.mason.com.egg.data.bean.EggJSONBean;
import melvafen.mason.com.egg.viewmodel.EggHistoryViewModel;
import melvafen.mason.com.egg.viewmodel.EggSendViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModel;

/** The egg view models' rules: opening an egg by its kind, sending a voice egg, the history's paging. */
@RunWith(RobolectricTestRunner.class)
public class EggViewModelsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an egg answer with the given code and kind and an empty inner data bean for the test
     * to fill in; the egg id is always e1.
     */
    private static EggJSONBean egg(int code, String kind) {
        EggJSONBean bean = new EggJSONBean();
        bean.setCode(code);
        EggJSONBean.DataBeanX data = new EggJSONBean.DataBeanX();
        data.setEgg_id("e1");
        data.setKind(kind);
        data.setData(new EggJSONBean.DataBean());
        bean.setData(data);
        return bean;
    }

    @Test
    public void openedEggShowsItsKind() {
        FakeEggSource source = new FakeEggSource();
        EggViewModel model = new EggViewModel(app, source);

        // A user egg with code 200 fills the user fields, and the age 25 comes back as the string
        // 25.
        EggJSONBean userEgg = egg(200, EggViewModel.KIND_USER);
        EggJSONBean.UserBean user = new EggJSONBean.UserBean();
        user.setUser_id("u7");
        user.setDisplay_name("Bea");
        user.setGender(2);
        user.setAge(25);
        user.setDistance(3);
        userEgg.getData().getData().setUser(user);
        source.egg = userEgg;
        model.loadEgg();
        assertEquals(LoadStatus.LOAD_SUCCESS, model.loadComple.getValue());
        assertEquals("Bea", model.userName.get());
        assertEquals("u7", model.userId.get());
        assertEquals("25", model.userAge.get());
        // showCards picks the show type from the kind of the egg loaded last.
        model.showCards();
        assertEquals(Integer.valueOf(EggViewModel.SHOWTYPE_USER), model.showStatus.get());

        EggJSONBean coinEgg = egg(200, EggViewModel.KIND_COIN);
        // The coin count 20 is formatted into the egg_coin_msg string.
        coinEgg.getData().getData().setCoin(20);
        source.egg = coinEgg;
        model.loadEgg();
        assertEquals(app.getString(R.string.egg_coin_title), model.otherTitle.get());
        assertEquals(app.getString(R.string.egg_coin_msg, 20), model.otherMsg.get());
        model.showCards();
        assertEquals(Integer.valueOf(EggViewModel.SHOWTYPE_COIN), model.showStatus.get());

        source.egg = egg(200, EggViewModel.KIND_EMPTY);
        model.loadEgg();
        model.showCards();
        assertEquals(Integer.valueOf(EggViewModel.SHOWTYPE_EMPTY), model.showStatus.get());
        assertEquals(app.getString(R.string.egg_null_title), model.otherTitle.get());
    }

    @Test
    public void eggThatFailsOrIsRefusedReportsLoadFail() {
        FakeEggSource source = new FakeEggSource();
        EggViewModel model = new EggViewModel(app, source);
        // With eggFails set, the source calls onFail.
        source.eggFails = true;
        model.loadEgg();
        assertEquals(LoadStatus.LOAD_FAIL, model.loadComple.getValue());

        source.eggFails = false;
        // Code 500 arrives through onSuccess, yet the view model still reports LOAD_FAIL.
        source.egg = egg(500, EggViewModel.KIND_VIP);
        model.loadEgg();
        assertEquals(LoadStatus.LOAD_FAIL, model.loadComple.getValue());
    }

    @Test
    public void eggAnsweredWithNoBodyReportsLoadFail() {
        FakeEggSource source = new FakeEggSource();
        EggViewModel model = new EggViewModel(app, source);
        // egg is still null, so onSuccess receives null and must end in LOAD_FAIL.
        model.loadEgg();
        assertEquals(LoadStatus.LOAD_FAIL, model.loadComple.getValue());
    }

    @Test
    public void historyPagesAppendRefreshReplacesAndFailureKeepsItems() {
        FakeEggSource source = new FakeEggSource();
        // Five answers in order: two items with more to come, one item with none, a failure, one
        // item, and no items.
        source.pages.add(new FakeEggSource.Page(Arrays.asList(FakeEggSource.item("user", 30), FakeEggSource.item("coin", 20)), true));
        source.pages.add(new FakeEggSource.Page(Collections.singletonList(FakeEggSource.item("vip", 10)), false));
        source.pages.add(new FakeEggSource.Page(null, false));
        source.pages.add(new FakeEggSource.Page(Collections.singletonList(FakeEggSource.item("voice", 40)), false));
        source.pages.add(new FakeEggSource.Page(Collections.emptyList(), false));
        EggHistoryViewModel model = new EggHistoryViewModel(app, source);

        // The second argument is what reaches the source as start, as the final check of
        // historyRefreshFlags shows. This first load fills two items and keeps hasMore true.
        model.loadEggHistory(true, true);
        assertEquals(2, model.eggBeans.size());
        assertEquals(Boolean.TRUE, model.hasMore.get());

        // A next-page load appends, so the list has 3 items and takes hasMore false from that
        // page.
        model.loadEggHistory(false, false);
        assertEquals(3, model.eggBeans.size());
        assertEquals(Boolean.FALSE, model.hasMore.get());
        assertEquals("vip", model.eggBeans.get(2).getKind());

        // The failed answer sets netFail but keeps the three items.
        model.loadEggHistory(false, true);
        assertTrue(model.netFail.get());
        assertEquals(3, model.eggBeans.size());

        // A refresh replaces the list with the single voice item and clears netFail.
        model.loadEggHistory(false, true);
        assertFalse(model.netFail.get());
        assertEquals(1, model.eggBeans.size());
        assertEquals("voice", model.eggBeans.get(0).getKind());

        // An empty refresh empties the list and sets emptyData.
        model.loadEggHistory(false, true);
        assertTrue(model.emptyData.get());
        assertEquals(0, model.eggBeans.size());
        assertEquals(Arrays.asList(true, false, true, true, true), source.historyRefreshFlags);
    }

    @Test
    public void voiceEggGoesWithItsQuestionAtMostTwice() {
        // USERID is static, so it is set before the view model is built.
        melvafen.mason.com.egg.ComponentEgg.USERID = "sender";
        FakeEggSource source = new FakeEggSource();
        EggSendViewModel model = new EggSendViewModel(app, source);
        model.loadQuestion();
        // From the source's male questions m1 to m5, index 2 is expected to pick m3.
        model.selectQusetion(2);
        assertEquals("m3", model.selectMaleQuestion.get().getEvent());

        // The source reports 12000 ms as soon as recording starts and /voice.amr on stop.
        model.startRecord();
        model.stopRecord();
        // 12 s recorded counts as the 10 s limit.
        assertEquals("10''", model.voiceLength.get());
        assertEquals("/voice.amr", model.getSendRecordPath());

        // The third send is refused. Each recorded entry is the question, the path and the first
        // send argument, which the view model fills with the capped length of 10.
        model.sendVoiceEgg();
        model.sendVoiceEgg();
        model.sendVoiceEgg();
        assertEquals(Arrays.asList("m3 /voice.amr 10", "m3 /voice.amr 10"), source.sentEggs);
    }
}
