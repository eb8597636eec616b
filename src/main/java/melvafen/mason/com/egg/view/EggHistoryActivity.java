/*
 * Screen that shows the egg history as a paged list in a swipe-menu recycler view, backed by a
 * view model from a shared factory. onCreate binds the layout first so the view model exists
 * before the list setup and the first load use it. Pull-to-refresh and load-more each post a
 * delayed reload to the main thread, with different flag pairs. The delete button asks for
 * confirmation before clearing the history. The view model's emptyData and netFail observable
 * flags are shared between this activity and the bound layout.
 */
package melvafen.mason.com.egg.view;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import melvafen.mason.com.base.core.BaseLibBaseActivity;
import melvafen.mason.com.base.util.BaseFlurryAgent;
import melvafen.mason.com.base.util.BaseSystemUtils;
import melvafen.mason.com.base.view.DialogManager;
import melvafen.mason.com.egg.R;
import melvafen.mason.com.egg.databinding.ActEgghistoryBinding;
import melvafen.mason.com.egg.listener.EggHistoryClickListener;
import melvafen.mason.com.egg.view.adapter.EggHistoryAdapter;
import melvafen.mason.com.egg.viewmodel.EggHistoryViewModel;
import melvafen.mason.com.egg.viewmodel.EggViewModelFactory;

public class EggHistoryActivity extends BaseLibBaseActivity {

    ActEgghistoryBinding actEgghistoryBinding;
    EggHistoryViewModel eggHistoryViewModel;
    EggHistoryAdapter eggHistoryAdapter;
    EggHistoryClickListener eggHistoryClickListener;


    /**
     * Starts the screen only while the fragment is attached to an activity; otherwise the call
     * does nothing.
     */
    public static void start(Fragment fragment) {
        if (fragment.getActivity() != null) {
            Intent intent = new Intent(fragment.getActivity(), EggHistoryActivity.class);
            fragment.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupBinding();
        setupSwipeMenuRecyclerView();
        // The first load passes (true, true), unlike refresh (false, true) and load-more (false,
        // false); it relies on setupBinding having assigned the view model.
        eggHistoryViewModel.loadEggHistory(true,true);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.egg_history_title);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageButton moreBtn = (ImageButton)findViewById(R.id.more_btn);
        moreBtn.setImageResource(R.drawable.egg_history_delete);
        findViewById(R.id.more_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no data there is nothing to delete, so the tap neither logs an event nor
                // opens the dialog.
                if(eggHistoryViewModel.emptyData.get())
                    return;
                BaseFlurryAgent.logEvent("F1082");
                DialogManager.showCaution(EggHistoryActivity.this, getString(R.string.egg_history_delete_tip), getString(R.string.DELETE),getString(R.string.NOT_NOW), new DialogManager.OnClickDialogListener() {
                    @Override
                    public void onClickCancel(Dialog dialogInterface) {

                    }

                    @Override
                    public void onClickOk(Dialog dialogInterface) {
                        BaseFlurryAgent.logEvent("F1098_Eggs_HistoryList_Delete_Confirm");
                        // emptyData is raised before clearing, so the bound layout shows the empty
                        // state at once and later taps return early.
                        eggHistoryViewModel.emptyData.set(true);
                       eggHistoryViewModel.clearHistory();
                    }
                });
            }
        });
        BaseFlurryAgent.logEvent("F1081");
    }

    private void setupBinding() {
        // Inflated with no parent, then installed as the whole content view below.
        actEgghistoryBinding = ActEgghistoryBinding.bind(LayoutInflater.from(this).inflate(R.layout.act_egghistory, null, false));
        actEgghistoryBinding.setListener(getEggHistoryClickListener());
        // Must run before setViewmodel and before setupSwipeMenuRecyclerView, which passes the
        // view model to the adapter.
        eggHistoryViewModel = obtainChatViewModel(this);
        actEgghistoryBinding.setViewmodel(eggHistoryViewModel);
        setContentView(actEgghistoryBinding.getRoot());
    }

    private void setupSwipeMenuRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        actEgghistoryBinding.recyclerView.setLayoutManager(linearLayoutManager);
        actEgghistoryBinding.recyclerView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
            }
        });
        // The header and the footer wrap the adapter's rows in the recycler view.
        actEgghistoryBinding.recyclerView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.view_chat_list_top,null));
        eggHistoryAdapter = new EggHistoryAdapter(this,eggHistoryViewModel);
        actEgghistoryBinding.recyclerView.setAdapter(eggHistoryAdapter);
        //下拉刷新
        actEgghistoryBinding.pullToRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        actEgghistoryBinding.pullToRefreshView.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary_n));
        actEgghistoryBinding.pullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1200 ms on the main thread before reloading.
                BaseSystemUtils.executeMainThread(new Runnable() {
                    @Override
                    public void run() {
                        eggHistoryViewModel.loadEggHistory(false,true);
                    }
                }, 1200);
            }
        });
        //加载更多
        EggHistoryLoadMoreView footView = new EggHistoryLoadMoreView(this);
        // The same view is both the footer and the load-more view, so it receives the library's
        // loading, finished and error callbacks.
        actEgghistoryBinding.recyclerView.addFooterView(footView);
        actEgghistoryBinding.recyclerView.setLoadMoreView(footView);//设置加载更多View。
        actEgghistoryBinding.recyclerView.setLoadMoreListener(new SwipeMenuRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Also waits 1200 ms before asking the view model for the next page.
                BaseSystemUtils.executeMainThread(new Runnable() {
                             @Override
                             public void run() {
                                eggHistoryViewModel.loadEggHistory(false,false);
                             }
                         }
                        , 1200);
            }
        });
        // Connectivity is checked only once, at setup; nothing here clears netFail again.
        if (!BaseSystemUtils.isNetworkAvailable(this)) {
            eggHistoryViewModel.netFail.set(true);
        }
    }

    /**
     * ViewModelProviders keeps one instance per activity, so the same view model survives a
     * configuration change.
     */
    public EggHistoryViewModel obtainChatViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity, EggViewModelFactory.getInstance(activity.getApplication())).get(EggHistoryViewModel.class);
    }

    public melvafen.mason.com.egg.listener.EggHistoryClickListener getEggHistoryClickListener() {
        // Created once and reused; both callbacks currently do nothing when the bound views are
        // clicked.
        if (eggHistoryClickListener == null) {
            eggHistoryClickListener = new EggHistoryClickListener() {
                @Override
                public void onClickNoDataView() {

                }

                @Override
                public void onClickNetFailView() {

                }
            };
        }
        return eggHistoryClickListener;
    }
}
