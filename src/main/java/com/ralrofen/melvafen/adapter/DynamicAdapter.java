/*
 * Backs a ListView of moment posts, turning each MomentsItemBean into a row with an author header,
 * location, time, first photo, up to seven liker heads, up to three comment lines, related-user
 * rows and, for official posts, a vote bar chart. When AdManager reports that ads are on, every
 * fifth list position is an ad row, so getCount, getItem and getItemViewType share one position
 * mapping that must stay in step. Most edits (delete, like, unlike, vote) change the shared item
 * list or its beans first, send an HTTP request without waiting for its answer, then call
 * notifyDataSetChanged or redraw part of the row. Comment taps leave through
 * OnCommentClickListener, and like and vote changes ask the owner to persist the list through
 * OnDataChange. The static getSpannableString overloads build the "name：text" lines with clickable
 * name spans and can be used without an adapter instance.
 */
package com.ralrofen.melvafen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.ImagePagerActivity;
import com.ralrofen.melvafen.activity.MomentsCommentsActivity;
import com.ralrofen.melvafen.activity.MomentsLikeActivity;
import com.ralrofen.melvafen.activity.MomentsMyCommentsActivity;
import com.ralrofen.melvafen.activity.SystemProfileActivity;
import com.ralrofen.melvafen.activity.UploadMainPhotoActivity;
import com.ralrofen.melvafen.bean.MomentItemNoticeBean;
import com.ralrofen.melvafen.bean.MomentsItemBean;
import com.ralrofen.melvafen.bean.MomentsItemLikesBean;
import com.ralrofen.melvafen.bean.MomentsItemLikesItemBean;
import com.ralrofen.melvafen.bean.MomentsItemNoticesBean;
import com.ralrofen.melvafen.bean.MomentsItemOptionsBean;
import com.ralrofen.melvafen.bean.MomentsItemPhotosBean;
import com.ralrofen.melvafen.bean.MomentsItemReplysBean;
import com.ralrofen.melvafen.bean.MomentsLikeBean;
import com.ralrofen.melvafen.bean.MomentsRelatedBean;
import com.ralrofen.melvafen.bean.MomentsRelatedDataBean;
import com.ralrofen.melvafen.bean.MyGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserClickSpan;
import com.ralrofen.melvafen.customview.CustomImageSpan;
import com.ralrofen.melvafen.customview.MomentsLikesHeaderView;
import com.ralrofen.melvafen.customview.URLSpanNoUnderline;
import com.ralrofen.melvafen.customview.moments.CustomHorizontalBarChartView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomDialog;
import com.ralrofen.melvafen.fragment.MomentsFragment;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.manager.MomentStatusManager;
import com.ralrofen.melvafen.manager.RedRemindManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.ad.AdManager;
import com.ralrofen.wooplusmvp.ad.ContentAdFetcher;
import com.ralrofen.wooplusmvp.ad.ContentAdPlacement;
import com.ralrofen.wooplusmvp.report.ReportBaseFragment;
import com.ralrofen.wooplusmvp.report.ReportUserFragment;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;
import com.ralrofen.wooplusmvp.view.LikeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态adapter
 */
public class DynamicAdapter extends BaseAdapter {
    /**
     * Log tag for the ad id debug lines written when an ad row is built.
     */
    private static final String TAG = "DynamicAdapter";
    /**
     * Backing list of real moments, with no ad slots in it. The constructor replaces this initial
     * empty list with the caller's own list object, so removals made here (delete, report) also
     * change the caller's list, and getMomentsItemBeans hands back that same object.
     */
    private List<MomentsItemBean> momentsItemBeans = new ArrayList<MomentsItemBean>();
    private Context context;
    /**
     * Receives comment-button and comment-line taps; getView and showComments call it without a
     * null check, so it must be set before those taps can happen.
     */
    private OnCommentClickListener commentListener;
    /**
     * Holds the bottom dialog built by showMoreDialog or showDeleteDialog; each call replaces it,
     * and the dialogs' click handlers read this field at the moment they are tapped.
     */
    private Dialog mDialog;
    /**
     * Most comment lines a row draws; when the total count exceeds it, the "view N comments" text
     * is shown as well.
     */
    private final int commentsLimited = 3;
    /**
     * Most liker heads a row draws; longer like lists turn on the "more" image instead of adding
     * heads.
     */
    private final int likesLimited = 7;
    /**
     * Values for showDeleteDialog's from argument: fromMoments deletes the whole moment,
     * fromComments deletes one reply.
     */
    private final int fromMoments = 1;
    private final int fromComments = 2;
    /**
     * Optional persistence hook; every call site checks it for null, so passing null only skips
     * saving after a like, an unlike or a vote.
     */
    private OnDataChange dataChange;
    /**
     * Bar views of each unvoted official poll, keyed by moment id, so a bar's click handler can
     * find all of its sibling bars and redraw them with percentages.
     */
    private Map<String, List<CustomHorizontalBarChartView>> allBarChartMap = new HashMap<>();
    /**
     * Position and view of the row bound most recently by getView, exposed through getPosition and
     * getmRootView; they follow binding order, not which row was tapped.
     */
    private int mPosition;
    private View mRootView;
    private final int showAdv = 4;
    //正常状态
    private final int NORMAL = 0;
    //广告
    private final int AdmobADVERTISEMENT_1 = 1;
    /**
     * Ad view types 1 to 4; getItemViewType rotates through them, and since ListView only recycles
     * a view into a slot of the same type, ad rows of one type reuse each other's views.
     */
    private final int AdmobADVERTISEMENT_2 = 2;
    private final int AdmobADVERTISEMENT_3 = 3;
    private final int AdmobADVERTISEMENT_4 = 4;
    /**
     * Keeps the given list itself, not a copy, so the caller and the adapter see the same
     * additions and removals; dataChange can only be set here, while the comment listener can be
     * swapped later.
     */
    public DynamicAdapter(Context context, OnCommentClickListener listener, OnDataChange dataChange, List<MomentsItemBean> momentsItemBeans) {
        this.context = context;
        this.commentListener = listener;
        this.dataChange = dataChange;
        this.momentsItemBeans = momentsItemBeans;
    }

