/*
 * Shows a five-page, non-looping banner of feeling images. The inner loader fills each page and
 * shows a button only on the last page, and the page-change listener hides the circle indicator as
 * the user reaches that page. ids is filled in initView and read by both the listener and the
 * loader, so every position check depends on its size. The last-page button passes control to the
 * host activity's dialogViewChange.
 */
package com.ralrofen.wooplusmvp.campaign.newyear;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import banner.Banner;
import banner.listener.OnBannerListener;
import banner.loader.ImageLoaderInterface;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.core.BaseFragment;

/**
 * 我的心情
 */
public class FeelingsFragment extends BaseFragment {

    Banner banner;
    /**
     * Drawable resource ids, one per banner page. Its size decides which positions count as
     * second-to-last and last.
     */
    List<Integer> ids = new ArrayList<>();

    public FeelingsFragment() {
    }

    @Override
    protected void findView(View rootView) {
        banner = (Banner) $(R.id.banner);
    }

    @Override
    protected void initView() {
        ids.add(R.drawable.wish_browse_feel1);
        ids.add(R.drawable.wish_browse_feel2);
        ids.add(R.drawable.wish_browse_feel3);
        ids.add(R.drawable.wish_browse_feel4);
        ids.add(R.drawable.wish_browse_feel5);
        banner.isLoopPlay(false);
        banner.setImages(ids)
                .setImageLoader(new FeelingsLoader())
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                View circleIndicator = banner.findViewById(R.id.circleIndicator);
                // With five ids, position 3 is second-to-last. Once more than 30% of the swipe
                // toward page 4 is done, the indicator is hidden, and it comes back if the swipe
                // drops back under that. Other positions leave it unchanged here.
                if (circleIndicator != null)
                    if (position == ids.size() - 2) {
                        if (positionOffset > 0.3f) {
                            circleIndicator.setVisibility(View.GONE);
                        } else {
                            circleIndicator.setVisibility(View.VISIBLE);
                        }
                    }
            }

            @Override
            public void onPageSelected(int position) {
                View circleIndicator = banner.findViewById(R.id.circleIndicator);
                if (circleIndicator != null) {
                    // Selecting the last page (position 4 of 5) hides the indicator. Any other
                    // page shows it again, which undoes a hide left by a swipe that was not
                    // completed.
                    if (position == ids.size() - 1) {
                        circleIndicator.setVisibility(View.GONE);
                    } else {
                        circleIndicator.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int getContentViewRes() {
        return R.layout.fragment_feelings;
    }

    /**
     * Inflates each page from feel_image_view and binds its drawable. It is an inner class so it
     * can read ids and getActivity().
     */
    public class FeelingsLoader implements ImageLoaderInterface<View> {


        @Override
        public void displayImage(Context context, Object path, View view, int position) {
            //具体方式可以根据自己的需求进行扩展
            ImageView imageView = view.findViewById(gtq.com.httplib.R.id.image);
            View btnView = view.findViewById(R.id.btn);
            // path is the Integer resource id from ids, so this cast holds only for the list set
            // in initView.
            imageView.setImageResource((Integer) path);
            // Visibility is set in both branches so a page view never keeps a stale state. Only
            // the page at the last index shows the button.
            if (position == ids.size() - 1) {
                btnView.setVisibility(View.VISIBLE);
            } else {
                btnView.setVisibility(View.GONE);
            }
            // The click casts the host to BaseActivity, so this fragment must be hosted by one.
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity) getActivity()).dialogViewChange(getActivity(), false, 200);
                }
            });
        }

        @Override
        public View createImageView(Context context) {
            //具体方式可以根据自己的需求进行扩展
            return LayoutInflater.from(context).inflate(R.layout.feel_image_view, null);
        }


    }
}
