/*
 * Stand-in for iielse's ImageWatcher (com.github.iielse:ImageWatcher, not served here): a full-screen
 * photo viewer laid over the screen. show() opens it on the clicked image's page with one page per URL,
 * each loaded through the Loader; the back key closes it; page changes go to the listener. The additional
 * view is shown over the pages while the viewer is open, and touches in its bottom padding go to it only.
 */
package ch.ielse.view.imagewatcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageWatcher extends FrameLayout {

    public interface Loader {
        void load(Context context, String url, LoadCallback lc);
    }

    public interface LoadCallback {
        void onResourceReady(Bitmap resource);

        void onLoadFailed(Drawable errorDrawable);
    }

    private final ViewPager pager;
    private final List<String> urls = new ArrayList<>();
    private Loader loader;
    private View additionalView;
    private int bottomTouchPadding;
    private int imageTranslateY;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public ImageWatcher(Context context) {
        this(context, null);
    }

    public ImageWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        setVisibility(GONE);
    }

    public void setLoader(Loader loader) {
        this.loader = loader;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setAdditionalView(View view) {
        if (additionalView != null) {
            removeView(additionalView);
        }
        additionalView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setBottomTouchPadding(int padding) {
        bottomTouchPadding = padding;
    }

    public void setImageTranslateY(int translateY) {
        imageTranslateY = translateY;
    }

    /** Opens the viewer on the page of the clicked image; false when it is not among the group. */
    public boolean show(ImageView clicked, List<ImageView> imageGroupList, List<String> urlList) {
        // The library's viewer animates the image from the clicked thumbnail's place into full
        // screen. This stub uses the thumbnail only to find the index and shows the pager at once
        // on that page.
        int index = imageGroupList.indexOf(clicked);
        if (index < 0 || urlList == null || index >= urlList.size()) {
            return false;
        }
        urls.clear();
        urls.addAll(urlList);
        pager.setAdapter(new WatcherAdapter());
        setVisibility(VISIBLE);
        bringToFront();
        pager.setCurrentItem(index, false);
        return true;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    /** Closes the viewer when it is open; true when the back press was used for that. */
    public boolean handleBackPressed() {
        if (!isShowing()) {
            return false;
        }
        // Hides at once, whereas the library first animates the current image back toward its
        // thumbnail.
        setVisibility(GONE);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isShowing()) {
            return false;
        }
        if (additionalView != null && bottomTouchPadding > 0 && ev.getY() > getHeight() - bottomTouchPadding) {
            return additionalView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private class WatcherAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a plain FIT_CENTER ImageView without the pinch zoom, double-tap and
            // drag-to-close gestures of the library's viewer.
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setTranslationY(imageTranslateY);
            container.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (loader != null) {
                loader.load(getContext(), urls.get(position), new LoadCallback() {
                    @Override
                    public void onResourceReady(Bitmap resource) {
                        imageView.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        imageView.setImageDrawable(errorDrawable);
                    }
                });
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