    /**
     * Replaces the receiver of comment taps; rows already bound use the new one too, because their
     * click handlers read the field when tapped.
     */
    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.commentListener = listener;
    }


    /**
     * Furthest list position reached so far, used to log an analytics event while scrolling down;
     * it is only ever raised, so scrolling back up logs nothing.
     */
    int must_position=0;
    /**
     * Maps a list position to an index in momentsItemBeans. With ads on, (position + 1) / 5 counts
     * the ad slots at or before the position, e.g. position 10 skips the ads at 4 and 9 and
     * returns item 8. For an ad position it returns the same item as the position before it, so
     * only NORMAL rows should call it.
     */
    @Override
    public Object getItem(int position) {
        if(!AdManager.getInstance().showAd()) return momentsItemBeans.get(position);
        //如果开启了广告则实际位置 = 真实位置 - 插入的广告数
        return momentsItemBeans.get(position - (position + 1) / 5);
    }
    /**
     * Returns the live backing list, the same object the constructor received, so changes made
     * through it show up on the next notifyDataSetChanged.
     */
    public List<MomentsItemBean> getMomentsItemBeans() {
        return momentsItemBeans;
    }
    /**
     * Ids are plain list positions, ad slots included, so an id does not follow its moment across
     * inserts or deletes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Binds one row. For NORMAL rows it reuses the recycled view's ViewHolder or inflates and
     * caches a new one, attaches fresh click handlers that capture this position's bean, then
     * fills the content through initParams. Ad rows build a placement only when no recycled view
     * is given; a recycled ad view is returned as it is and keeps the ad it first loaded.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Logs the scroll event whenever the furthest position reached is a multiple of 3, e.g. at
        // 0, 3 and 6; positions behind the furthest one are ignored, and rebinding the furthest
        // one logs again.
        if(position>=must_position){
            must_position=position;
            if(must_position%3==0)
                FlurryAgent.logEvent("F1032");
        }

            // ListView only passes back a convertView created for the same view type, which is
            // what lets the NORMAL branch cast its tag to ViewHolder and lets the ad branches
            // reuse their views untouched.
            switch (getItemViewType(position)) {
                case NORMAL:

                    // Final so the click handlers below capture this row's bean; a later rebind of
                    // the view sets new handlers for the new bean.
                    final MomentsItemBean momentsItemBean = (MomentsItemBean) getItem(position);
                    ViewHolder holder;
                    if (convertView == null) {
                        holder = new ViewHolder();
                        // Inflated with a null parent, so the layout root's own layout parameters
                        // are not applied; the list supplies them when it adds the row.
                        convertView = LayoutInflater.from(context).inflate(R.layout.moments_dynamic_item, null);
                        holder.mRootView = convertView.findViewById(R.id.root);
                        holder.mHeaderViewGroup = (RelativeLayout) convertView.findViewById(R.id.author_header_view);
                        holder.mCommentTextView = (TextView) convertView.findViewById(R.id.dynamic_item_comment_all_textview);
                        holder.mNameTextView = (TextView) convertView.findViewById(R.id.author_name_textview);
                        holder.mContentTextView = (TextView) convertView.findViewById(R.id.dynamic_item_content_textview);
                        holder.mCreateTimeTextView = (TextView) convertView.findViewById(R.id.author_create_time_textview);
                        holder.mLocationTextView = (TextView) convertView.findViewById(R.id.author_location_textview);
                        holder.mCommentViewGroup = (LinearLayout) convertView.findViewById(R.id.dynamic_item_comment_viewgroup);
                        holder.mBarChartViewGroup = (LinearLayout) convertView.findViewById(R.id.dynamic_item_barchart_viewgroup);
                        holder.mNewCommentsViewGroup = (LinearLayout) convertView.findViewById(R.id.moments_new_comments);
                        holder.mLikesViewGroup = (LinearLayout) convertView.findViewById(R.id.dynamic_item_likes_viewgroup);
                        holder.mReleatedViewGroup = (LinearLayout) convertView.findViewById(R.id.related_root);
                        holder.mCommentButton = (Button) convertView.findViewById(R.id.dynamic_item_comment_button);
                        holder.mMoreButton = (Button) convertView.findViewById(R.id.dynamic_item_more_button);
                        holder.mLikeButton = (LikeView) convertView.findViewById(R.id.dynamic_item_like_button);
                        holder.mContentImageView = convertView.findViewById(R.id.moment_pic);
                        holder.mHeaderImageView = (ImageView) convertView.findViewById(R.id.author_header_imageview);
                        holder.mNewCommentsCountTextView = (TextView) convertView.findViewById(R.id.moments_new_comments_count_textview);
                        holder.mNewCommentsHeaderImageView = (ImageView) convertView.findViewById(R.id.moments_new_comments_header_imageview);
                        holder.mLocationImageView = (ImageView) convertView.findViewById(R.id.location_icon_imageview);

                    /*
                     * 为了能够响应链接的点击事件
                     */
                        holder.mCommentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                        // The holder rides on the view's tag and is read back from it when
                        // ListView hands this view in again as convertView.
                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }
                    setmRootView(convertView);
                    setPosition(position);
                    // Final copies for the listeners: rootView gives the comment button the row's
                    // measured height, viewHolder lets the like handlers reset or redraw this
                    // row's like views.
                    final View rootView = convertView;
                    final ViewHolder viewHolder = holder;
                    holder.mMoreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PopupMenu popupMenu = new PopupMenu(context, v);
                            // The menu depends on authorship: the session user's own moment gets
                            // the delete menu, anyone else's gets report and block. Authorship
                            // here is tested with SessionBean's user id, while initParams uses
                            // UserBean's id for the header.
                            if (SessionBean.getSessionBean().getSession().getUser().getUser_id().equals(momentsItemBean.getAuthor().getUser_id())) {
                                popupMenu.getMenuInflater().inflate(R.menu.menu_moment_delete, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.delete_moments:
                                                // Looks the moment up by mid rather than by
                                                // position, because the list may have changed since
                                                // this row was bound; only the first match is
                                                // deleted. The DELETE request is sent and the item
                                                // removed from the list and from MomentStatusManager
                                                // at once, without waiting for the server.
                                                for (int i = 0; i < momentsItemBeans.size(); i++) {
                                                    MomentsItemBean deleteItem = momentsItemBeans.get(i);
                                                    if (momentsItemBean.getMid().equals(deleteItem.getMid())) {
                                                        RequestParams params = new RequestParams();
                                                        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                                                        params.addBodyParameter("moment_id", momentsItemBean.getMid());
                                                        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment, params, new RequestCustomCallBack<String>(context) {
                                                            @Override
                                                            public boolean autoShowError() {
                                                                return false;
                                                            }
                                                        });
                                                        momentsItemBeans.remove(i);
                                                        MomentStatusManager.deleteMoment(deleteItem.getMid());
                                                        break;
                                                    }
                                                }
                                                // Runs even when no mid matched, so the list is
                                                // redrawn either way.
                                                notifyDataSetChanged();
                                                break;
                                            default:
                                                break;
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                popupMenu.getMenuInflater().inflate(R.menu.menu_moment_more, popupMenu.getMenu());
                                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem item) {
                                        switch (item.getItemId()) {
                                            case R.id.report:
                                                // Opens a report dialog aimed at the author and this
                                                // moment; the second constructor argument is the
                                                // same 3 that showMoreDialog passes.
                                                ReportUserFragment reportUserFragment = new ReportUserFragment(momentsItemBean.getAuthor().getUser_id(), 3);
                                                reportUserFragment.setMoment_id(momentsItemBean.getMid());
                                                reportUserFragment.setReportListener(new ReportBaseFragment.ReportListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        // A completed report removes that exact bean from
                                                        // the shared list and redraws, so the reported
                                                        // moment disappears from the feed.
                                                        momentsItemBeans.remove(momentsItemBean);
                                                        notifyDataSetChanged();
                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }

                                                    @Override
                                                    public void onFail() {

                                                    }
                                                });
                                                // The dialog fragment is only shown when the adapter
                                                // was built with a BaseActivity; with any other
                                                // context the fragment is created and left unused.
                                                if (context instanceof BaseActivity) {
                                                    ((BaseActivity) context).showDialogFragment(reportUserFragment);
                                                }
                                                break;
                                            case R.id.block:
                                                CustomDialog customDialog;
                                                // Block confirmation dialog; the buttons are looked
                                                // up and recoloured right after show(), cancel in
                                                // the secondary text colour and confirm in the error
                                                // colour.
                                                customDialog = new CustomDialog(context, context.getResources().getString(R.string.Userprofile_block_title),
                                                        context.getResources().getString(R.string.Userprofile_block_promp),
                                                        context.getResources().getString(R.string.Userprofile_block_add),
                                                        context.getResources().getString(R.string.Cancel));
                                                customDialog.show();
                                                customDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.secondary_text));
                                                customDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.error_dialog_n));
                                                customDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {


                                                    @Override
                                                    public void onClickOk(CustomDialog dialog) {
                                                        dialog.cancel();

                                                        RequestParams params = new RequestParams();
                                                        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                                                        params.addBodyParameter("target_id", momentsItemBean.getAuthor().getUser_id());
                                                        // Blocking waits for the server: only on success is
                                                        // the bean's block flag flipped, and the list is not
                                                        // redrawn, so the row stays in place. This request
                                                        // sets autoShowError to true, unlike the delete,
                                                        // like and vote requests in this adapter.
                                                        HttpFactroy.HttpRequestFactroy(HttpConstant.block, params, new RequestCustomCallBack<String>() {
                                                            @Override
                                                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                                                momentsItemBean.setBlock(!momentsItemBean.isBlock());
                                                            }

                                                            @Override
                                                            public boolean autoShowError() {
                                                                return true;
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onClickCancel(CustomDialog dialog) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                break;
                                            default:
                                                break;
                                        }
                                        return false;
                                    }
                                });
                            }
                            popupMenu.show();
                        }
                    });
                    holder.mLikeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Liking needs an approved main photo; without one the user is sent to
                            // the upload screen and the like view is reset to unliked.
                            if (!SessionBean.checkMainPhotoIsOK()) {
                                Intent intent = new Intent(context, UploadMainPhotoActivity.class);
                                context.startActivity(intent);
                                viewHolder.mLikeButton.deselectLike();
                                return;
                            }
                            // The local DB record, not the likes list, decides whether this tap
                            // likes or unlikes. The record is written or deleted before the
                            // request goes out, so the next tap toggles back even if the request
                            // failed.
                            if (DBDao.getMomentsLikeBean(momentsItemBean.getMid()) == null) {
                                FlurryAgent.logEvent("F1028");
                                DBDao.saveMomentsLike(new MomentsLikeBean(momentsItemBean.getMid()));
                                likeMoment(momentsItemBean, viewHolder);
                            } else {
                                DBDao.deleteMomentsLikeBean(momentsItemBean.getMid());
                                disLikeMoment(momentsItemBean, viewHolder);
                            }
                        }

                    });
                    holder.mLikesViewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, MomentsLikeActivity.class);
                            // Passes the whole bean to the likes screen as an extra.
                            intent.putExtra("intent_MomentsItemBean", momentsItemBean);
                            context.startActivity(intent);
                        }
                    });
                    holder.mCommentTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same main-photo check as the like button; once it passes, the "view
                            // N comments" text opens the full comments screen for this moment.
                            if (!SessionBean.checkMainPhotoIsOK()) {
                                Intent intent = new Intent(context, UploadMainPhotoActivity.class);
                                context.startActivity(intent);
                                viewHolder.mLikeButton.deselectLike();
                                return;
                            }

                            Intent intent = new Intent(context, MomentsCommentsActivity.class);
                            intent.putExtra("intent_MomentsItemBean", momentsItemBean);
                            context.startActivity(intent);
                        }
                    });
                    holder.mHeaderViewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Official moments (official == 1) open the system profile with no
                            // user id; others log an event and open the author's profile by user
                            // id.
                            if (momentsItemBean.getOfficial() == 1) {
                                Intent intent = new Intent(context, SystemProfileActivity.class);
                                context.startActivity(intent);
                            } else {
                                FlurryAgent.logEvent("F1052");
                                Intent intent = new Intent(context, V320UserprofileActivity.class);
                                intent.putExtra("intent_user_id", momentsItemBean.getAuthor().getUser_id());
                                context.startActivity(intent);
                            }

                        }
                    });
                    holder.mContentImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<MomentsItemPhotosBean> photosBeans = momentsItemBean.getPhotos();
                            // Collects every photo URL so the pager can page through all of them;
                            // this view is only visible when initParams found a non-empty photo
                            // list, so getPhotos() is non-null whenever it can be tapped.
                            String[] urls = new String[photosBeans.size()];
                            for (int i = 0; i < urls.length; i++) {
                                urls[i] = photosBeans.get(i).getUrl();
                            }
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            intent.putExtra("image_urls", urls);
                            // the row shows the moment's first photo
                            intent.putExtra("image_index", 0);
                            context.startActivity(intent);
                        }
                    });
                    holder.mCommentButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without an approved main photo the upload screen opens instead;
                            // otherwise the listener gets the list position and the row's measured
                            // height in pixels.
                            if (!SessionBean.checkMainPhotoIsOK()) {
                                Intent intent = new Intent(context, UploadMainPhotoActivity.class);
                                context.startActivity(intent);
                            } else {
                                FlurryAgent.logEvent("F1030");
                                commentListener.onCommentClick(position, rootView.getMeasuredHeight());
                            }

                        }
                    });
                    holder.mNewCommentsViewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The new-comments bar is only shown on position 0, so it clears the
                            // notice stored on item 0, passes 0 to
                            // RedRemindManager.notifyMomentsListener and redraws, which hides the
                            // bar.
                            Intent intent = new Intent(context, MomentsMyCommentsActivity.class);
                            context.startActivity(intent);
                            ((MomentsItemBean) getItem(0)).setMomentsNoticeBean(null);
                            RedRemindManager.notifyMomentsListener(0);
                            notifyDataSetChanged();
                        }
                    });


                    // Content is filled after the handlers are set; the position goes along so
                    // that only the first row can show the new-comments bar.
                    initParams(momentsItemBean, holder, position);
                    break;

                // Ad rows: each type asks AdManager for the next moment ad id and builds a content
                // ad placement from it. The four cases do the same work and differ only as view
                // types; a recycled ad view skips this block entirely.
                case AdmobADVERTISEMENT_1:
                    if (convertView == null) {
                        String adId = AdManager.getInstance().getNextMomentAd();
                        Log.d(TAG, "onBindViewHolder: " + adId);
                        ContentAdFetcher adFetcher = new ContentAdFetcher(adId);
                        ContentAdPlacement adPlacement = new ContentAdPlacement(adFetcher, 1);
                        convertView = adPlacement.getView(convertView, parent);
                    }
                    break;

                case AdmobADVERTISEMENT_2:
                    if (convertView == null) {
                        String adId = AdManager.getInstance().getNextMomentAd();
                        Log.d(TAG, "onBindViewHolder: " + adId);
                        ContentAdFetcher adFetcher = new ContentAdFetcher(adId);
                        ContentAdPlacement adPlacement = new ContentAdPlacement(adFetcher, 1);
                        convertView = adPlacement.getView(convertView, parent);
                    }
                    break;
                case AdmobADVERTISEMENT_3:
                    if (convertView == null) {
                        String adId = AdManager.getInstance().getNextMomentAd();
                        Log.d(TAG, "onBindViewHolder: " + adId);
                        ContentAdFetcher adFetcher = new ContentAdFetcher(adId);
                        ContentAdPlacement adPlacement = new ContentAdPlacement(adFetcher, 1);
                        convertView = adPlacement.getView(convertView, parent);
                    }
                    break;

                case AdmobADVERTISEMENT_4:
                    if (convertView == null) {
                        String adId = AdManager.getInstance().getNextMomentAd();
                        Log.d(TAG, "onBindViewHolder: " + adId);
                        ContentAdFetcher adFetcher = new ContentAdFetcher(adId);
                        ContentAdPlacement adPlacement = new ContentAdPlacement(adFetcher, 1);
                        convertView = adPlacement.getView(convertView, parent);
                    }

                    break;
            }

        return convertView;
    }

    /**
     * Fills every part of a NORMAL row from its bean. Order matters: the author branches set the
     * location icon, and the city check after them overrides it, so a moment with no city ends
     * with both location views INVISIBLE whatever branch ran.
     */
    private void initParams(MomentsItemBean momentsItemBean, ViewHolder holder, int position) {
        initLikes(momentsItemBean, holder);
        initComment(momentsItemBean, holder, position);
        initUserOrActivityJump(momentsItemBean, holder);
        // The name is skipped when author is null, but the branches below read getAuthor() for
        // every non-official moment, so only official moments can come without an author.
        if (momentsItemBean.getAuthor() != null) {
            holder.mNameTextView.setText(momentsItemBean.getAuthor().getDisplay_name());
        }
        // The notice bar belongs to the top row only; on any other position, or with no notice, it
        // is hidden, which also clears it from recycled views.
        if (momentsItemBean.getMomentsNoticeBean() != null && position == 0) {
            holder.mNewCommentsViewGroup.setVisibility(View.VISIBLE);
            MomentItemNoticeBean noticeBean = momentsItemBean.getMomentsNoticeBean().getNotice();
            holder.mNewCommentsCountTextView.setText(noticeBean.getCount() + " "
                    + context.getResources().getString(R.string.new_comments));
            UserInfoManager.displayUserHead(holder.mNewCommentsHeaderImageView, noticeBean.getUser_id(), noticeBean.getGender());
        } else {
            holder.mNewCommentsViewGroup.setVisibility(View.GONE);
        }
        // Official moments show the title with every link type made clickable and its underlines
        // stripped, plus the poll chart, and hide the more button.
        if (momentsItemBean.getOfficial() == 1) {
            UserInfoManager.displaySystemHead(holder.mHeaderImageView);
            holder.mBarChartViewGroup.setVisibility(View.VISIBLE);
            holder.mContentTextView.setVisibility(View.VISIBLE);
            holder.mContentTextView.setAutoLinkMask(Linkify.ALL);
            holder.mContentTextView.setText(momentsItemBean.getTitle());
            stripUnderlines(holder.mContentTextView);
            holder.mMoreButton.setVisibility(View.GONE);
            holder.mLocationImageView.setVisibility(View.GONE);
            initChartView(momentsItemBean, holder);
        } else if (UserBean.getUserBean().getUser_id().equals(momentsItemBean.getAuthor().getUser_id())) {

            // The session user's own moment loads the header through displayMasterHead and hides
            // the content text and chart.
            UserInfoManager.displayMasterHead(holder.mHeaderImageView, false, true);
            holder.mBarChartViewGroup.setVisibility(View.GONE);
            holder.mContentTextView.setVisibility(View.GONE);
            holder.mLocationImageView.setVisibility(View.VISIBLE);
            holder.mMoreButton.setVisibility(View.VISIBLE);
        } else {
            // Another user's moment loads the author's thumbnail; gender must be a numeric string,
            // since Integer.valueOf throws NumberFormatException on anything else.
            UserInfoManager.displayThumbnailUserHead(holder.mHeaderImageView, momentsItemBean.getAuthor().getUser_id(),
                    Integer.valueOf(momentsItemBean.getAuthor().getGender()));
            holder.mBarChartViewGroup.setVisibility(View.GONE);
            holder.mContentTextView.setVisibility(View.GONE);
            holder.mLocationImageView.setVisibility(View.VISIBLE);
            holder.mMoreButton.setVisibility(View.VISIBLE);
        }
        // An empty city makes both location views INVISIBLE rather than GONE, so they still take
        // up their space in the header.
        if (Utils.isEmpty(Utils.getCity(momentsItemBean.getAddress()))) {
            holder.mLocationImageView.setVisibility(View.INVISIBLE);
            holder.mLocationTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.mLocationImageView.setVisibility(View.VISIBLE);
            holder.mLocationTextView.setVisibility(View.VISIBLE);
            holder.mLocationTextView.setText(Utils.getCity(momentsItemBean.getAddress()));
        }
        // Only the first photo is drawn, from a small-size URL made by Utils; the full list goes
        // to the pager on tap.
        if (momentsItemBean.getPhotos() != null && momentsItemBean.getPhotos().size() > 0) {

            holder.mContentImageView.setVisibility(View.VISIBLE);
            UserInfoManager.displayPhoto(holder.mContentImageView,
                    Utils.getALiYunSmallPhotoUrl(momentsItemBean.getPhotos().get(0).getUrl()));
        } else {
            holder.mContentImageView.setVisibility(View.GONE);
        }
        // created_at is treated as seconds and multiplied by 1000 for the millisecond-based
        // TimeUtils calls; it must parse as a long, since Long.valueOf throws otherwise.
        // judgeThreeDays picks the format: 1 uses getMomentsHourTime, 2 the localized yesterday
        // string, anything else getMomentsDateTime.
        switch (TimeUtils.judgeThreeDays(Long.valueOf(momentsItemBean.getCreated_at()) * 1000)) {
            case 1:
                holder.mCreateTimeTextView.setText(TimeUtils.getMomentsHourTime(Long.valueOf(momentsItemBean.getCreated_at()) * 1000));
                break;
            case 2:
                holder.mCreateTimeTextView.setText(context.getResources().getString(R.string.moments_time_yesterday));
                break;
            default:
                holder.mCreateTimeTextView.setText(TimeUtils.getMomentsDateTime(Long.valueOf(momentsItemBean.getCreated_at()) * 1000));
        }
    }

    /**
     * 去除下划线
     */
    private void stripUnderlines(TextView view) {
        // Lays one URLSpanNoUnderline across the whole text, from 0 to its length, without
        // removing the spans already there; text that is not Spannable is left unchanged, and an
        // empty text gets a span covering nothing.
        URLSpanNoUnderline urlSpanNoUnderline = new URLSpanNoUnderline();
        if (view.getText() instanceof Spannable) {
            Spannable spannable = (Spannable) view.getText();
            spannable.setSpan(urlSpanNoUnderline, 0, spannable.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Rebuilds the related-users block from scratch on every bind, since the holder's group may
     * still hold rows from a recycled moment. Only entries of type "user" get a row: their data
     * string is parsed as JSON into MomentsRelatedDataBean, and tapping the row opens that user's
     * profile. Other types are skipped, and the group stays visible even if no entry produced a
     * row.
     */
    public void initUserOrActivityJump(MomentsItemBean momentsItemBean, ViewHolder holder) {
        if (momentsItemBean.getRelateds() != null && momentsItemBean.getRelateds().size() > 0) {
            holder.mReleatedViewGroup.setVisibility(View.VISIBLE);
            holder.mReleatedViewGroup.removeAllViews();
            for (int i = 0; i < momentsItemBean.getRelateds().size(); i++) {
                MomentsRelatedBean momentsRelatedBean = momentsItemBean.getRelateds().get(i);
                if ("user".equals(momentsRelatedBean.getType())) {
                    final MomentsRelatedDataBean momentsRelatedDataBean =
                            JSONObject.parseObject(momentsRelatedBean.getData(), MomentsRelatedDataBean.class);
                    View userView = LayoutInflater.from(context).inflate(R.layout.moments_dynamic_item_user, null);
                    UserInfoManager.displayUserHead(userView.findViewById(R.id.header),
                            momentsRelatedDataBean.getUser_id(), momentsRelatedDataBean.getGender());
                    ((TextView)(userView.findViewById(R.id.username))).setText(momentsRelatedDataBean.getDisplay_name());
                    userView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, V320UserprofileActivity.class);
                            intent.putExtra("intent_user_id", momentsRelatedDataBean.getUser_id());
                            context.startActivity(intent);
                        }
                    });
                    holder.mReleatedViewGroup.addView(userView);
                    if (i == 0) {
                        // Margins are set after addView because a view inflated with a null parent
                        // has no layout params until LinearLayout gives it default ones on adding.
                        // The first row gets 5dp below, later rows 5dp above and below.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userView.getLayoutParams();
                        params.setMargins(0, 0, 0, ScreenUtils.dip2px(5));
                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) userView.getLayoutParams();
                        params.setMargins(0, ScreenUtils.dip2px(5), 0, ScreenUtils.dip2px(5));
                    }
                }
            }
        } else {
            holder.mReleatedViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The count adds one for the moment's own text, which is drawn as the first comment line. E.g.
     * replys_count 5 plus text gives 6: the "view 6 comments" text appears and three lines are
     * drawn; replys_count 1 plus text gives two lines and no "view" text. The block is hidden when
     * the replies list is null, or when it is empty and there is no text.
     */
    public void initComment(MomentsItemBean momentsItemBean, ViewHolder holder, int position) {
        int tmp = momentsItemBean.getReplys_count();
        int commentCount = tmp + (Utils.isEmpty(momentsItemBean.getContent()) ? 0 : 1);
        if (momentsItemBean.getReplys() != null && (momentsItemBean.getReplys().size() > 0 ||
                !Utils.isEmpty(momentsItemBean.getContent())) && commentCount > 0) {
            holder.mCommentViewGroup.setVisibility(View.VISIBLE);
            if (commentCount > commentsLimited) {
                holder.mCommentTextView.setVisibility(View.VISIBLE);
                String str = context.getResources().getString(R.string.moments_view)
                        + " " + commentCount + " " + context.getResources().getString
                        (R.string.moments_view_comments);
                holder.mCommentTextView.setText(str);
                showComments(momentsItemBean.getReplys(), commentsLimited, momentsItemBean, holder, position);
            } else {
                holder.mCommentTextView.setVisibility(View.GONE);
                showComments(momentsItemBean.getReplys(), commentCount, momentsItemBean, holder, position);
            }
        } else {
            holder.mCommentViewGroup.setVisibility(View.GONE);
            holder.mCommentTextView.setVisibility(View.GONE);
        }
    }

    private void showComments(List<MomentsItemReplysBean> list, int limit, MomentsItemBean momentsItemBean, ViewHolder viewHolder, final int position) {
        // Clears the recycled lines without requesting a layout; the addView calls below request
        // one.
        viewHolder.mCommentViewGroup.removeAllViewsInLayout();
        MomentsItemReplysBean replysBean = null;
        for (int i = 0; i < limit; i++) {
            SpannableString spannableString = new SpannableString("");
            View itemView = LayoutInflater.from(context).inflate(R.layout.moments_dynamic_item_commently, null);
            TextView commentContentTextView = (TextView) itemView.findViewById(R.id.circle_item_commentContentTx);

            // Lets the name spans inside each line receive taps.
            commentContentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            if (i == 0 && !Utils.isEmpty(momentsItemBean.getContent())) {

                replysBean = new MomentsItemReplysBean();
                replysBean.setAuthor(momentsItemBean.getAuthor());
                replysBean.setContent(momentsItemBean.getContent());
                replysBean.setCreated_at(momentsItemBean.getCreated_at());
                replysBean.setMomentsContent(true);
                spannableString = getSpannableString(momentsItemBean, null, true);
            } else if (list != null && list.size() > 0) {
                if (!Utils.isEmpty(momentsItemBean.getContent())) {
                    // With the text line at 0, line i shows reply i - 1; e.g. three replies and
                    // limit 3 give the text, reply 0 and reply 1.
                    if (list.size() < i || i <= 0) {
                        continue;
                    }
                    replysBean = list.get(i - 1);
                } else {
                    // Without a text line, line i shows reply i directly.
                    if (list.size() <= i) {
                        continue;
                    }
                    replysBean = list.get(i);
                }
                if (replysBean.getAuthor() == null) {
                    continue;
                }

                spannableString = getSpannableString(null, replysBean, false);
            } else {
                replysBean = null;
            }

            commentContentTextView.setText(spannableString);
            /*
             * 去除下划线
             */
            stripUnderlines(commentContentTextView);
            // The tag is read back by the click handler to tell the moment-text line, the session
            // user's own replies and other replies apart.
            commentContentTextView.setTag(replysBean);
            viewHolder.mCommentViewGroup.addView(itemView);
            commentContentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SessionBean.checkMainPhotoIsOK()) {
                        Intent intent = new Intent(context, UploadMainPhotoActivity.class);
                        context.startActivity(intent);
                        return;
                    }
                    if (!v.isClickable()) {
                        return;
                    }
                    MomentsItemReplysBean replysBean = (MomentsItemReplysBean) v.getTag();
                    if ((replysBean == null || replysBean.isMomentsContent()) && ((MomentsItemBean) getItem(position)).getAuthor().getUser_id().
                            equals(SessionBean.getSessionBean().getSession().getUser().getUser_id())) {
                        // 作者点击自己动态的正文时不做处理
                        return;
                    } else if (replysBean != null && replysBean.getAuthor().getUser_id().
                            equals(SessionBean.getSessionBean().getSession().getUser().getUser_id())) {
                        // The session user's own reply gets a delete menu. The moment is fetched
                        // through getItem with the position captured at bind time, the reply is
                        // found again in its current list by rid, the DELETE is sent and the entry
                        // removed at once; a null entry met before the match ends the search with
                        // no redraw.
                        PopupMenu popupMenu = new PopupMenu(context, v);
                        popupMenu.getMenuInflater().inflate(R.menu.menu_moment_delete, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.delete_moments:
                                        List<MomentsItemReplysBean> deleteBeans = ((MomentsItemBean) getItem(position)).getReplys();
                                        for (int i = 0; i < deleteBeans.size(); i++) {
                                            MomentsItemReplysBean deleteBean = deleteBeans.get(i);
                                            if (deleteBean == null) {
                                                return false;
                                            }
                                            if (replysBean != null && replysBean.getRid() != null && deleteBean != null && replysBean.getRid().equals(deleteBean.getRid())) {
                                                RequestParams params = new RequestParams();
                                                params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                                                params.addBodyParameter("mid", ((MomentsItemBean) getItem(position)).getMid());
                                                params.addBodyParameter("official", "" + ((MomentsItemBean) getItem(position)).getOfficial());
                                                params.addBodyParameter("rid", deleteBean.getRid());
                                                HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment_reply, params, new RequestCustomCallBack<String>(context) {
                                                    @Override
                                                    public boolean autoShowError() {
                                                        return false;
                                                    }
                                                });
                                                deleteBeans.remove(i);
                                                break;
                                            }
                                        }
                                        notifyDataSetChanged();
                                }
                                return false;
                            }
                        });
                        popupMenu.show();
                    } else {
                        // Any other line, including another user's reply or the moment text seen
                        // by a non-author, goes to the listener. A tap within 500 ms of
                        // UserClickSpan.clickTime, before or after it, is dropped.
                        long currentTime = System.currentTimeMillis();
                        boolean isCancelFastClick = Math.abs(UserClickSpan.clickTime - currentTime) < 500;
                        if (isCancelFastClick) {
                            return;
                        }

                        // The y passed on is the bottom of the tapped line measured from the top
                        // of the holder's root view: e.g. root at screen y 300, line at 420 with
                        // height 40 gives 160.
                        int[] itemLocation = new int[2];
                        viewHolder.mRootView.getLocationOnScreen(itemLocation);
                        int[] clickLocation = new int[2];
                        v.getLocationOnScreen(clickLocation);
                        commentListener.onCommentItemClick(position, clickLocation[1] - itemLocation[1] + v.getMeasuredHeight(), replysBean);
                    }
                }
            });
        }
    }



    /**
     * True when the moment has its own text, the same test initComment and showComments use to
     * decide whether a text line leads the comments.
     */
    public static boolean checkMomentsItemBean(MomentsItemBean bean) {
        return !Utils.isEmpty(bean.getContent()) ;
    }

    public static SpannableString getSpannableString(MomentsItemBean momentsItemBean, MomentsItemReplysBean momentsItemReplysBean,
                                                     boolean isFromMoments) {
        int nameLength = 0;
        int refLength = 0;
        String content;
        int refIndex = 0;
        SpannableString spannableString;
        if (isFromMoments) {
            // nameLength counts the name plus the one-character colon, so the first span ends
            // right before the text.
            nameLength = momentsItemBean.getAuthor().getDisplay_name().length() + nameLength + 1;
            content = momentsItemBean.getContent();

            spannableString = new SpannableString(momentsItemBean.getAuthor().getDisplay_name() + "：" +
                    content);
            spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemBean.getAuthor().getUser_id(),
                    momentsItemBean.getAuthor().getDisplay_name(), MelvaFenApplication.getInstance().
                    getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // A reference back to the reply's own author falls through to the plain form, so
            // nobody is shown mentioning themself.
            if (momentsItemReplysBean.getRef() != null && !momentsItemReplysBean.getAuthor().getUser_id().equals(momentsItemReplysBean.getRef().getUser_id())) {
                nameLength = momentsItemReplysBean.getAuthor().getDisplay_name().length() + nameLength + 1;
                content = momentsItemReplysBean.getContent() == null ? "" : momentsItemReplysBean.getContent();
                // refIndex skips the "@", but the second span still starts at nameLength, so the
                // "@" takes the referenced user's colour and click.
                refIndex = nameLength + 1;
                refLength = refIndex + momentsItemReplysBean.getRef().getDisplay_name().length();
                spannableString = new SpannableString(momentsItemReplysBean.getAuthor().getDisplay_name() + "：@" +
                        momentsItemReplysBean.getRef().getDisplay_name() + " " + content);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemReplysBean.getAuthor().getUser_id(),
                        momentsItemReplysBean.getAuthor().getDisplay_name(),
                        MelvaFenApplication.getInstance().getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemReplysBean.getRef().getUser_id(),
                                momentsItemReplysBean.getRef().getDisplay_name(),
                                MelvaFenApplication.getInstance().getResources().getColor(R.color.supplement_n)), nameLength, refLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                nameLength = momentsItemReplysBean.getAuthor().getDisplay_name().length() + nameLength + 1;
                content = momentsItemReplysBean.getContent() == null ? "" : momentsItemReplysBean.getContent();

                spannableString = new SpannableString(momentsItemReplysBean.getAuthor().getDisplay_name() + "：" +
                        content);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemReplysBean.getAuthor().getUser_id(),
                        momentsItemReplysBean.getAuthor().getDisplay_name(), MelvaFenApplication.getInstance().
                        getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }


    public static SpannableStringBuilder getSpannableString(MomentsItemBean momentsItemBean, Object bean, boolean isFromMoments) {
        int nameLength = 0;
        int refLength = 0;
        String content;
        int refIndex = 0;
        SpannableStringBuilder spannableString = null;
        if (isFromMoments) {
            nameLength = momentsItemBean.getAuthor().getDisplay_name().length() + nameLength + 1;
            content = momentsItemBean.getContent();

            spannableString = new SpannableStringBuilder(momentsItemBean.getAuthor().getDisplay_name() + "：" +
                    content);
            spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemBean.getAuthor().getUser_id(),
                    momentsItemBean.getAuthor().getDisplay_name(), MelvaFenApplication.getInstance().
                    getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (bean instanceof MomentsItemReplysBean) {
            MomentsItemReplysBean momentsItemReplysBean = (MomentsItemReplysBean) bean;
            if (momentsItemReplysBean.getRef() != null) {
                nameLength = momentsItemReplysBean.getAuthor().getDisplay_name().length() + nameLength + 1;
                content = momentsItemReplysBean.getContent() == null ? "" : momentsItemReplysBean.getContent();
                refIndex = nameLength + 1;
                refLength = refIndex + momentsItemReplysBean.getRef().getDisplay_name().length();
                spannableString = new SpannableStringBuilder(momentsItemReplysBean.getAuthor().getDisplay_name() + "：@" +
                        momentsItemReplysBean.getRef().getDisplay_name() + " " + content);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemReplysBean.getAuthor().getUser_id(),
                        momentsItemReplysBean.getAuthor().getDisplay_name(),
                        MelvaFenApplication.getInstance().getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemReplysBean.getRef().getUser_id(),
                                momentsItemReplysBean.getRef().getDisplay_name(),
                                MelvaFenApplication.getInstance().getResources().getColor(R.color.supplement_n)), nameLength, refLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                nameLength = momentsItemReplysBean.getAuthor().getDisplay_name().length() + nameLength + 1;
                content = momentsItemReplysBean.getContent() == null ? "" : momentsItemReplysBean.getContent();

                spannableString = new SpannableStringBuilder(momentsItemReplysBean.getAuthor().getDisplay_name() + "：" +
                        content);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), momentsItemReplysBean.getAuthor().getUser_id(),
                        momentsItemReplysBean.getAuthor().getDisplay_name(), MelvaFenApplication.getInstance().
                        getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (bean instanceof MomentsItemNoticesBean) {
            // Notices name their speaker through getUser() rather than getAuthor(), with the same
            // span layout as replies.
            MomentsItemNoticesBean noticesBean = (MomentsItemNoticesBean) bean;
            if (noticesBean.getRef() != null) {
                nameLength = noticesBean.getUser().getDisplay_name().length() + nameLength + 1;
                content = noticesBean.getContent() == null ? "" : noticesBean.getContent();
                refIndex = nameLength + 1;
                refLength = refIndex + noticesBean.getRef().getDisplay_name().length();


                spannableString = new SpannableStringBuilder(noticesBean.getUser().getDisplay_name() + "：@" +
                        noticesBean.getRef().getDisplay_name() + " " + content);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), noticesBean.getUser().getUser_id(),
                        noticesBean.getUser().getDisplay_name(),
                        MelvaFenApplication.getInstance().getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), noticesBean.getRef().getUser_id(),
                                noticesBean.getRef().getDisplay_name(),
                                MelvaFenApplication.getInstance().getResources().getColor(R.color.supplement_n)), nameLength, refLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                nameLength = noticesBean.getUser().getDisplay_name().length() + nameLength + 1;
                content = noticesBean.getContent() == null ? "" : noticesBean.getContent();

                // Type "2" notices show an image instead of their text: the placeholder "[heart]"
                // after the colon is covered by a CustomImageSpan, e.g. for the name "Ann" the
                // span runs from 4 to 11. The drawable is sized 16.5 by 15 times the screen
                // density and truncated to int, so at density 3 the width 49.5 becomes 49 pixels.
                if ("2".equals(noticesBean.getType())) {
                    Drawable drawable = MelvaFenApplication.getInstance().getResources().
                            getDrawable(R.drawable.details_like_slick);
                    drawable.setBounds(0, 0, (int) (ScreenUtils.getDensity(MelvaFenApplication.getInstance()) * 16.5), (int) (ScreenUtils.getDensity(MelvaFenApplication.getInstance()) * 15));
                    CustomImageSpan customImageSpan = new CustomImageSpan(drawable);
                    spannableString = new SpannableStringBuilder(noticesBean.getUser().getDisplay_name() + "：[heart]");
                    spannableString.setSpan(customImageSpan, noticesBean.getUser().getDisplay_name().length() + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString = new SpannableStringBuilder(noticesBean.getUser().getDisplay_name() + "：" +
                            content);
                }
                spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), noticesBean.getUser().getUser_id(),
                        noticesBean.getUser().getDisplay_name(), MelvaFenApplication.getInstance().
                        getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (bean instanceof MyGiftBean) {
            // Gifts name the sender and show the gift words, or the same image span when the
            // commodity type is "2"; null gift words become an empty string.
            MyGiftBean giftBean = (MyGiftBean) bean;
            nameLength = giftBean.getSender().getDisplay_name().length() + nameLength + 1;
            content = giftBean.getGift_words() == null ? "" : giftBean.getGift_words();

            if ("2".equals(giftBean.getCommodity().getType())) {
                Drawable drawable = MelvaFenApplication.getInstance().getResources().
                        getDrawable(R.drawable.details_like_slick);
                drawable.setBounds(0, 0, (int) (ScreenUtils.getDensity(MelvaFenApplication.getInstance()) * 16.5), (int) (ScreenUtils.getDensity(MelvaFenApplication.getInstance()) * 15));
                CustomImageSpan customImageSpan = new CustomImageSpan(drawable);
                spannableString = new SpannableStringBuilder(giftBean.getSender().getDisplay_name() + "：[heart]");
                spannableString.setSpan(customImageSpan, giftBean.getSender().getDisplay_name().length() + 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannableString = new SpannableStringBuilder(giftBean.getSender().getDisplay_name() + "：" +
                        content);
            }
            spannableString.setSpan(new UserClickSpan(MelvaFenApplication.getInstance().currentActivity(), giftBean.getSender().getUser_id(),
                    giftBean.getSender().getDisplay_name(), MelvaFenApplication.getInstance().
                    getResources().getColor(R.color.deep_purple_A200)), 0, nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Rebuilds the likes strip: the count label from likes_count, with the singular wording only
     * at exactly 1, up to likesLimited heads from the start of the list, and the "more" image when
     * the list is longer, e.g. 9 likes show 7 heads plus the image. Entries without a user are
     * skipped but still use up one of the seven places. It also syncs the like button with the
     * local DB.
     */
    private void initLikes(MomentsItemBean momentsItemBean, ViewHolder holder) {
        List<MomentsItemLikesBean> list = momentsItemBean.getLikes();
        if (list != null && list.size() > 0) {
            holder.mLikesViewGroup.setVisibility(View.VISIBLE);
            // Clears whatever a recycled row left before one new strip is inflated and added at
            // the end.
            holder.mLikesViewGroup.removeAllViewsInLayout();
            int count = list.size();
            View likesView = LayoutInflater.from(context).inflate(R.layout.moments_dynamic_item_likes, null);
            LinearLayout mHeaderLayout = (LinearLayout) likesView.findViewById(R.id.moments_likes_container);
            TextView mMomentsLikesTextView = (TextView) likesView.findViewById(R.id.dynamic_item_like_all_textview);
            ImageView mMoreImageView = (ImageView) likesView.findViewById(R.id.moments_likes_more_imageview);
            String likeCount = momentsItemBean.getLikes_count() == 1 ? (momentsItemBean.getLikes_count() + " " +
                    context.getResources().getString(R.string.moments_like) + " ") : (momentsItemBean.getLikes_count() + " " +
                    context.getResources().getString(R.string.moments_likes) + " ");
            mMomentsLikesTextView.setText(likeCount);
            if (count > likesLimited) {
                count = likesLimited;
                mMoreImageView.setVisibility(View.VISIBLE);
            } else {
                count = list.size();
                mMoreImageView.setVisibility(View.GONE);
            }
            for (int i = 0; i < count; i++) {
                MomentsItemLikesBean bean = list.get(i);
                if (bean == null || bean.getUser() == null) {
                    continue;
                }

                MomentsLikesHeaderView momentsLikesHeaderView = new MomentsLikesHeaderView(context);
                ImageView headerImageView = (ImageView) momentsLikesHeaderView.findViewById(R.id.moments_likes_header_imageview);
                // Finding the session user among the drawn likers writes the DB like record, so
                // the button below turns on even if this device never stored the like; likers past
                // the first seven are not checked.
                if (UserBean.getUserBean().getUser_id().equals(bean.getUser().getUser_id())) {
                    UserInfoManager.displayMasterHead(headerImageView, false, true);

                    DBDao.saveMomentsLike(new MomentsLikeBean(momentsItemBean.getMid()));
                } else {
                    UserInfoManager.displayThumbnailUserHead(headerImageView, bean.getUser().getUser_id(),
                            Integer.valueOf(bean.getUser().getGender()));
                }

                mHeaderLayout.addView(momentsLikesHeaderView);

            }

            // The button follows the DB record, read after the sync above, not the list.
            if (DBDao.getMomentsLikeBean(momentsItemBean.getMid()) != null) {
                holder.mLikeButton.setLiked();
            } else {
                holder.mLikeButton.deselectLike();
            }

            holder.mLikesViewGroup.addView(likesView);


        } else {
            // With no likes the strip is hidden and the button forced off, whatever the DB record
            // says.
            holder.mLikesViewGroup.setVisibility(View.GONE);
            holder.mLikeButton.deselectLike();
        }

    }

    /**
     * 官方动态的投票柱状图
     */
    private void initChartView(final MomentsItemBean momentsItemBean, final ViewHolder holder) {
        // Builds the official poll, one bar per option. Before voting (voted == 0) the bars show
        // only option names and wait for a tap; after voting they show each option's share in
        // alternating light and dark colours. Shares are rounded with Math.rint and any gap from
        // 100 is added to the largest bar, e.g. three options at a third each give 33, 33, 33, and
        // the first becomes 34.
        List<CustomHorizontalBarChartView> chartViews = new ArrayList<>();
        // Cleared on each bind because a recycled row may still hold another poll's bars.
        holder.mBarChartViewGroup.removeAllViews();
        final List<MomentsItemOptionsBean> list = momentsItemBean.getOptions();
        if (momentsItemBean.getOfficial() == 1 && list != null && list.size() > 0) {
            CustomHorizontalBarChartView customHorizontalBarChartView, maxBarChartView = null;
            MomentsItemOptionsBean bean;
            int maxBarChartViewIndex = -1;
            int percent, maxPercent = 0, percentCount = 0;
            if (momentsItemBean.getVoted() == 0) {
                for (int i = 0; i < list.size(); i++) {
                    bean = list.get(i);
                    customHorizontalBarChartView = new CustomHorizontalBarChartView(context);
                    int tmp = bean.getVote_number();
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = ScreenUtils.dpToPx(50, context.getResources());
                    customHorizontalBarChartView.setLayoutParams(layoutParams);
                    // The tag stores "votes##optionId", the vote count at build time and the
                    // option id, which the click handler splits back apart; e.g. 12 votes for
                    // option a7 become "12##a7".
                    customHorizontalBarChartView.setTag(tmp + "##" + bean.getId());
                    customHorizontalBarChartView.setCHBarChartListener(new CustomHorizontalBarChartView.onCHBarChartListener() {
                        @Override
                        public void onCHBarChartClick(CustomHorizontalBarChartView v) {

                            // The total is taken before the bean's counts change and includes the
                            // new vote: Utils.getCount of the options plus one. Each bar's share
                            // uses its tagged count, plus one for the chosen option; e.g. a total
                            // of 5 with tagged counts 2, 1, 1 and the second chosen gives 40, 40,
                            // 20.
                            int totalCount = Utils.getCount(momentsItemBean.getOptions()) + 1;
                            String id = ((String) v.getTag()).split("##")[1];
                            // The bean is marked voted and its chosen option counted at once,
                            // before the request is sent, so the next bind of this row draws the
                            // results view.
                            momentsItemBean.setVoted(1);
                            for (MomentsItemOptionsBean itemOptionsBean : momentsItemBean.getOptions()) {
                                if (id.equals(itemOptionsBean.getId())) {
                                    itemOptionsBean.setVote_number(itemOptionsBean.getVote_number() + 1);
                                }
                            }
                            CustomHorizontalBarChartView tmpBarChart;
                            // The bar list stored for this moment id when the bars were built; a
                            // later rebind of the same moment replaces the entry with its new
                            // bars.
                            List<CustomHorizontalBarChartView> chartViews = allBarChartMap.get(momentsItemBean.getMid());
                            int maxBarChartViewIndex = -1;
                            CustomHorizontalBarChartView maxBarChartView = null;
                            int percent, maxPercent = 0, percentCount = 0;
                            String string;
                            for (int i = 0; i < chartViews.size(); i++) {
                                tmpBarChart = chartViews.get(i);
                                string = (String) tmpBarChart.getTag();
                                int tmpCount = Integer.valueOf(string.split("##")[0]);
                                if (id.equals(string.split("##")[1])) {
                                    tmpCount += 1;
                                }
                                // Math.rint rounds halves to the even neighbour, e.g. 12.5 becomes
                                // 12 and 13.5 becomes 14.
                                percent = (int) Math.rint(tmpCount * 1.0f / totalCount * 100);
                                percentCount += percent;
                                if (percent > maxPercent) {
                                    maxPercent = percent;
                                    maxBarChartViewIndex = i;
                                    maxBarChartView = tmpBarChart;
                                }
                                // Even indices get the light colour and odd ones the dark, so
                                // neighbouring bars alternate.
                                if (i % 2 == 0) {
                                    afterClick(tmpBarChart, percent + "%", percent, context.getResources().getColor(R.color.moments_light_bar_color));
                                } else {
                                    afterClick(tmpBarChart, percent + "%", percent, context.getResources().getColor(R.color.moments_dark_bar_color));
                                }
                            }
                            // Same rounding correction as in the voted view: the gap goes to the
                            // first bar holding the highest share, which is redrawn in its own
                            // colour.
                            if (percentCount != 100) {
                                int diffPercent = 100 - percentCount;
                                maxPercent += diffPercent;
                                if (maxBarChartViewIndex % 2 == 0) {
                                    afterClick(maxBarChartView, maxPercent + "%", maxPercent, context.getResources().getColor(R.color.moments_light_bar_color));
                                } else {
                                    afterClick(maxBarChartView, maxPercent + "%", maxPercent, context.getResources().getColor(R.color.moments_dark_bar_color));
                                }
                            }

                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                            params.addBodyParameter("vote_id", id);
                            // On success the voted flag is set again and the owner asked to
                            // persist the list; nothing here undoes the local vote if the request
                            // fails.
                            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.POST, HttpConstant.moment_vote, params, new RequestCustomCallBack<String>(context) {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    momentsItemBean.setVoted(1);
                                    if (dataChange != null) {
                                        dataChange.saveMoments();
                                    }
                                }

                                @Override
                                public boolean autoShowError() {
                                    return false;
                                }
                            });
                        }
                    });
                    chartViews.add(customHorizontalBarChartView);
                    // Put on every pass with the same list object, so the map ends up holding
                    // every bar of this poll.
                    allBarChartMap.put(momentsItemBean.getMid(), chartViews);
                    beforeClick(customHorizontalBarChartView, bean.getName());
                    if (i == list.size() - 1) {
                        customHorizontalBarChartView.hideDownView();
                    }
                    holder.mBarChartViewGroup.addView(customHorizontalBarChartView);
                }
            } else {
                // Already voted: each bar is drawn with name, share and colour straight away.
                for (int i = 0; i < list.size(); i++) {
                    bean = list.get(i);
                    customHorizontalBarChartView = new CustomHorizontalBarChartView(context);
                    int tmp = bean.getVote_number();
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = ScreenUtils.dpToPx(50, context.getResources());
                    customHorizontalBarChartView.setLayoutParams(layoutParams);
                    holder.mBarChartViewGroup.addView(customHorizontalBarChartView);
                    // Here the denominator is Utils.getCount of the options, with no extra vote
                    // added.
                    percent = (int) Math.rint(tmp * 1.0f / Utils.getCount(momentsItemBean.getOptions()) * 100);
                    percentCount += percent;
                    if (percent > maxPercent) {
                        maxPercent = percent;
                        maxBarChartViewIndex = i;
                        maxBarChartView = customHorizontalBarChartView;
                    }
                    if (i == list.size() - 1) {
                        customHorizontalBarChartView.hideDownView();
                    }
                    if (i % 2 == 0) {
                        showBarChart(customHorizontalBarChartView, bean.getName(),
                                percent + "%", percent, context.getResources().getColor(R.color.moments_light_bar_color));
                    } else {
                        showBarChart(customHorizontalBarChartView, bean.getName(),
                                percent + "%", percent, context.getResources().getColor(R.color.moments_dark_bar_color));
                    }
                }

                // The largest bar is redrawn through afterClick with the corrected figure,
                // overwriting what showBarChart drew for it.
                if (percentCount != 100) {
                    int diffPercent = 100 - percentCount;
                    maxPercent += diffPercent;
                    if (maxBarChartViewIndex % 2 == 0) {
                        afterClick(maxBarChartView, maxPercent + "%", maxPercent, context.getResources().getColor(R.color.moments_light_bar_color));
                    } else {
                        afterClick(maxBarChartView, maxPercent + "%", maxPercent, context.getResources().getColor(R.color.moments_dark_bar_color));
                    }
                }
            }
        }
    }

    /**
     * Adds the like locally first: an entry built from the session user, stamped with the current
     * time in milliseconds, is appended to the bean's likes list, which must be non-null, and
     * likes_count rises by one. Then the request goes out, the strip is redrawn from the updated
     * bean and the owner is asked to persist the list. The caller has already written the DB
     * record, so initLikes shows the button as liked.
     */
    private void likeMoment(MomentsItemBean momentsItemBean, ViewHolder holder) {
        List<MomentsItemLikesBean> list = momentsItemBean.getLikes();
        MomentsItemLikesBean newBean = new MomentsItemLikesBean();
        newBean.setCreated_at(System.currentTimeMillis() + "");
        MomentsItemLikesItemBean itemBean = new MomentsItemLikesItemBean();
        itemBean.setDisplay_name(SessionBean.getSessionBean().getSession().getUser().getDisplay_name());
        itemBean.setGender(SessionBean.getSessionBean().getSession().getUser().getGender() + "");
        itemBean.setUser_id(SessionBean.getSessionBean().getSession().getUser().getUser_id());
        itemBean.setPhoto_url(SessionBean.getSessionBean().getSession().getUser().getPhoto_url());
        newBean.setUser(itemBean);
        list.add(newBean);

        momentsItemBean.setLikes(list);
        momentsItemBean.setLikes_count(momentsItemBean.getLikes_count() + 1);

        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("mid", momentsItemBean.getMid());
        params.addBodyParameter("official", "" + momentsItemBean.getOfficial());
        HttpFactroy.HttpRequestFactroy(HttpConstant.moment_like, params, new RequestCustomCallBack<String>(context) {
            @Override
            public boolean autoShowError() {
                return false;
            }
        });
        initLikes(momentsItemBean, holder);
        if (dataChange != null) {
            dataChange.saveMoments();
        }
    }

    /**
     * Reverses likeMoment: like entries whose user id matches the session user are removed,
     * likes_count drops by one, a DELETE goes to the same like endpoint, and the strip redraw and
     * persistence follow as in likeMoment. The caller has already deleted the DB record, and every
     * entry must have a user, since getUser() is read without a check.
     */
    private void disLikeMoment(MomentsItemBean momentsItemBean, ViewHolder holder) {
        MomentsItemLikesBean tmp;
        List<MomentsItemLikesBean> list = momentsItemBean.getLikes();
        for (int i = 0; i < list.size(); i++) {
            tmp = list.get(i);
            if (SessionBean.getSessionBean().getSession().getUser().getUser_id().equals(tmp.getUser().getUser_id())) {
                list.remove(i);
            }
        }
        momentsItemBean.setLikes(list);
        momentsItemBean.setLikes_count(momentsItemBean.getLikes_count() - 1);
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
        params.addBodyParameter("mid", momentsItemBean.getMid());
        params.addBodyParameter("official", "" + momentsItemBean.getOfficial());
        HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment_like, params, new RequestCustomCallBack<String>(context) {
            @Override
            public boolean autoShowError() {
                return false;
            }
        });
        initLikes(momentsItemBean, holder);
        if (dataChange != null) {
            dataChange.saveMoments();
        }
    }

    /**
     * Unvoted look: only the option name on the left; the percentage, upper view and bar stay
     * hidden until a vote.
     */
    private void beforeClick(CustomHorizontalBarChartView customHorizontalBarChartView, String text) {
        customHorizontalBarChartView.setLeftText(text);
        customHorizontalBarChartView.hideRightText();
        customHorizontalBarChartView.hideUpView();
        customHorizontalBarChartView.hideBarChartView();
    }

    /**
     * Voted look used while binding: name on the left, percentage on the right and the bar filled
     * at ratio, the 0 to 100 share computed by initChartView, in the given colour.
     */
    private void showBarChart(CustomHorizontalBarChartView customHorizontalBarChartView, String leftText, String rightText, float ratio, int color) {
        customHorizontalBarChartView.setLeftText(leftText);
        customHorizontalBarChartView.setRightText(rightText);
        customHorizontalBarChartView.hideUpView();
        customHorizontalBarChartView.showChartView(color, ratio);
    }

    /**
     * Updates only the percentage and bar of an existing view and keeps its name; used after a tap
     * and for the rounding correction, drawing through produceChartView where showBarChart uses
     * showChartView.
     */
    private void afterClick(CustomHorizontalBarChartView customHorizontalBarChartView, String rightText, float ratio, int color) {
        customHorizontalBarChartView.setRightText(rightText);
        customHorizontalBarChartView.showRightText();
        customHorizontalBarChartView.produceChartView(color, ratio);
    }


    /**
     * Bottom dialog with report and block entries for a moment; tapping the container view or
     * cancel closes it. The block label reads Unblock or Add to Blocklist from isBlock, but both
     * labels lead to the same confirm dialog, which flips the flag after the server answers.
     */
    public void showMoreDialog(final MomentsItemBean momentsItemBean) {
        mDialog = new Dialog(context, R.style.TranslateDialog);
        mDialog.setContentView(R.layout.select_more_view);
        TextView mBlockTextView = (TextView) mDialog.findViewById(R.id.block);
        mBlockTextView.setText(momentsItemBean.isBlock() ? context.getResources().getString(R.string.Unblock)
                : context.getResources().getString(R.string.Add_to_Blocklist));
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1f; // 透明度
        lp.dimAmount = 0.5f; // 黑暗度
        mDialog.getWindow().setAttributes(lp);
        // FLAG_DIM_BEHIND is what makes the dimAmount above take effect.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                // Sets MomentsFragment's static reportdialogshow flag before the report dialog
                // opens; the popup-menu report path in getView does not set it.
                MomentsFragment.reportdialogshow = true;
                ReportUserFragment reportUserFragment = new ReportUserFragment(momentsItemBean.getAuthor().getUser_id(), 3);
                reportUserFragment.setMoment_id(momentsItemBean.getMid());
                reportUserFragment.setReportListener(new ReportBaseFragment.ReportListener() {
                    @Override
                    public void onComplete() {
                        // As in the popup report path, a completed report removes this exact bean
                        // from the shared list and redraws.
                        momentsItemBeans.remove(momentsItemBean);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).showDialogFragment(reportUserFragment);
                }
            }
        });
        mDialog.findViewById(R.id.block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                CustomDialog customDialog;
                customDialog = new CustomDialog(context, context.getResources().getString(R.string.Userprofile_block_title),
                        context.getResources().getString(R.string.Userprofile_block_promp),
                        context.getResources().getString(R.string.Userprofile_block_add),
                        context.getResources().getString(R.string.Cancel));
                customDialog.show();
                customDialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.secondary_text));
                customDialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.error_dialog_n));
                customDialog.setOnClickCustomListener(new CustomDialog.onClickCustomListener() {


                    @Override
                    public void onClickOk(CustomDialog dialog) {
                        dialog.cancel();

                        RequestParams params = new RequestParams();
                        params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                        params.addBodyParameter("target_id", momentsItemBean.getAuthor().getUser_id());
                        // Same block request and success handling as the popup menu's block entry.
                        HttpFactroy.HttpRequestFactroy(HttpConstant.block, params, new RequestCustomCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                momentsItemBean.setBlock(!momentsItemBean.isBlock());
                            }

                            @Override
                            public boolean autoShowError() {
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onClickCancel(CustomDialog dialog) {
                        dialog.cancel();
                    }
                });
            }
        });
        mDialog.show();
    }

    public void showDeleteDialog(final MomentsItemBean momentsItemBean, final int from,
                                 final MomentsItemReplysBean replysBean) {
        // Bottom dialog confirming a delete: fromMoments removes the moment with this mid from the
        // list, fromComments removes the reply with replysBean's rid from the moment's replies.
        // Either way the DELETE request is sent and the local list changed without waiting for an
        // answer, then the list is redrawn; any other from value only redraws.
        mDialog = new Dialog(context, R.style.TranslateDialog);
        mDialog.setContentView(R.layout.moments_delete_dialog);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_show);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1f; // 透明度
        lp.dimAmount = 0.5f; // 黑暗度
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.findViewById(R.id.delete_moments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
                if (from == fromMoments) {
                    MomentsItemBean deleteItem;
                    for (int i = 0; i < momentsItemBeans.size(); i++) {
                        deleteItem = momentsItemBeans.get(i);
                        if (momentsItemBean.getMid().equals(deleteItem.getMid())) {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                            params.addBodyParameter("moment_id", momentsItemBean.getMid());
                            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment, params, new RequestCustomCallBack<String>(context) {
                                @Override
                                public boolean autoShowError() {
                                    return false;
                                }
                            });
                            momentsItemBeans.remove(i);
                            MomentStatusManager.deleteMoment(deleteItem.getMid());
                            break;
                        }
                    }
                } else if (from == fromComments) {
                    List<MomentsItemReplysBean> deleteBeans = momentsItemBean.getReplys();
                    for (int i = 0; i < deleteBeans.size(); i++) {
                        MomentsItemReplysBean deleteBean = deleteBeans.get(i);
                        // A null entry ends the search and returns before the redraw below.
                        if (deleteBean == null) {
                            return;
                        }
                        if (replysBean != null && replysBean.getRid() != null && deleteBean != null && replysBean.getRid().equals(deleteBean.getRid())) {
                            RequestParams params = new RequestParams();
                            params.addBodyParameter("token", SessionBean.getSessionBean().getSession().getToken());
                            params.addBodyParameter("mid", momentsItemBean.getMid());
                            params.addBodyParameter("official", "" + momentsItemBean.getOfficial());
                            params.addBodyParameter("rid", deleteBean.getRid());
                            HttpFactroy.HttpRequestFactroy(HttpRequest.HttpMethod.DELETE, HttpConstant.moment_reply, params, new RequestCustomCallBack<String>(context) {
                                @Override
                                public boolean autoShowError() {
                                    return false;
                                }
                            });
                            deleteBeans.remove(i);
                            break;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        });
        mDialog.show();
    }

    /**
     * With ads on, positions 4, 9, 14 and so on, where position + 1 is a multiple of 5, are ad
     * rows. realPosition / 5 % 4 cycles through the four ad types: 4 gives 1 (type 2), 9 gives 2,
     * 14 gives 3, 19 gives 0 (type 1) and 24 gives 1 again. Every other position is NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        if(!AdManager.getInstance().showAd()) {
            return NORMAL;
        }

        // Positions below 4 never hold an ad, so the list opens with up to four moments before the
        // first one.
        if (position >=4){
            int realPosition = position+1;
            if (realPosition % 5 ==0&& AdManager.getInstance().showAd()) {
                int whichAD = realPosition / 5 % 4;
                switch (whichAD) {
                    case 0:return AdmobADVERTISEMENT_1;

                    case 1:return AdmobADVERTISEMENT_2;

                    case 2:return AdmobADVERTISEMENT_3;

                    case 3:return AdmobADVERTISEMENT_4;
                }
            }
        }
        return NORMAL;
    }


    /**
     * One NORMAL type plus the four ad types when ads are on; every value getItemViewType can
     * return, 0 to 4, must stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        if (AdManager.getInstance().showAd()) {
            return 5;
        }
        return 1;
    }

    /**
     * Adds one ad slot per four items, matching the ad positions in getItemViewType: 8 items give
     * 10 rows with ads at 4 and 9, and 7 items give 8 rows with the ad at 4.
     */
    @Override
    public int getCount() {
        int count = momentsItemBeans.size();
        if (!AdManager.getInstance().showAd()) {
            return count;
        }
        return (count + count / 4);
    }

    /**
     * Views looked up once per inflated NORMAL row and reused when the row is recycled; mRootView
     * is the view with id root, the reference point for comment-line tap offsets.
     */
    public final class ViewHolder {
        private TextView mCommentTextView;
        private TextView mNameTextView;
        private TextView mContentTextView;
        private LinearLayout mCommentViewGroup;
        private LinearLayout mNewCommentsViewGroup;
        private TextView mNewCommentsCountTextView;
        private ImageView mNewCommentsHeaderImageView;
        private TextView mCreateTimeTextView;
        private Button mCommentButton;
        private Button mMoreButton;
        private LikeView mLikeButton;
        private LinearLayout mBarChartViewGroup;
        private View mContentImageView;
        private ImageView mHeaderImageView;
        private RelativeLayout mHeaderViewGroup;
        private LinearLayout mReleatedViewGroup;
        private TextView mLocationTextView;
        private LinearLayout mLikesViewGroup;
        private ImageView mLocationImageView;
        private View mRootView;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }


    public View getmRootView() {
        return mRootView;
    }

    public void setmRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    /**
     * onCommentClick gets the row position and the row's measured height; onCommentItemClick gets
     * the position, the bottom of the tapped line relative to the row's root view, and that line's
     * bean, which may be the moment-text wrapper or null.
     */
    public interface OnCommentClickListener {
        void onCommentClick(int position, int y);

        void onCommentItemClick(int position, int y, MomentsItemReplysBean replysBean);
    }

    /**
     * Called after a like, an unlike or a successful vote, once the beans already hold the change.
     */
    public interface OnDataChange {
        void saveMoments();
    }

}
