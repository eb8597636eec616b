/*
 * Pages through an array of image URLs, one fragment per page, and keeps a position label in step.
 * The adapter and the label both read mUrls, so it is made non-null before either one uses it. The
 * label is set once for the opening page and again on each page change.
 */
package com.ralrofen.melvafen.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.fragment.ImageDetailFragment;

/**
 * A moment's photos full screen, one page each (ImageDetailFragment, which closes on a tap).
 * Extras: "image_urls" (String[]) and "image_index", the page to open on. The indicator reads
 * "page/count".
 */
public class ImagePagerActivity extends BaseActivity {

    private String[] mUrls;
    private TextView mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        mUrls = getIntent().getStringArrayExtra("image_urls");
        if (mUrls == null) {
            // An absent extra becomes an empty array, so getCount gives 0 and the label stays
            // blank.
            mUrls = new String[0];
        }
        int index = getIntent().getIntExtra("image_index", 0);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (TextView) findViewById(R.id.indicator);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(mUrls[position]);
            }

            @Override
            public int getCount() {
                return mUrls.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // An index out of range, for example 5 with three images, is ignored, and the pager stays
        // on page 0.
        if (index >= 0 && index < mUrls.length) {
            pager.setCurrentItem(index);
        }
        // Sets the label for the page shown first, whether or not the listener fired for it.
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Position is 0-based, so position 1 of 3 images reads "2/3"; with no images the label is
        // empty.
        mIndicator.setText(mUrls.length == 0 ? "" : (position + 1) + "/" + mUrls.length);
    }
}
