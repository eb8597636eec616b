/*
 * Supplies a ViewPager with exactly two pages built from one UserProfileItemBean: page 0 is a
 * CustomUserProfileAboutView and page 1 a CustomUserProfileDetailsView. Each page view is created
 * the first time it is needed and cached in list by position, so later instantiateItem calls
 * re-add the same view instead of building a new one. setUserprofileBean pushes a new bean into
 * whichever pages already exist, and the height getters report those pages' measured sizes.
 */
package com.ralrofen.melvafen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.customview.CustomUserProfileAboutView;
import com.ralrofen.melvafen.customview.CustomUserProfileDetailsView;

import java.util.ArrayList;
import java.util.List;

public class UserprofileDetailsAdapter extends PagerAdapter{
    private Context context;
    /**
     * Indexed by page position and grown only in instantiateItem, so with two pages it never holds
     * more than two entries.
     */
    private List<View> list = new ArrayList<View>();
    private UserProfileItemBean userProfileItemBean;
    private int from;

    public UserprofileDetailsAdapter(Context context, UserProfileItemBean userProfileItemBean, int from){
        this.context = context;
        this.userProfileItemBean = userProfileItemBean;
        this.from = from;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate both pages; because
        // the views are cached, that only detaches and re-adds them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on instantiateItem having filled this slot before the pager destroys it.
        container.removeView(list.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // list is indexed by page position; slots for pages not yet created hold null.
        while(list.size() <= position){
            list.add(null);
        }
        if(position < list.size()){
            view = list.get(position);
        }
        if(view == null){
            // Every position other than 0 gets the details view.
            if(position == 0){
                view = new CustomUserProfileAboutView(context, userProfileItemBean, from);
            }else{
                view = new CustomUserProfileDetailsView(context, userProfileItemBean);
            }
            list.set(position, view);
        }
        container.addView(view);
        return view;
    }

    public void setUserprofileBean(UserProfileItemBean userProfileItemBean){
        this.userProfileItemBean = userProfileItemBean;
        // The stored bean is used for pages not created yet, and cached pages are updated in
        // place; null slots fail both instanceof tests and are skipped.
        for(View view : list){
            if(view instanceof CustomUserProfileAboutView){
                ((CustomUserProfileAboutView)view).setUserProfileItemBean(userProfileItemBean);
            }else if(view instanceof CustomUserProfileDetailsView){
                ((CustomUserProfileDetailsView)view).setUserProfileItemBean(userProfileItemBean);
            }
        }
    }

    public View getChildView(int index){
        if(index >= list.size()){
            return null;
        }
        return list.get(index);
    }

    /**
     * Returns the measured height of the about page, or 0 if it has not been created; it is also 0
     * until that view has been measured.
     */
    public int getAboutHeight(){
        for(View view : list){
            if(view instanceof CustomUserProfileAboutView){
                return view.getMeasuredHeight();
            }
        }
        return 0;
    }
    public int getDetailsHeight(){
        for(View view : list){
            if(view instanceof CustomUserProfileDetailsView){
                return view.getMeasuredHeight();
            }
        }
        return 0;
    }

}
