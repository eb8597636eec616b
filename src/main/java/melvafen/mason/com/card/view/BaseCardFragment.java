/*
 * Hosts the card screen: it inflates a data-bound layout, binds it to a CardViewModel built
 * through a factory, and wires the toolbar's navigation and menu. The navigation button asks the
 * "common" component, through CC, to open the main drawer. The rewind item shows the undo prompt
 * while the view model's isShowUndoTip is false, and otherwise undoes. Menu item 0 is shown only
 * while the last-passed card LiveData holds a card. Three event codes from the shared event
 * manager are subscribed in onCreateView, removed in onDestroyView, and forwarded to the view
 * model by onEventRunEnd.
 */
package melvafen.mason.com.card.view;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.billy.cc.core.component.CC;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

import melvafen.mason.com.card.CardEventCode;
import melvafen.mason.com.card.ComponentCard;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.data.bean.Card;
import melvafen.mason.com.card.databinding.FragBasecardBinding;
import melvafen.mason.com.card.viewmodel.CardViewModel;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;

public class BaseCardFragment extends Fragment implements EventManager.OnEventListener {
    private static final String TAG = "BaseEggFragment";

    /**
     * 功能扩展
     */
    public static final int uploadPhoto = 100;
    public static final int gps = 101;
    public static final int share = 102;
    public static final int filter = 103;
    public static final int openUserProfile = 104;


    /**
     * Set in onCreateView; the prompt and the LiveData observer read it, so they rely on the view
     * having been created.
     */
    FragBasecardBinding fragBasecardBinding;
    CardViewModel mCardViewModel;

    public static BaseCardFragment newInstance() {
        return new BaseCardFragment();
    }

    @Override
    public
    @Nullable
    View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        fragBasecardBinding = FragBasecardBinding.inflate(inflater, container, false);

        // ViewModelProviders scopes the view model to this fragment, so the same instance survives
        // configuration changes and is shared by the binding and every handler here.
        mCardViewModel = ViewModelProviders
                .of(this, CardViewModelFactory.getInstance(CC.getApplication()))
                .get(CardViewModel.class);
        // Registered again each time a view is created and removed in onDestroyView, so a
        // recreated view does not stack listeners.
        AndroidEventManager.getInstance().addEventListener(CardEventCode.onActivityResult, this);
        AndroidEventManager.getInstance().addEventListener(CardEventCode.onToolBarDrawable, this);
        fragBasecardBinding.setViewmodel(mCardViewModel);
        fragBasecardBinding.toolbar.inflateMenu(R.menu.toolbar_card);
        fragBasecardBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CC.obtainBuilder("common")
                        .setActionName("openMainDrawer")
                        .build()
                        .call();
            }
        });
        fragBasecardBinding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The rewind item either shows the prompt or undoes; it never does both on one
                // click.
                if (item.getItemId() == R.id.rewind) {
                    if (!mCardViewModel.isShowUndoTip()) {
                        showUndoPrompt();
                    } else {
                        mCardViewModel.onUndoClick();
                    }
                }
                // Returns false for every item, so the click is reported as not handled.
                return false;
            }
        });
        setupliveData();
        // Hidden up front; the observer set up just above only delivers once the fragment is
        // started, so a stored card still shows the item after this line.
        fragBasecardBinding.toolbar.getMenu().getItem(0).setVisible(false);
        AndroidEventManager.getInstance().addEventListener(CardEventCode.becomeVip, this, true);
        return fragBasecardBinding.getRoot();
    }

    public void showUndoPrompt() {

        MaterialTapTargetPrompt.Builder tapTargetPrompt = new MaterialTapTargetPrompt.Builder(getActivity())
                .setPrimaryText(R.string.undo_tip_title)
                .setSecondaryText(R.string.undo_tip)
                .setAnimationInterpolator(new FastOutSlowInInterpolator())
                .setMaxTextWidth(R.dimen.tap_target_menu_max_width)
                .setBackgroundColour(getResources().getColor(R.color.deep_purple_A200))
                .setIcon(R.drawable.fragment_cards_toolbar_menu_rewind);
        // Assumes the toolbar's second child is its ActionMenuView and targets that view's last
        // child, the rightmost action item; otherwise the prompt is shown with no target set.
        View v = fragBasecardBinding.toolbar.getChildAt(1);
        if (v instanceof ActionMenuView) {
            ActionMenuView tmp = (ActionMenuView) v;
            View child = tmp.getChildAt(tmp.getChildCount() - 1);
            tapTargetPrompt.setTarget(child);
        }
        tapTargetPrompt.show();
    }

    private void setupliveData() {
        mCardViewModel.getLastPassCard().observe(this, new Observer<Card>() {
            @Override
            public void onChanged(@Nullable Card card) {
                // A null card hides item 0; any card shows it.
                if (card != null) {
                    fragBasecardBinding.toolbar.getMenu().getItem(0).setVisible(true);
                } else {
                    fragBasecardBinding.toolbar.getMenu().getItem(0).setVisible(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mCardViewModel.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ComponentCard.cardLog("BaseCardFragment " + hidden);

        // Hide and show transactions do not run onResume, so a fragment shown again refreshes the
        // view model here.
        if (hidden == false) {
            mCardViewModel.onResume();
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Params are read by position: 0 and 1 are unboxed as the request and result codes and 2
        // is the Intent; any other type fails the cast.
        if (event.getEventCode() == CardEventCode.onActivityResult) {
            mCardViewModel.onActivityResult((int) event.getParamAtIndex(0), (int) event.getParamAtIndex(1), (Intent) event.getParamAtIndex(2));
        } else if (event.getEventCode() == CardEventCode.onToolBarDrawable) {
            mCardViewModel.setToolbarNavigationIcon((Drawable) event.getParamAtIndex(0));

        } else if(event.getEventCode() == CardEventCode.becomeVip){
            mCardViewModel.becomeVip();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes all three listeners added in onCreateView.
        AndroidEventManager.getInstance().removeEventListener(CardEventCode.becomeVip, this);
        AndroidEventManager.getInstance().removeEventListener(CardEventCode.onActivityResult, this);
        AndroidEventManager.getInstance().removeEventListener(CardEventCode.onToolBarDrawable, this);

    }

}
