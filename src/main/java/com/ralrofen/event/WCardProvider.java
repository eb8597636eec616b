/*
 * Supplies user avatars, names and profile cards to the chat layer. A card is read from the local
 * database by user id, or requested by pushing a Get_User_Profile event whose result comes back in
 * onEventRunEnd. On success the card is cached in memory and saved to the database, every TextView
 * and ImageView bound to that id is repainted, and RongIM's user cache is updated. The avatar
 * setters share the gender map, the deleted-id list and the view-to-id maps. Listeners added in
 * onInitial are removed in onRelease, so the two calls must stay paired.
 */
package com.ralrofen.event;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.bumptech.glide.Glide;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.db.XDB;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.AsyncImageView;
import com.ralrofen.melvafen.utils.Utils;

import gtq.androideventmanager.AndroidEventManager;
import gtq.androideventmanager.Event;
import gtq.com.im.IMKernel;
import gtq.com.im.PicUrlObject;
import gtq.com.im.VCardProvider;
import gtq.com.im.image.glide.GlideRoundTransform;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements Runnable so it can be registered with UserInfoManager as a header listener; run only
 * raises the local-avatar flag.
 */
public class WCardProvider extends VCardProvider implements Runnable {

    /**
     * Genders keyed by user id. It is filled by putGender and by any avatar setter given a
     * non-zero gender, and read by getGender and the setters to pick a fallback image.
     */
    HashMap<String, Integer> mapIdToGender;
    /**
     * Set to true by run and reset to false when an avatar setter draws the local user's id;
     * compareAndSet leaves it unchanged if it is already false.
     */
    AtomicBoolean local_user_avatar_change = new AtomicBoolean(false);//标记刷新自己头像的属性
    /**
     * Ids whose profile request failed with error code "141". The avatar setters show a gray
     * default for these ids instead of loading a photo. Entries are only ever added here.
     */
    protected List<String> mDeleteIds = new ArrayList<String>();

    public WCardProvider() {
        sInstance = this;
        mapIdToGender = new HashMap<String, Integer>();
    }

    @Override
    protected PicUrlObject loadVCardFromDB(String userId) {
        // The query is by user id, so the result is null-checked by whoever consumes it.
        return XDB.getInstance().readById(userId, UserProfileItemBean.class, false);
    }

    @Override
    protected void loadVCardFromNet(String userId) {
        // Parameter 0 is the session token and parameter 1 is the user id; onEventRunEnd reads the
        // id back from index 1.
        AndroidEventManager.getInstance().pushEvent(EventCode.Get_User_Profile, SessionBean.getSessionBean().getSession().getToken(), userId);
    }

    @Override
    protected void onInitial(IMKernel imKernel) {
        // Subscribes to profile results so that onEventRunEnd receives them.
        AndroidEventManager.getInstance().addEventListener(EventCode.Get_User_Profile, this, false);
        UserInfoManager.addHeaderListener(this);
    }

    @Override
    protected void onRelease() {
        // Undoes both registrations made in onInitial.
        AndroidEventManager.getInstance().removeEventListener(EventCode.Get_User_Profile, this);
        UserInfoManager.removeHeaderListener(this);
    }

    public void putGender(String id, int gender) {
        mapIdToGender.put(id, gender);
    }

    /**
     * Falls back to 1 when no gender is stored; for example, an id that was never passed to
     * putGender returns 1.
     */
    public int getGender(String id) {
        // The lookup is null-checked before returning, because unboxing a missing Integer would
        // throw a NullPointerException.
        if (mapIdToGender != null && mapIdToGender.get(id) != null) {
            return mapIdToGender.get(id);
        }
        return 1;
    }

    /**
     * Returns null until a card for this id has been loaded into the map.
     */
    public PicUrlObject getCards(String id) {
        return mMapIdToVCard.get(id);
    }

