/*
 * Pages a prepared list of views in a ViewPager. The page count comes from the notice list, and
 * each page's view comes from the views list at the same index, so views must hold at least as
 * many entries as notices. Each page object is the view itself, which is why isViewFromObject
 * compares by identity.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.weldania.smsdk.bean.GameNoticesBean;

import java.util.ArrayList;
import java.util.List;

public class NoticePagerAdapter extends PagerAdapter {

    private Context context;
    private List<GameNoticesBean> notices = new ArrayList<>();
    private List<View> views = new ArrayList<>();

    public NoticePagerAdapter(Context context) {
        this.context = context;
    }

    public void setNotices(List<GameNoticesBean> notices) {
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setViews(List<View> views) {
        this.views = views;
    }
}
