/*
 * Bind adapters that turn view-model values into widget state for the egg screens: a
 * gender-specific tip sentence and badge, a background image picked by show type, the history list
 * contents, the question cards in a ViewPager and the chosen question's text. Several adapters
 * share the same gender convention, where 0 means nothing to show, 1 takes the male branch and any
 * other value takes the female branch. The list and pager adapters do not create adapters
 * themselves; they expect the view to already hold an adapter of a known type and only hand it new
 * data.
 */
package melvafen.mason.com.egg.viewmodel;

import android.databinding.BindingAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.coorchice.library.SuperTextView;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;

import java.util.List;

import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggHistoryJSONBean;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;
import melvafen.mason.com.egg.listener.EggSendQusetionOnClickListener;
import melvafen.mason.com.egg.view.EggSendCardFragment;
import melvafen.mason.com.egg.view.adapter.EggHistoryAdapter;
import melvafen.mason.com.egg.view.adapter.EggSendQuestionAdapter;

public class EggBinding {
    /**
     * Both attributes must be bound. The method also gives up on an empty name or gender 0, and
     * only writes to the view whose id is card_tip, so the same binding on another TextView has no
     * effect.
     */
    @BindingAdapter(value = {"userName", "gender"}, requireAll = true)
    public static void setCardTip(TextView text, String userName, int gender) {
        if (TextUtils.isEmpty(userName) || gender == 0 || text.getContext() == null) {
            return;
        } else if (text.getId() != R.id.card_tip) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer(userName + " ");
        stringBuffer.append(text.getContext().getString(R.string.egg_crad_tip1));
        stringBuffer.append(" ");

        // The sentence is built as "<name> <tip1> <pronoun> <tip2>"; gender 1 inserts the "he"
        // string, and gender 2 or any other nonzero value inserts the "she" string.
        if (gender == 1) {
            stringBuffer.append(text.getContext().getString(R.string.he));
            stringBuffer.append(" ");
        } else {
            stringBuffer.append(text.getContext().getString(R.string.she));
            stringBuffer.append(" ");
        }
        stringBuffer.append(text.getContext().getString(R.string.egg_crad_tip2));
        text.setText(stringBuffer.toString());
    }


    @BindingAdapter({"showType"})
    public static void setEggOtherBgDrawable(ImageView imageView, int showType) {
        // Only the VIP, coin and empty show types change the image. Any other value leaves the
        // current image as it was.
        switch (showType) {
            case EggViewModel.SHOWTYPE_VIP:
                imageView.setImageResource(R.drawable.egg_vip_bg);
                break;
            case EggViewModel.SHOWTYPE_COIN:
                imageView.setImageResource(R.drawable.egg_coin_bg);
                break;
            case EggViewModel.SHOWTYPE_EMPTY:
                imageView.setImageResource(R.drawable.egg_empty_bg);
                break;
        }
    }

    /**
     * The RecyclerView's adapter is cast to SwipeAdapterWrapper and unwrapped to reach the
     * EggHistoryAdapter inside, which then receives the whole bound list through updateAll.
     */
    @BindingAdapter("app:eggitems")
    public static void setAdmirersItems(RecyclerView recy, List<EggHistoryJSONBean.DataBeanX.ListBean> eggitems) {
        SwipeAdapterWrapper swipeAdapterWrapper = ((SwipeAdapterWrapper) recy.getAdapter());
        EggHistoryAdapter adapter = (EggHistoryAdapter) swipeAdapterWrapper.getOriginAdapter();
        if (adapter != null) {
            adapter.updateAll(eggitems);
        }
    }

    /**
     * Gender 0 leaves the badge unchanged, 1 gives the man icon on the male background, and any
     * other value gives the woman icon on the female background.
     */
    @BindingAdapter("gender")
    public static void setCardTipGenderDrawable(SuperTextView superTextView, int genger) {
        if (genger == 0 || superTextView.getContext() == null) {
            return;
        }
        if (genger == 1) {
            superTextView.setDrawable(superTextView.getContext().getResources().getDrawable(R.drawable.card_man));
            // The icon is loaded through the view's context, but the fill colour comes from the
            // application's resources via CC.
            superTextView.setSolid(CC.getApplication().getResources().getColor(R.color.tip_male_bg));
        } else {
            superTextView.setDrawable(superTextView.getContext().getResources().getDrawable(R.drawable.card_woman));
            superTextView.setSolid(CC.getApplication().getResources().getColor(R.color.tip_female_bg));
        }
    }

    @BindingAdapter(value = {"app:cardsQuestion", "app:gender", "app:onClickListener"}, requireAll = true)
    public static void setCardsQuestion(ViewPager viewPager, EggQuestionBean eggQuestionBean, int gender, EggSendQusetionOnClickListener questionOnClickListener) {
        // Every rebind replaces the cards with one full set of fragments. A gender other than 1
        // or 2 leaves no cards but still notifies.
        EggSendQuestionAdapter viewPagerAdapter = (EggSendQuestionAdapter) viewPager.getAdapter();
        // The binding can fire before the pager has its adapter, and it is skipped in that case.
        if (viewPagerAdapter == null)
            return;
        // Clearing before adding stops cards from an earlier binding from piling up in front of
        // the new set.
        viewPagerAdapter.clearCardFragments();
        if (gender == 1) {
            //male
            for (EggQuestionBean.MaleBean maleBean : eggQuestionBean.getMale()) {
                viewPagerAdapter.addCardFragment(EggSendCardFragment.newInstance(gender, maleBean, questionOnClickListener));
            }
        } else if (gender == 2) {
            for (EggQuestionBean.FemaleBean femaleBean : eggQuestionBean.getFemale()) {
                viewPagerAdapter.addCardFragment(EggSendCardFragment.newInstance(gender, femaleBean, questionOnClickListener));
            }
        }
        // The pager only picks up the new fragment list after this notification.
        viewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A null selection leaves the previous question text in place; the female overload below
     * follows the same rule.
     */
    @BindingAdapter({"app:selectMaleQuestion"})
    public static void setQusetionText(TextView textView, EggQuestionBean.MaleBean male) {
        if (male != null) {
            textView.setText(male.getContent());
        }
    }

    @BindingAdapter({"app:selectFemaleQuestion"})
    public static void setQusetionText(TextView textView, EggQuestionBean.FemaleBean female) {
        if (female != null) {
            textView.setText(female.getContent());
        }
    }
}
