/*
 * A single question card in the send pager. Its gender type chooses whether it shows the text of
 * the male bean or the female bean. When a listener is given, tapping the card or its select view
 * calls onSelect. EggSendQuestionAdapter keeps these fragments, and ScaleTransformer reads their
 * CardView to scale and raise it while the pager scrolls.
 */
package melvafen.mason.com.egg.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import melvafen.mason.com.base.util.CardTouchListener;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.data.bean.EggQuestionBean;
import melvafen.mason.com.egg.listener.EggSendQusetionOnClickListener;

public class EggSendCardFragment extends Fragment {

    /**
     * The female factory passes a null male bean, so the gender type given here must be 2 for the
     * text to be shown.
     */
    public static EggSendCardFragment newInstance(int genderType, EggQuestionBean.FemaleBean
        femaleBean, EggSendQusetionOnClickListener onclickListener) {
        return new EggSendCardFragment(genderType, femaleBean, null, onclickListener);
    }

    /**
     * The male factory passes a null female bean, so the gender type given here must be 1.
     */
    public static EggSendCardFragment newInstance(int genderType, EggQuestionBean.MaleBean
        maleBean, EggSendQusetionOnClickListener onclickListener) {
        return new EggSendCardFragment(genderType, null, maleBean, onclickListener);
    }

    private CardView mCardView;
    int mGender;
    EggQuestionBean.FemaleBean mFemaleBean;
    EggQuestionBean.MaleBean mMaleBean;
    EggSendQusetionOnClickListener mClickListener;

    public EggSendCardFragment() {
    }

    /**
     * The state is kept only in fields set here. An instance built by the empty constructor has
     * mGender 0 and no listener, so it shows no question and reacts to no taps.
     */
    @SuppressLint("ValidFragment")
    public EggSendCardFragment(int genderType, EggQuestionBean.FemaleBean
        femaleBean, EggQuestionBean.MaleBean maleBean, EggSendQusetionOnClickListener
                                       onclickListener) {
        mGender = genderType;
        mFemaleBean = femaleBean;
        mMaleBean = maleBean;
        mClickListener = onclickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_eggsendcard, container, false);

        mCardView = (CardView) view.findViewById(R.id.cardView);

        // Sets the maximum elevation to eight times the current elevation. This leaves headroom
        // for the higher elevation ScaleTransformer sets during scrolling, up to four times the
        // adapter's base.
        mCardView.setMaxCardElevation(mCardView.getCardElevation() * 8.0F);
        // Gender 1 reads the male bean and 2 reads the female bean. Any other value leaves the
        // question text as it is in the layout.
        if (mGender == 1) {
            ((TextView) mCardView.findViewById(R.id.question)).setText(mMaleBean.getContent());
        } else if (mGender == 2) {
            ((TextView) mCardView.findViewById(R.id.question)).setText(mFemaleBean.getContent());
        }

        // Click handling is wired only when a listener exists. The select view and the whole card
        // both call the same onSelect.
        if (mClickListener != null) {
            mCardView.findViewById(R.id.select).setOnTouchListener(new CardTouchListener());
            mCardView.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onSelect();
                }
            });
            mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onSelect();
                }
            });
        }

        return view;
    }

    /**
     * Returns null until onCreateView has run, which is why the adapter's callers check for null.
     */
    public CardView getCardView() {
        return mCardView;
    }
}
