/*
 * Pager adapter over a list of EggSendCardFragment that callers fill with addCardFragment and
 * clearCardFragments. It gives ScaleTransformer the base elevation and each page's CardView.
 * Because getItemPosition always reports a change, notifyDataSetChanged rebuilds every page from
 * the current list.
 */
package melvafen.mason.com.egg.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.egg.view.EggSendCardFragment;

public class EggSendQuestionAdapter extends FragmentStatePagerAdapter {

    private float mBaseElevation;
    /**
     * Indexed by pager position. instantiateItem overwrites entries with the fragment actually
     * attached.
     */
    private List<EggSendCardFragment> mFragments = new ArrayList<>();

    public EggSendQuestionAdapter(FragmentManager fm, float baseElevation) {
        super(fm);
        mBaseElevation = baseElevation;
    }

    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Throws for a position outside the list and returns null before that fragment's view exists.
     */
    public CardView getCardViewAt(int position) {
        return mFragments.get(position).getCardView();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The pager may hand back a fragment restored from saved state instead of the listed one.
        // Storing it keeps getCardViewAt pointing at the card on screen.
        mFragments.set(position, (EggSendCardFragment) fragment);
        return fragment;
    }

    /**
     * The pager sees added cards only after the caller calls notifyDataSetChanged.
     */
    public void addCardFragment(EggSendCardFragment fragment) {
        mFragments.add(fragment);
    }

    public void clearCardFragments() {
        mFragments.clear();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treat every page as changed so notifyDataSetChanged recreates them
        return POSITION_NONE;
    }
}