    /**
     * 将url以高斯模糊的形式显示到SimpleDraweeView
     *
     * @param simpleDraweeView
     * @param url
     * @param placeholderImage placeholderImageresid
     * @param failureImage     failureImageresid
     */
    public void setUrlToViewBlur(ImageView simpleDraweeView, String url, int placeholderImage, int failureImage) {
        // Only a SimpleDraweeView gets the blurred image; any other ImageView type is left
        // untouched.
        if (simpleDraweeView instanceof SimpleDraweeView){
            // The URL is converted to its thumbnail form before it is parsed.
            final Uri uri = Uri.parse(Utils.getALiYunThumbnailPhotoUrl(url));
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(CC.getApplication().getResources());
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            // Clips the image to a circle.
            roundingParams.setRoundAsCircle(true);
            // Fades in over 1000 ms. The placeholder shows while loading and the failure image
            // shows if the load fails.
            GenericDraweeHierarchy hierarchy = builder.setFadeDuration(1000)
                    .setPlaceholderImage(placeholderImage).setFailureImage(failureImage).setRoundingParams(roundingParams).build();
            ((SimpleDraweeView) simpleDraweeView).setHierarchy(hierarchy);

            // Fresco blurs the decoded bitmap with 5 box-blur iterations at radius 5.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(5, 5))
                    .build();
            // Passing the view's current controller lets Fresco reuse it instead of building a new
            // one.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(((SimpleDraweeView) simpleDraweeView).getController())
                    .setImageRequest(request)
                    .build();
            ((SimpleDraweeView) simpleDraweeView).setController(controller);
        }
    }

    /**
     * 将url以普通的形式显示到SimpleDraweeView
     *
     * @param simpleDraweeView
     * @param url
     * @param placeholderImage placeholderImageresid
     * @param failureImage     failureImageresid
     */
    public void setUrlToView(ImageView simpleDraweeView, String url, int placeholderImage, int failureImage) {
        // The thumbnail URL is parsed here once, so both the Fresco and the AsyncImageView
        // branches use the same Uri.
        final Uri uri = Uri.parse(Utils.getALiYunThumbnailPhotoUrl(url));
        // A SimpleDraweeView loads through Fresco with a circular hierarchy; other views continue
        // on to the Glide load below.
        if (simpleDraweeView instanceof SimpleDraweeView){
            GenericDraweeHierarchyBuilder builder =
                    new GenericDraweeHierarchyBuilder(CC.getApplication().getResources());
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            GenericDraweeHierarchy hierarchy = builder
                    .setFadeDuration(1000)
                    .setPlaceholderImage(placeholderImage)
                    .setFailureImage(failureImage)
                    .setRoundingParams(roundingParams)
                    .build();
            ((SimpleDraweeView) simpleDraweeView).setHierarchy(hierarchy);
            // With the new hierarchy already set, this starts the Fresco load for the view.
            simpleDraweeView.setImageURI(uri);
            // Returning here keeps Glide from loading into a view that Fresco now controls.
            return;
        }else if(simpleDraweeView instanceof AsyncImageView){
            ((AsyncImageView) simpleDraweeView).setResource(uri);
        }
        //glide加载图片
            Glide.with(MelvaFenApplication.getInstance())
                    .load(Utils.getALiYunThumbnailPhotoUrl(url))
                    .asBitmap()
                    .placeholder(placeholderImage)
                    .error(failureImage)
                    .transform(new GlideRoundTransform(MelvaFenApplication.getInstance()))
                    .into(simpleDraweeView);

    }

