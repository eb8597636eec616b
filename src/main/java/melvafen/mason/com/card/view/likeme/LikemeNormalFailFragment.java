/*
 * Non-VIP screen shown when loading ends in state 3 or 7. State 7 shows a retry view that goes
 * back to the loading screen; any other state logs an empty-page event instead. A looping
 * four-page banner turns taps into a VIP upsell through the shared view model. A becomeVip event
 * moves the flow on to the VIP fail screen.
 */
package melvafen.mason.com.card.view.likeme;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import banner.listener.OnBannerListener;

import com.billy.cc.core.component.CC;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.androideventmanager.EventManager;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.core.LibBaseFragment;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.card.CardEventCode;
import melvafen.mason.com.card.R;
import melvafen.mason.com.card.databinding.FragLikemenormalfailBinding;
import melvafen.mason.com.card.view.adapter.NopersonBannerAdapter;
import melvafen.mason.com.card.viewmodel.CardViewModelFactory;
import melvafen.mason.com.card.viewmodel.LikemeViewModel;

public class LikemeNormalFailFragment extends LibBaseFragment implements EventManager.OnEventListener {

    FragLikemenormalfailBinding mFragLikemenormalfailBinding;
    LikemeViewModel mLikemeViewModel;
    NavController mNavController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view comes from the data binding, with the activity-scoped view model bound so
        // layout expressions can read it.
        mFragLikemenormalfailBinding = FragLikemenormalfailBinding.inflate(inflater, container, false);
        CardViewModelFactory cardViewModelFactory = CardViewModelFactory.getInstance(CC.getApplication());
        mLikemeViewModel = ViewModelProviders.of(getActivity(), cardViewModelFactory).get(LikemeViewModel.class);
        mFragLikemenormalfailBinding.setViewmodel(mLikemeViewModel);
        // Registers for becomeVip; onEventRunEnd acts on no other code.
        AndroidEventManager.getInstance().addEventListener(CardEventCode.becomeVip, this, true);
        return mFragLikemenormalfailBinding.getRoot();
    }

    @Override
    protected void initView() {
        // Found from the binding root; both the retry click and the becomeVip handler navigate
        // with it.
        mNavController = Navigation.findNavController(mFragLikemenormalfailBinding.getRoot());
        // Only state 7 shows the retry view. Any other value, including 3, hides it and counts the
        // page as empty.
        if (mLikemeViewModel.getViewState().getValue() == 7) {
            mFragLikemenormalfailBinding.netfailView.setVisibility(View.VISIBLE);
        }else {
            BaseFlurryAgent.logEvent("F1124_Normal_PLMPage_Empty");
            mFragLikemenormalfailBinding.netfailView.setVisibility(View.GONE);
        }
        setupBanner();
        mFragLikemenormalfailBinding.netfailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNavController.navigate(R.id.action_likemeNormalFailFragment_to_likemeLoadingFragment);
            }
        });
    }

    private void setupBanner() {
        mFragLikemenormalfailBinding.banner.setBannerStyle(1);
        //设置图片加载器
        mFragLikemenormalfailBinding.banner.setImageLoader(new NopersonBannerAdapter());
        //设置图片集合
        List<String> list = new ArrayList<>();
        // Four string entries, "0" to "3", go to NopersonBannerAdapter in this order; the click
        // switch below uses positions 0 to 3.
        list.add("0");
        list.add("1");
        list.add("2");
        list.add("3");
        mFragLikemenormalfailBinding.banner.setImages(list);
        //设置自动轮播
        mFragLikemenormalfailBinding.banner.isAutoPlay(true);
        mFragLikemenormalfailBinding.banner.isLoopPlay(true);
        mFragLikemenormalfailBinding.banner.setIndicatorGravity(6);
        //设置轮播时间
        mFragLikemenormalfailBinding.banner.setDelayTime(3000);
        //banner设置方法全部调用完毕时最后调用
        mFragLikemenormalfailBinding.banner.start();
        mFragLikemenormalfailBinding.banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Positions 1 to 3 each pick their own drawable, and 0 or any other position gets
                // the liked drawable; the source is 20 in every branch. Both are set before
                // showGetVipView because the activity reads them from the shared view model when
                // it builds the pay fragment.
                switch (position) {
                    case 1:
                        mLikemeViewModel.setVipDrawable(R.drawable.vip_image_chat);
                        mLikemeViewModel.setVipFrom(20);
                        break;
                    case 2:
                        mLikemeViewModel.setVipDrawable(R.drawable.vip_image_search);
                        mLikemeViewModel.setVipFrom(20);
                        break;
                    case 3:
                        mLikemeViewModel.setVipDrawable(R.drawable.vip_image_crads);
                        mLikemeViewModel.setVipFrom(20);
                        break;
                    default:
                        mLikemeViewModel.setVipDrawable(R.drawable.vip_image_liked);
                        mLikemeViewModel.setVipFrom(20);
                        break;
                }

                mLikemeViewModel.showGetVipView();
            }
        });
    }

    @Override
    public int getContentViewRes() {
        // Returns 0; the layout is inflated through the binding in onCreateView.
        return 0;
    }

    @Override
    public void onEventRunEnd(Event event) {
        // Once the user is VIP, the flow leaves the normal fail screen for the VIP fail screen.
        if (event.getEventCode() == CardEventCode.becomeVip) {
            mNavController.navigate(R.id.action_likemeNormalFailFragment_to_likemeVipFailFragment);
        }
    }
}
