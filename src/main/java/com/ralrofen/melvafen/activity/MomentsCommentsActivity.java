/*
 * Shows the replies to one moment, which the caller passes as the "intent_MomentsItemBean" extra,
 * and lets the user add or delete replies. refresh loads the first page, both on open and on
 * pull-down, and replaces the list. loadMore appends the next page using the last reply's rid as a
 * cursor, gated by canLoadMore, which is set from the server's more flag. Tapping a row stores it
 * in object as the target of the next reply. Sending posts the reply, and appends it locally when
 * every page is loaded. Deleting a reply removes it locally right after the request is sent.
 * mListBean is shared with the adapter, and the adapter can also return the moment itself as an
 * item, so tapped items are checked for either type.
 */
package com.ralrofen.melvafen.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.PopupMenu;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.MomentsCommentsAdapter;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.MomentsItemAuthorBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemReplyBean;
import com.ralrofen.melvafen.bean.MomentsItemReplysBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.RequestView;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestAutoErrorCallBack;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvvm.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MomentsCommentsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private SwipeRefreshView mPullToRefreshView;
    private ListView mListView;
    private MomentsCommentsAdapter mAdapter;
    private List<MomentsItemReplysBean> mListBean = new ArrayList<>();
    private MomentsItemBean mMomentsItemBean;
    private EditText mEditText;
    private View mSend;
    private RequestView mRequestView;
    /**
     * Becomes true only when the last refresh or loadMore response had more == 1. It gates pull-up
     * loading and decides whether a sent reply is appended locally.
     */
    private boolean canLoadMore = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The loading view is shown before the first refresh because refresh's error handler
        // offers a retry only while this view is still visible.
        mRequestView.startLoading();
        refresh();

    }
    private void init(){
        // Read first because the adapter and every request take mid and official from this bean,
        // so the caller must always supply the extra.
        mMomentsItemBean = (MomentsItemBean) getIntent().getSerializableExtra("intent_MomentsItemBean");
        // The layout is set inside init, before any findViewById call that depends on it.
        setContentView(R.layout.activity_moments_comments);
        ((TextView)findViewById(R.id.title)).setText(R.string.Comments);
        findViewById(R.id.back_btn).setOnClickListener(this);
        mRequestView = (RequestView) findViewById(R.id.request);
        mPullToRefreshView = (SwipeRefreshView) findViewById(R.id.pull_to_refresh_view);
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new MomentsCommentsAdapter(this,mMomentsItemBean,mListBean);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A fling closes the soft keyboard so it does not cover the list while the user
                // scrolls quickly.
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
                    ScreenUtils.hideSoftKeyboard(MomentsCommentsActivity.this);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mEditText = (EditText) findViewById(R.id.edittext_content);
        mSend = findViewById(R.id.send_btn);
        mSend.setOnClickListener(this);

        setupRefreshLayout();
    }

    /**
     * 设置SwipeRefreshLayout样式
     */
    private void setupRefreshLayout() {
        //设置下拉圆圈的背景
        mPullToRefreshView.setProgressBackgroundColorSchemeResource(R.color.white);
        mPullToRefreshView.setColorSchemeColors(ContextCompat.getColor(this, R.color.deep_purple_A200));
        mPullToRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When no more pages exist, the loading indicator is cleared at once. Otherwise
                // loadMore runs 1200 ms later and clears it itself on success or error.
                if(canLoadMore){
                    MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    },1200);
                }else {
                    mPullToRefreshView.setLoading(false);
                }

            }
        });
        //下拉刷新监听
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is posted after 1200 ms; refresh's success and error paths both call
                // setRefreshing(false) to end the spinner.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                },1200);
            }
        });
    }


    /**
     * Requests the first page of replies, with no last_id, for this moment's mid and official
     * flag. On success it replaces the list.
     */
    private void refresh(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("mid",mMomentsItemBean.getMid());
        // Concatenating with "" turns the official value into the string the query parameter
        // needs.
        params.addQueryStringParameter("official",mMomentsItemBean.getOfficial()+"");
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment_reply, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Hiding the request view here means any later refresh error no longer shows the
                // full-screen retry.
                mRequestView.setVisibility(View.GONE);
                mPullToRefreshView.setRefreshing(false);
                MomentsItemReplyBean bean = JSONObject.parseObject(result, MomentsItemReplyBean.class);
                // Only more == 1 allows further pages; any other value stops pull-up loading.
                canLoadMore = bean.getMore() == 1;
                // Clearing before addAll makes a refresh replace the list instead of appending the
                // first page again.
                mListBean.clear();
                mListBean.addAll(bean.getReplys());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                mPullToRefreshView.setRefreshing(false);
                // Retry is offered only when the initial load fails. A failed pull-down only stops
                // the spinner and keeps the current list.
                if(mRequestView.getVisibility() == View.VISIBLE){
                    mRequestView.showRefreshView(new Runnable() {
                        @Override
                        public void run() {
                            mRequestView.startLoading();
                            refresh();
                        }
                    },errorBean);
                }
            }
            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }

    private void loadMore(){
        // An empty list has no last rid to page from, so the indicator is cleared and nothing is
        // requested.
        if(mListBean.size() <= 0){
            mPullToRefreshView.setLoading(false);
            return;
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addQueryStringParameter("mid",mMomentsItemBean.getMid());
        params.addQueryStringParameter("official",mMomentsItemBean.getOfficial()+"");
        // Paging cursor: with 10 replies loaded, the 10th reply's rid is sent to fetch the replies
        // after it.
        params.addQueryStringParameter("last_id",mListBean.get(mListBean.size() -1).getRid());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.GET, HttpConstant.moment_reply, params, new RequestCustomCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                MomentsItemReplyBean bean = JSONObject.parseObject(result, MomentsItemReplyBean.class);
                mListBean.addAll(bean.getReplys());
                mAdapter.notifyDataSetChanged();
                // Updated after the append so the next pull-up follows the latest response's more
                // flag.
                canLoadMore = bean.getMore() == 1;
                mPullToRefreshView.setLoading(false);
            }
            @Override
            public void onError(@NonNull ErrorBean errorBean) {
                // On error only the indicator is cleared; canLoadMore is left unchanged, so the
                // next pull-up tries the same page again.
                mPullToRefreshView.setLoading(false);
            }
            @Override
            public boolean autoShowError() {
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.send_btn:
                // Input that Utils.isEmpty rejects is ignored, and nothing is sent.
                String content = mEditText.getText().toString();
                if(Utils.isEmpty(content)){
                    return;
                }
                final MomentsItemReplysBean bean = new MomentsItemReplysBean();
                // A reply is shown locally only when every page is loaded. Otherwise it would sit
                // in front of pages not yet fetched, and as the last row with no rid yet it would
                // become loadMore's last_id cursor.
                if(!canLoadMore){
                    // A reply to a tapped row refers to that row's author, whether the row is the
                    // moment or another reply.
                    if(object != null){
                        if(object instanceof MomentsItemBean){
                            bean.setRef(((MomentsItemBean)object).getAuthor());
                        }else {
                            bean.setRef(((MomentsItemReplysBean)object).getAuthor());
                        }
                    }
                    bean.setContent(content);
                    // The creation time is the current time in milliseconds since the epoch,
                    // stored as a string.
                    bean.setCreated_at(""+ new Date().getTime());
                    // The author is built from the current user so the local row renders as the
                    // user's own reply before the server confirms it.
                    MomentsItemAuthorBean author = new MomentsItemAuthorBean();
                    author.setDisplay_name(UserBean.getUserBean().getDisplay_name());
                    author.setGender(""+UserBean.getUserBean().getGender());
                    author.setUser_id(UserBean.getUserBean().getUser_id());
                    author.setPhoto_url(UserBean.getUserBean().getPhoto_url());
                    bean.setAuthor(author);
                    mListBean.add(bean);
                    mAdapter.notifyDataSetChanged();
                }

                ScreenUtils.closeInputMethod(this);
                // The scroll to the last position is posted 100 ms later, so it runs after this
                // click handler returns.
                MelvaFenApplication.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.smoothScrollToPosition(mListView.getCount());
                    }
                },100);
                // The reply is sent as body parameters for the same mid and official flag used to
                // load the list.
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                params.addBodyParameter("mid",mMomentsItemBean.getMid());
                params.addBodyParameter("official",mMomentsItemBean.getOfficial()+"");
                params.addBodyParameter("content",content);
                // The ref parameter carries the tapped row author's user id, matching the ref set
                // on the local bean.
                if(object != null){
                    if(object instanceof MomentsItemBean){
                        params.addBodyParameter("ref",((MomentsItemBean)object).getAuthor().getUser_id());
                    }else {
                        params.addBodyParameter("ref",((MomentsItemReplysBean)object).getAuthor().getUser_id());
                    }
                }

                HttpFactroy.HttpRequestFactroy(HttpConstant.moment_reply, params, new RequestAutoErrorCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // The server's id becomes the local reply's rid. This lets later delete
                        // and paging calls use it; until this returns, the rid is unset.
                        bean.setRid(jsonObject.getString("id"));
                    }

                });

            // The target is cleared so the next send is a plain comment unless another row is
            // tapped.
            object = null;
                // The hint and text are cleared to match the cleared reply target.
                mEditText.setHint("");
                mEditText.setText("");
                ScreenUtils.hideSoftKeyboard(this);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter item last tapped, either the moment or a reply. The next send reads it for the
     * ref and then resets it to null.
     */
    private Object object;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        // Users without an acceptable main photo are sent to upload one instead of replying.
        if(!SessionBean.checkMainPhotoIsOK()){
            startActivity(new Intent(this, UploadMainPhotoActivity.class));
            return;
        }
        object = adapterView.getAdapter().getItem(i);
        mEditText.setHint("");
        // Tapping the moment prepares a reply to its author with an @name hint, unless the current
        // user wrote it, in which case nothing more happens.
        if(object instanceof MomentsItemBean){
            if(UserBean.getUserBean().getUser_id().equals(((MomentsItemBean)object).getAuthor().getUser_id())){
                return;
            }
            mEditText.setText("");
            mEditText.setHint("@"+((MomentsItemBean)object).getAuthor().getDisplay_name());
            mEditText.requestFocus();
        }else {
            // Tapping one of the user's own replies opens a delete menu instead of starting a
            // reply; tapping anyone else's reply sets an @name hint.
            if(UserBean.getUserBean().getUser_id().equals(((MomentsItemReplysBean)object).getAuthor().getUser_id())){
                PopupMenu popupMenu = new PopupMenu(this, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.menu_moment_delete, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int id = menuItem.getItemId();
                        switch (id){
                            case R.id.delete_moments:
                                // The reply is looked up again by the tapped position i when the
                                // menu item is chosen.
                                final MomentsItemReplysBean bean = (MomentsItemReplysBean) mAdapter.getItem(i);
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                                params.addBodyParameter("mid",mMomentsItemBean.getMid());
                                params.addBodyParameter("official",mMomentsItemBean.getOfficial()+"");
                                params.addBodyParameter("rid",bean.getRid());

                                HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE,HttpConstant.moment_reply, params, new RequestCustomCallBack<String>() {
                                    @Override
                                    public boolean autoShowError() {
                                        return false;
                                    }
                                });
                                // The row is removed locally right after the request is sent,
                                // without waiting for the response, and errors are not displayed
                                // because autoShowError returns false.
                                mListBean.remove(bean);
                                mAdapter.notifyDataSetChanged();
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
                return;
            }
            mEditText.setText("");
            mEditText.setHint("@"+((MomentsItemReplysBean)object).getAuthor().getDisplay_name());
            mEditText.requestFocus();
        }
        // The tapped row is scrolled into view and the keyboard is opened so the user can type the
        // reply at once.
        mListView.smoothScrollToPosition(i);
        ScreenUtils.showSoftKeyboard(this);
    }
    //展示评论删除弹框
    public void showDeleteDialog(final int position){
        // A bottom-anchored dialog that deletes the reply at position with the same request and
        // local removal as the popup menu.
        final Dialog mDialog = new Dialog(this,R.style.TranslateDialog);
        mDialog.setContentView(R.layout.moments_delete_dialog);
        Window window = mDialog.getWindow();
        // 设置显示动画
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show);
        WindowManager.LayoutParams wl = mDialog.getWindow().getAttributes();
        // The dialog itself stays fully opaque, while dimAmount 0.5 darkens the window behind it
        // by half; the dimming takes effect through FLAG_DIM_BEHIND below.
        wl.alpha = 1.0f;
        wl.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(wl);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Tapping the dialog's container area dismisses it, just as the cancel button does.
        mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });

        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
            }
        });
        mDialog.findViewById(R.id.delete_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.cancel();
                // The dialog is dismissed first; the reply is then read from the adapter at the
                // position given when the dialog was opened.
                final MomentsItemReplysBean bean = (MomentsItemReplysBean) mAdapter.getItem(position);
                RequestParams params = new RequestParams();
                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                params.addBodyParameter("mid",mMomentsItemBean.getMid());
                params.addBodyParameter("official",mMomentsItemBean.getOfficial()+"");
                params.addBodyParameter("rid",bean.getRid());

                HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE,HttpConstant.moment_reply, params, new RequestCustomCallBack<String>() {
                    @Override
                    public boolean autoShowError() {
                        return false;
                    }
                });
                // As with the popup path, the reply leaves the list locally without waiting for
                // the server's answer.
                mListBean.remove(bean);
                mAdapter.notifyDataSetChanged();
            }
        });
        mDialog.show();
    }
}