    @Override
    public void setAvatar(int gender, ImageView imageView, String id, boolean refresh) {
        // Gender 0 means unknown, so it never overwrites a gender already stored for the id.
        if (gender != 0)
            mapIdToGender.put(id, gender);
        // Drawing the local user's avatar consumes the change flag.
        if (!TextUtils.isEmpty(IMKernel.getLocalUser()) && IMKernel.getLocalUser().equals(id)) {
            local_user_avatar_change.compareAndSet(true, false);
        }
        // An empty id unbinds the view, so later profile loads will not repaint it.
        if (TextUtils.isEmpty(id)) {
            mMapImageViewToId.remove(imageView);
            return;
        } else {
            // The two reserved ids get fixed images and are never bound in the view map.
            if ("melvafen_system".equals(id)) {
                UserInfoManager.displaySystemHead(imageView);
                return;
            }
            if ("melvafen_helper".equals(id)) {
                imageView.setImageURI(UriUtil.getUriForResourceId(R.drawable.irene_head));
                return;
            }
            // Ids marked deleted by a "141" error get the gray default.
            if (mDeleteIds.contains(id)) {
                imageView.setImageURI(UriUtil.getUriForResourceId(R.drawable.head_gray));
                return;
            }
            // Gender 0 always uses the no-gender fallback. Otherwise the stored value was just set
            // from the argument, so gender 1 falls back to head_man and, for example, gender 2
            // falls back to head_woman.
            if (gender == 0) {
                setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_nonegender);
            } else {
                if (mapIdToGender.get(id) != null) {
                    if (mapIdToGender.get(id) == 1) {
                        setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_man);
                    } else {
                        setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_woman);
                    }
                } else {
                    setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_nonegender);
                }

            }
        }
        // This binding is what onLoadVCardSuccess uses to repaint the view once the card arrives.
        mMapImageViewToId.put(imageView, id);
    }

    @Override
    public void setChatAvatar(int gender, ImageView imageView, String id, boolean refresh) {
        // Follows the same steps as setAvatar, except that the chat variant of the gray image is
        // used as the loading placeholder and for deleted ids.
        if (gender != 0)
            mapIdToGender.put(id, gender);
        if (!TextUtils.isEmpty(IMKernel.getLocalUser()) && IMKernel.getLocalUser().equals(id)) {
            local_user_avatar_change.compareAndSet(true, false);
        }
        if (TextUtils.isEmpty(id)) {
            mMapImageViewToId.remove(imageView);
            return;
        } else {
            if ("melvafen_system".equals(id)) {
                UserInfoManager.displaySystemHead(imageView);
                return;
            }
            if ("melvafen_helper".equals(id)) {
                imageView.setImageURI(UriUtil.getUriForResourceId(R.drawable.irene_head));
                return;
            }
            if (mDeleteIds.contains(id)) {
                imageView.setImageURI(UriUtil.getUriForResourceId(R.drawable.head_gray_chat));
                return;
            }
            if (gender == 0) {
                setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray_chat, R.drawable.head_nonegender);
            } else {
                if (mapIdToGender.get(id) != null) {
                    if (mapIdToGender.get(id) == 1) {
                        setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray_chat, R.drawable.head_man);
                    } else {
                        setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray_chat, R.drawable.head_woman);
                    }
                } else {
                    setUrlToView(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray_chat, R.drawable.head_nonegender);
                }

            }
        }
        // Binds the view so that a later card load repaints it.
        mMapImageViewToId.put(imageView, id);
    }

    @Override
    public void setBlurAvatar(int gender, ImageView imageView, String id, boolean refresh) {
        // Follows the same id checks as setAvatar, but loads a blurred image and records that the
        // id is blurred.
        if (gender != 0)
            mapIdToGender.put(id, gender);
        if (!TextUtils.isEmpty(IMKernel.getLocalUser()) && IMKernel.getLocalUser().equals(id)) {
            local_user_avatar_change.compareAndSet(true, false);
        }
        // Unlike the other setters there is no return here; an empty id only unbinds the view and
        // then skips the else block.
        if (TextUtils.isEmpty(id)) {
            mMapImageViewToId.remove(imageView);
        } else {
            if ("melvafen_system".equals(id)) {
                UserInfoManager.displaySystemHead(imageView);
                return;
            }
            if ("melvafen_helper".equals(id)) {
                imageView.setImageURI(UriUtil.getUriForResourceId(R.drawable.irene_head));
                return;
            }
            if (mDeleteIds.contains(id)) {
                imageView.setImageURI(UriUtil.getUriForResourceId(R.drawable.head_gray));
                return;
            }
            // Requests the card through the inherited loader before the photo is drawn, so the
            // card can refresh the view when it arrives.
            loadVCard(id, false);

            // Gender 1 falls back to head_man, gender 2 to head_woman, and gender 0 to
            // head_nonegender.
            if (gender == 0) {
                setUrlToViewBlur(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_nonegender);
            } else {
                if (mapIdToGender.get(id) != null) {
                    if (mapIdToGender.get(id) == 1) {
                        setUrlToViewBlur(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_man);
                    } else if (mapIdToGender.get(id) == 2) {
                        setUrlToViewBlur(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_woman);
                    }
                } else {
                    setUrlToViewBlur(imageView, Utils.getPhotoUrl(id), R.drawable.head_gray, R.drawable.head_nonegender);
                }

            }
            //更新imageview所对应的id
            mMapImageViewToId.put(imageView, id);
            // This flag makes onLoadVCardSuccess repaint views bound to this id with blur.
            mMapIdToBulr.put(id, true);
        }

    }

    @Override
    public void onEventRunEnd(Event event) {
        if (event.getEventCode() == EventCode.Get_User_Profile) {
            // The id is the second push parameter from loadVCardFromNet; if it is empty, the local
            // user is assumed.
            String id = (String) event.getParamAtIndex(1);
            if(TextUtils.isEmpty(id)){
                id = IMKernel.getLocalUser();
            }
            if (TextUtils.isEmpty(id)) {
                return;
            }
            // The loading marker is cleared whatever the outcome, so the same id can be requested
            // again.
            mMapLoadingId.remove(id);
            if (event.isSuccess()) {
                // A successful result carries the card at return index 0; a null card is ignored.
                PicUrlObject vCard = (PicUrlObject) event.getReturnParamAtIndex(0);
                if (vCard != null) {
                    onLoadVCardSuccess(id, vCard);
                }

            } else {
                // On failure, return index 0 may hold an ErrorBean. Code "141" marks the id
                // deleted, and nothing checks for duplicates, so repeated failures add the id
                // again.
                if ((event.getReturnParamAtIndex(0)) instanceof ErrorBean) {
                    if (((ErrorBean) event.getReturnParamAtIndex(0)).getCode().equals("141")) {
                        mDeleteIds.add(id);
                    }
                }
            }
        }
    }

    /**
     * The card is stored in memory and the database before views are repainted, so anything
     * reading the cache during the repaint sees the new card. RongIM's cache is refreshed last,
     * with the card's id, name and picture URL.
     */
    protected void onLoadVCardSuccess(String id, PicUrlObject vCard) {
        mMapIdToVCard.put(id, vCard);
        XDB.getInstance().updateOrInsert(vCard, false);
        // Every TextView bound to this id is given the card's name.
        if (mMapTextViewToId.size() > 0) {
            Iterator<Map.Entry<TextView, String>> iter = mMapTextViewToId.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<TextView, String> entry = iter.next();
                if (entry.getValue().equals(id)) {
                    entry.getKey().setText(vCard.getName());
                }
            }
        }
        // Bound ImageViews are reloaded from the card's own picture URL. The blur flag decides
        // between the blur and plain loaders; a UserProfileItemBean with gender 1 falls back to
        // head_man, any other gender to head_woman, and other card types to head_gray.
        Iterator<Map.Entry<ImageView, String>> iter = mMapImageViewToId.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<ImageView, String> entry = iter.next();
            if (entry.getValue().equals(id)) {
                if (mMapIdToBulr.get(id) != null && mMapIdToBulr.get(id)) {
                    if (vCard instanceof UserProfileItemBean) {
                        if (((UserProfileItemBean) vCard).getGender() == 1)
                            setUrlToViewBlur(entry.getKey(), vCard.getPicUrl(), R.drawable.head_gray, R.drawable.head_man);
                        else
                            setUrlToViewBlur(entry.getKey(), vCard.getPicUrl(), R.drawable.head_gray, R.drawable.head_woman);
                    }else
                        setUrlToViewBlur(entry.getKey(), vCard.getPicUrl(), R.drawable.head_gray, R.drawable.head_gray);
                    continue;
                } else {
                    if (vCard instanceof UserProfileItemBean){
                        if (((UserProfileItemBean) vCard).getGender() == 1)
                            setUrlToView(entry.getKey(), vCard.getPicUrl(), R.drawable.head_gray, R.drawable.head_man);
                        else
                            setUrlToView(entry.getKey(), vCard.getPicUrl(), R.drawable.head_gray, R.drawable.head_woman);
                    }
                    else
                        setUrlToView(entry.getKey(), vCard.getPicUrl(), R.drawable.head_gray, R.drawable.head_gray);

                }
            }
        }
        // 刷新聊天记录里面的头像信息
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(vCard.getmId(), vCard.getName(), Uri.parse(vCard.getPicUrl())));

    }

    /**
     * Marks that the local user's avatar has changed; the next avatar setter call for that id
     * clears the flag.
     */
    @Override
    public void run() {
        local_user_avatar_change.set(true);
    }
}
