/*
 * Shows the chat visitor list and routes every user action on it into the shared ChatViewModel.
 * onCreateView binds the layout, fetches the view model through the hosting activity and either
 * flags the net-fail view or starts the first load. onActivityCreated then sets up the swipe-menu
 * RecyclerView, its adapter, pull-to-refresh and load-more, so it relies on the binding and view
 * model from onCreateView. Refresh, load-more and both retry views all end in loadVisitor after a
 * delay on the application handler, and removal events from the view model reach the adapter 500
 * ms after they fire.
 */
package com.ralrofen.wooplusmvvm.chat.vistor;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.databinding.FragChatVistorBinding;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.wooplusmvvm.chat.ChatViewModel;
import com.ralrofen.wooplusmvvm.chat.NoDataClickListener;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import melvafen.mason.com.base.view.LoadMoreView;

public class VistorFragment extends Fragment implements NoDataClickListener {
    /**
     * Set in onCreateView and read by every handler; onSelect tests it for null to tell whether
     * the view has been built yet.
     */
    ChatViewModel mChatViewModel;
    FragChatVistorBinding mFragmentVistorBinding;
    /**
     * Created only in onActivityCreated, so it is null during onCreateView even though the removal
     * observer registered there uses it.
     */
    VistorAdapter vistorAdapter;

    public static VistorFragment newInstance() {
        return new VistorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mFragmentVistorBinding = FragChatVistorBinding.inflate(inflater, container, false);
        // Fetched through the hosting activity rather than created here, so this fragment works on
        // the activity's view model instance.
        mChatViewModel = V2MainActivity.obtainChatViewModel(getActivity());
        mFragmentVistorBinding.setViewmodel(mChatViewModel);
        mFragmentVistorBinding.setListener(this);

        // Without network show the net-fail view, otherwise load the visitors.
        if (!SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance())) {
            // Only the net-fail flag is set and no load starts, so the list stays empty until
            // onClickNetFailView retries.
            mChatViewModel.visitorNetFailView.set(true);
        } else {
            // The three-flag overload is also what both retry handlers use, while pull-to-refresh
            // and load-more use the two-flag overload.
            mChatViewModel.loadVisitor(true, true, true);
        }

        // Clearing earlier observers first stops a re-created view from stacking a second observer
        // on the same fragment owner, which would run each removal twice.
        mChatViewModel.getRemoveVisitor().removeObservers(this);
        mChatViewModel.getRemoveVisitor().observe(this,
                new Observer<Integer>() {
                    @Override
                    public void onChanged(@Nullable final Integer integer) {
                        // vistorAdapter is read when the runnable fires, not when the event
                        // arrives, so the adapter in place 500 ms later is the one that gets the
                        // removal.
                        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                vistorAdapter.remove(integer);
                            }
                        }, 500);
                    }
                });
        return mFragmentVistorBinding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built with the application context, not the activity.
        LinearLayoutManager manager = new LinearLayoutManager(MelvaFenApplication.getInstance());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mFragmentVistorBinding.recyclerView.setLayoutManager(manager);
        mFragmentVistorBinding.recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                mChatViewModel.onClickVisitor(position);
            }
        });
        vistorAdapter = new VistorAdapter(MelvaFenApplication.getInstance(), mChatViewModel);
        mFragmentVistorBinding.recyclerView.setAdapter(vistorAdapter);
        setupRefreshLayout();
    }

    private void setupRefreshLayout() {
        // The spinner gets a white background and a deep purple arrow.
        mFragmentVistorBinding.pullToRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mFragmentVistorBinding.pullToRefreshView.setColorSchemeColors(
                ContextCompat.getColor(getActivity(), R.color.deep_purple_A200));
        mFragmentVistorBinding.pullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 1200 ms after the pull and reuses the same two-flag call as
                // load-more, with its first flag true.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mChatViewModel.loadVisitor(true, true);
                    }
                }, 1200);
            }
        });

        // The header layout is inflated with no parent, so its root layout params are not applied
        // from a container.
        mFragmentVistorBinding.recyclerView.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.view_chat_list_top, null));

        // One LoadMoreView is both the footer and the load-more view, so the list shows its
        // load-more state in that footer.
        LoadMoreView headView = new LoadMoreView(getContext());
        mFragmentVistorBinding.recyclerView.addFooterView(headView);
        mFragmentVistorBinding.recyclerView.setLoadMoreView(headView);
        mFragmentVistorBinding.recyclerView.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // visitorHasMore is checked only when the delayed runnable fires, 1200 ms
                        // after the scroll, not when load-more is triggered.
                        if (!mChatViewModel.visitorHasMore.get().booleanValue()) {
                            // 提示不再支持加载更多了。
                            mFragmentVistorBinding.recyclerView.loadMoreFinish(false, false);
                        } else {
                            mChatViewModel.loadVisitor(false, true);
                        }
                    }
                }, 1200);
            }
        });

    }

    /**
     * Does nothing before onCreateView has set mChatViewModel; with an unread count of, for
     * example, 3 it notifies the adapter and reloads, while 0 or null leaves the list as it is.
     */
    public void onSelect() {
        if (mChatViewModel == null) {
            return;
        }
        if (mChatViewModel.visitorUnreadNum.get() != null && mChatViewModel.visitorUnreadNum.get() > 0) {
            vistorAdapter.onSelect();
            mChatViewModel.loadVisitor(false, true, false);
        }
    }

    @Override
    public void onClickNoDataView() {
        // The refreshing flag is set at once, so the loading state shows through the 1200 ms wait
        // before the reload.
        mChatViewModel.visitorFirstRefreshing.set(true);
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mChatViewModel.loadVisitor(true, true, true);
            }
        }, 1200);


    }

    @Override
    public void onClickNetFailView() {
        // Same retry path as onClickNoDataView: set the refreshing flag, then after 1200 ms do the
        // same three-flag load as the first load.
        mChatViewModel.visitorFirstRefreshing.set(true);
        MelvaFenApplication.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mChatViewModel.loadVisitor(true, true, true);
            }
        }, 1200);

    }
}
