/*
 * Shows a searchable user list driven by a SearchViewModel obtained through V2MainActivity, with
 * an options panel and an ethnicity chip panel that slide in from the top. onCreateView binds the
 * view model, the option listener and the main view model, then starts a load. onActivityCreated
 * builds the adapter, refresh layout, panels, toolbar and chips, then observes LiveData: new lists
 * replace the adapter contents and further lists are appended. A stored "search need refresh" flag
 * is set when chip choices change and cleared when a list arrives or a refresh runs. resume() and
 * refresh() use that flag to decide whether to reload.
 */
package com.ralrofen.wooplusmvvm.search;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.RegionActivity;
import com.ralrofen.melvafen.bean.JSONBean;
import com.ralrofen.melvafen.bean.KeyValueBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.databinding.FragmentSearchlistBinding;
import com.ralrofen.melvafen.sharedpreferences.MyPreferencesPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.wooplusmvp.payvip.PayVipFragment;
import com.ralrofen.wooplusmvp.view.MultipleTextViewGroup;
import com.ralrofen.wooplusmvp.view.SlideUp;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends Fragment {


    /**
     * Options panel over slideView, toggled by showPre(); refresh() does nothing while it is
     * shown.
     */
    SlideUp slideUp;
    /**
     * Animates the ethnicity chip group; setupSlideUp sets its end visibility to INVISIBLE.
     */
    SlideUp ethSlideUp;
    private FragmentSearchlistBinding mSearchlistBinding;
    private V2SearchListAdapter mSearchListAdapter;
    /**
     * Mirrors the view model's getCanLoadMore value and gates the load-more listener. It starts
     * true, so load-more works before any value has arrived.
     */
    boolean canLoadMore = true;
    /**
     * Request code for RegionActivity; onActivityResult passes the result to the view model.
     */
    public static final int REGION_REQUESTCODE = 1001;

    private SearchViewModel mSearchViewModel;

    public static SearchListFragment newInstance() {
        return new SearchListFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The null check covers a call that comes before onCreateView has obtained the view model.
     * With the flag unset, nothing reloads.
     */
    public void resume() {
        if (mSearchViewModel != null && MyPreferencesPreferences.fetchSearchNeedRefresh()) {
            mSearchViewModel.start();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fragment's view is returned unattached; the fragment manager adds it to the
        // container.
        mSearchlistBinding = FragmentSearchlistBinding.inflate(inflater, container, false);
        mSearchViewModel = V2MainActivity.obtainSearchViewModel(getActivity());
        mSearchlistBinding.setViewmodel(mSearchViewModel);
        mSearchlistBinding.setListener(getSearchOptionClickListener());
        mSearchlistBinding.setMainviewmodel(V2MainActivity.obtainViewModel(getActivity()));
        // start() runs on every view creation, so recreating the view triggers a new load.
        mSearchViewModel.start();
        return mSearchlistBinding.getRoot();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListAdapter();
        setupRefreshLayout();
        setupSlideUp();
        setupToolbar();
        setupMultiple();
        // The view model may be the same instance across view recreations. Dropping this
        // fragment's earlier observers on both list streams keeps each update from being applied
        // twice to the adapter.
        mSearchViewModel.getNewListBeas().removeObservers(this);
        mSearchViewModel.getMoreListBeas().removeObservers(this);
        mSearchViewModel.getNewListBeas().observe(this, new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> objects) {
                // Ends the pull spinner and replaces the whole list. The flag is cleared because
                // the fresh data already matches the current options.
                mSearchlistBinding.pullToRefreshView.setRefreshing(false);
                mSearchListAdapter.setList(objects);
                mSearchListAdapter.notifyDataSetChanged();
                MyPreferencesPreferences.resetSearchNeedRefresh();
            }
        });
        mSearchViewModel.getMoreListBeas().observe(this, new Observer<List<Object>>() {
            @Override
            public void onChanged(@Nullable List<Object> objects) {
                // Ends the load-more indicator and appends the page to what is already shown.
                mSearchlistBinding.pullToRefreshView.setLoading(false);
                mSearchListAdapter.addList(objects);
                mSearchListAdapter.notifyDataSetChanged();
                MyPreferencesPreferences.resetSearchNeedRefresh();
            }
        });
        mSearchViewModel.getCanLoadMore().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                canLoadMore = aBoolean;
            }
        });
        mSearchViewModel.getShowEthnicitySelectView().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The view model decides when the chip panel opens or closes; this only maps
                // true/false to VISIBLE/GONE.
                if (aBoolean) {
                    showEthnicitySelectView(View.VISIBLE);
                } else {
                    showEthnicitySelectView(View.GONE);
                }
            }
        });
        mSearchViewModel.getMultipleSelects().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> selects) {
                mSearchlistBinding.multipleGroup.setSelects(selects);
            }
        });
    }

    /**
     * Chip labels are the text of each ethnicity entry from JSONBean, in that order. The click
     * listener is set before setTextViews creates the chips.
     */
    private void setupMultiple() {

        List<String> textViewContents = new ArrayList<>();
        List<KeyValueBean> ethnicity = JSONBean.getJSONBean().getEthnicity();
        for (KeyValueBean keyValueBean : ethnicity) {
            textViewContents.add(keyValueBean.getText());
        }

        mSearchlistBinding.multipleGroup.setOnMultipleTVItemClickListener(new MultipleTextViewGroup.OnMultipleTVItemClickListener() {
            @Override
            public void onMultipleTVItemClick(View view, int position) {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    String content = textView.getText().toString();
                    List<String> selects = mSearchlistBinding.multipleGroup.getSelects();
                    // A tap toggles the chip: selected chips get the purple background and colour,
                    // unselected ones the grey line style.
                    if (selects.contains(content)) {
                        selects.remove(content);
                        view.setBackgroundResource(R.drawable.gary_line_btn);
                        textView.setTextColor(getResources().getColor(R.color.text66));
                        // Removing the last selection taps the ethnicity option in code, so the
                        // same path as a manual tap runs.
                        if (selects.size() == 0) {
                            //模拟点击
                            mSearchlistBinding.ethnicity.performClick();
                        }
                    } else {
                        // The first selection also highlights the ethnicity option itself, marking
                        // the filter as active.
                        if (selects.size() == 0) {
                            mSearchlistBinding.ethnicity.setTextColor(getResources().getColor(R.color.deep_purple_A200));
                            mSearchlistBinding.ethnicity.setBackgroundResource(R.drawable.fragment_search_option_select);
                        }
                        selects.add(content);
                        view.setBackgroundResource(R.drawable.fragment_search_option_select);
                        textView.setTextColor(getResources().getColor(R.color.deep_purple_A200));
                    }
                    // The view model gets the whole updated selection list, and the flag is set so
                    // the next refresh reloads.
                    mSearchViewModel.onMultipleTVItemClick(selects);

                    MyPreferencesPreferences.setSearchNeedRefresh();
                }
            }
        });

        mSearchlistBinding.multipleGroup.setTextViews(textViewContents);
    }

    /**
     * Opening makes the group INVISIBLE, so it takes layout space without being drawn. After 100
     * ms the scroll view moves to the bottom and the group slides in. Closing slides it out first
     * and sets it to GONE after 400 ms.
     */
    private void showEthnicitySelectView(int visibility) {
        mSearchlistBinding.ethLineTrlIv.setVisibility(visibility);
        mSearchlistBinding.ethLineLeft.setVisibility(visibility);
        mSearchlistBinding.ethLineRight.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            mSearchlistBinding.multipleGroup.setVisibility(View.INVISIBLE);
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    mSearchlistBinding.scrollView.fullScroll(ScrollView.FOCUS_DOWN);

                    ethSlideUp.show();
                }
            }, 100);

        } else {
            ethSlideUp.hide();

            // hide the group once the slide-out animation has finished
            MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchlistBinding.multipleGroup.setVisibility(View.GONE);
                }
            }, 400);
        }
    }

    /**
     * hide() is called before refresh(), because refresh() declines while slideUp.isShow() is
     * true. Closing also tells the view model the options view has gone.
     */
    public void showPre() {
        if (slideUp.isVisible()) {
            slideUp.hide();
            mSearchViewModel.onOptionViewHide();
            refresh();
        } else {
            slideUp.show();
        }
    }

    private void setupToolbar() {
        mSearchlistBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity instance is read from a static accessor and may be null, so the
                // drawer is opened only when it exists.
                if (V2MainActivity.getInsance() != null) {
                    V2MainActivity.getInsance().v2mainBinding.drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    private void setupSlideUp() {
        // Both panels start hidden at the top, with gestures off and no touchable area, so only
        // code can open or close them.
        slideUp = new SlideUp.Builder(mSearchlistBinding.slideView).withListeners(new SlideUp.Listener() {
            @Override
            public void onSlide(float percent) {

            }

            @Override
            public void onVisibilityChanged(int visibility) {
                // On close, the preference icon and text return to the closed style and the
                // activity is told VISIBLE. On open, an event is logged and the open style
                // applied. fullScreen(GONE) is called only when the request view is gone.
                if (visibility == View.GONE) {
                    mSearchlistBinding.preferenceIv.setImageResource(R.drawable.search_trl_close);
                    mSearchlistBinding.preferenceTv.setTextColor(getResources().getColor(R.color.tip_text));
                    ((V2MainActivity) getContext()).fullScreen(View.VISIBLE);
                } else {
                    FlurryAgent.logEvent("SearchList_Options_Display");
                    mSearchlistBinding.preferenceIv.setImageResource(R.drawable.search_trl_open);
                    mSearchlistBinding.preferenceTv.setTextColor(getResources().getColor(R.color.deep_purple_A200));
                    if (mSearchlistBinding.request.getVisibility() == View.GONE) {
                        ((V2MainActivity) getContext()).fullScreen(View.GONE);
                    }
                }
            }
        }).withTouchableArea(0)
                .withGesturesEnabled(false)
                .withStartGravity(Gravity.TOP)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        ethSlideUp = new SlideUp.Builder(mSearchlistBinding.multipleGroup).withListeners(new SlideUp.Listener() {
            @Override
            public void onSlide(float percent) {

            }

            @Override
            public void onVisibilityChanged(int visibility) {
                if (visibility == View.GONE) {
                    // After the chips slide away, the scroll view returns to the top.
                    mSearchlistBinding.scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }
        }).withTouchableArea(0)
                .withGesturesEnabled(false)
                .withStartGravity(Gravity.TOP)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN)
                .build();
        ethSlideUp.setEndVisiable(View.INVISIBLE);

    }

    private void setupListAdapter() {
        ListView listView = mSearchlistBinding.list;
        // The adapter starts with an empty list; the observers fill it.
        mSearchListAdapter = new V2SearchListAdapter(getActivity(), this, new ArrayList<Object>(0));
        listView.setAdapter(mSearchListAdapter);
    }

    private void setupRefreshLayout() {
        mSearchlistBinding.pullToRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mSearchlistBinding.pullToRefreshView.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.deep_purple_A200));
        mSearchlistBinding.pullToRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With more pages available, the load starts after 1200 ms. Without them, the
                // indicator is stopped at once so it does not keep spinning.
                if (canLoadMore) {
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSearchViewModel.loadMoreData();
                        }
                    }, 1200);
                } else {
                    mSearchlistBinding.pullToRefreshView.setLoading(false);
                }
            }
        });
        mSearchlistBinding.pullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture reloads the first page after 1200 ms.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSearchViewModel.loadNewData();
                    }
                }, 1200);
            }
        });
        // A tap on the network failure view reloads at once, with no delay.
        mSearchlistBinding.netfailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchViewModel.loadNewData();
            }
        });
    }

    /**
     * Resetting the flag before pullToRefresh means repeated calls do nothing until something sets
     * the flag again.
     */
    public void refresh() {
        if (MyPreferencesPreferences.fetchSearchNeedRefresh() && !slideUp.isShow()) {
            MyPreferencesPreferences.resetSearchNeedRefresh();
            pullToRefresh();
        }
    }

    public void pullToRefresh() {
        // This may be called from outside before the view exists, so it returns early when there
        // is no binding or list.
        if (mSearchlistBinding == null || mSearchlistBinding.list == null) {
            return;
        }
        // Jumps to the first row and hides the empty-result view, then posts autoRefresh to the
        // handler.
        mSearchlistBinding.list.setSelection(0);
        if (mSearchlistBinding.searchNoneRoot.getVisibility() == View.VISIBLE) {
            mSearchlistBinding.searchNoneRoot.setVisibility(View.GONE);
        }
        MelvaFenApplication.getHandler().post(new Runnable() {
            public void run() {
                mSearchlistBinding.pullToRefreshView.autoRefresh();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed straight to the view model, including the one for
        // REGION_REQUESTCODE.
        mSearchViewModel.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each option tap is forwarded to the view model, and most log an event first. Region, hot
     * user, active user and ethnicity require VIP; other users get the PayVipFragment dialog
     * instead.
     */
    private SearchOptionClickListener getSearchOptionClickListener() {
        return new SearchOptionClickListener() {
            @Override
            public void showPre() {
                FlurryAgent.logEvent("F1013");
                SearchListFragment.this.showPre();
            }

            @Override
            public void showMe() {
                mSearchViewModel.onShowMeClick();
            }

            @Override
            public void ageRange() {
                mSearchViewModel.onAgeRangeClick();
            }

            @Override
            public void region() {
                FlurryAgent.logEvent("F1014");
                // A VIP user opens RegionActivity with the current filter under
                // "intent_FilterBean"; the choice comes back through onActivityResult.
                if (UserBean.getUserBean().isVIP()) {
                    Intent i = new Intent(getContext(), RegionActivity.class);
                    i.putExtra("intent_FilterBean", mSearchViewModel.getFilterBean());
                    startActivityForResult(i, REGION_REQUESTCODE);
                } else {
                    FlurryAgent.logEvent("SearchList_Region_GetVIP");
                    ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));

                }

            }

            @Override
            public void distance() {
                FlurryAgent.logEvent("F1015");
                mSearchViewModel.onDistanceClick();
            }

            @Override
            public void hotUser() {
                FlurryAgent.logEvent("F1016");
                if (UserBean.getUserBean().isVIP()) {
                    mSearchViewModel.onVipClickHotUser();
                } else {
                    FlurryAgent.logEvent("SearchList_Hot_User_GetVIP");
                    ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));
                }
            }

            @Override
            public void activeUser() {
                FlurryAgent.logEvent("F1017");
                if (UserBean.getUserBean().isVIP()) {
                    mSearchViewModel.onVipClickActiveUser();
                } else {
                    FlurryAgent.logEvent("SearchList_Active_User_GetVIP");
                    ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));

                }
            }

            @Override
            public void ethnicity() {
                FlurryAgent.logEvent("F1018");
                if (UserBean.getUserBean().isVIP()) {
                    mSearchViewModel.onVipClickEthnicity();
                } else {
                    FlurryAgent.logEvent("SearchList_Ethnicity_GetVIP");
                    ((BaseActivity) getContext()).showDialogFragment(PayVipFragment.newInstance(R.drawable.vip_image_search, 14));

                }
            }

            @Override
            public void nextDone() {
                // Toggles the same options panel as showPre, but logs no event.
                SearchListFragment.this.showPre();
            }
        };
    }
}
