package com.ralrofen.wooplusmvvm.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.databinding.FragmmentV2chatBinding;
import com.ralrofen.wooplusmvp.RecentMessage.Conversation.ConversationFragment;
import com.ralrofen.wooplusmvvm.chat.admirers.AdmirersFragment;
import com.ralrofen.wooplusmvvm.chat.vistor.VistorFragment;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

/**
 * The main screen's chat tab: pages for chats, visitors and admirers under a tab row whose badges
 * show each page's unread count (ChatBindings). Selecting the visitors page marks its new visitors.
 */
public class V2ChatFragment extends Fragment {

    public static final int PAGE_CHAT = 0;
    public static final int PAGE_VISITORS = 1;
    public static final int PAGE_ADMIRERS = 2;

    FragmmentV2chatBinding mBinding;
    ConversationFragment mConversationFragment;
    VistorFragment mVistorFragment;
    AdmirersFragment mAdmirersFragment;

    public static V2ChatFragment newInstance() {
        return new V2ChatFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmmentV2chatBinding.inflate(inflater, container, false);
        mBinding.setViewmodel(V2MainActivity.obtainChatViewModel(getActivity()));
        mBinding.setMainviewmodel(V2MainActivity.obtainViewModel(getActivity()));
        mConversationFragment = new ConversationFragment();
        mVistorFragment = VistorFragment.newInstance();
        mAdmirersFragment = AdmirersFragment.newInstance();
        final String[] titles = {getString(R.string.v2chat_tab_chat), getString(R.string.v2chat_tab_visitors),
                getString(R.string.v2chat_tab_admirers)};
        mBinding.viewpager.setOffscreenPageLimit(2);
        mBinding.viewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case PAGE_VISITORS:
                        return mVistorFragment;
                    case PAGE_ADMIRERS:
                        return mAdmirersFragment;
                    default:
                        return mConversationFragment;
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        mBinding.viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == PAGE_VISITORS) {
                    mVistorFragment.onSelect();
                }
            }
        });
        mBinding.tabLayout.setViewPager(mBinding.viewpager);
        return mBinding.getRoot();
    }
}
