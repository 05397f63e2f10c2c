/*
 * Builds one CreditGiftLinearLayout page per gift bean for a ViewPager and records each created
 * page by position in giftLayoutViewList. Only page 0 is filled with data on creation; other pages
 * are reached through getGiftLayoutList. refresh swaps the bean list on the UI thread.
 */
package com.netease.nim.uikit.x7.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.x7.bean.im.GroupCreditGiftBean;
import com.netease.nim.uikit.yunxin.myview.CreditGiftLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class X7GroupCreditGiftAdapter extends PagerAdapter {

    private List<GroupCreditGiftBean> creditGiftBeanList;
    private Activity activity;
    /**
     * Indexed by page position and exposed through getGiftLayoutList.
     */
    private List<CreditGiftLinearLayout> giftLayoutViewList;

    public X7GroupCreditGiftAdapter(List<GroupCreditGiftBean> creditGiftBeanList , Activity activity) {
        this.creditGiftBeanList = creditGiftBeanList;
        this.activity = activity;
        // The field has no initializer, so a new empty list is always created here.
        if (giftLayoutViewList == null)giftLayoutViewList = new ArrayList<>();
        giftLayoutViewList.clear();
    }

    @Override
    public int getCount() {
        return creditGiftBeanList == null ? 0 : creditGiftBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        CreditGiftLinearLayout linearLayout = new CreditGiftLinearLayout(activity);
        // Before being added the layout has no parent, so getRootView returns the layout itself.
        container.addView(((LinearLayout) linearLayout).getRootView());
        // Each position holds one slot; slots not yet instantiated stay null, and a page created
        // again replaces its earlier layout. Pages removed in destroyItem stay in this list.
        while (giftLayoutViewList.size() <= position) giftLayoutViewList.add(null);
        giftLayoutViewList.set(position,linearLayout);
        // Other pages stay empty until setData is called on their entry from getGiftLayoutList.
        if (position == 0){
            linearLayout.setData(creditGiftBeanList.get(0));
        }
        return linearLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public List<CreditGiftLinearLayout> getGiftLayoutList(){
        return giftLayoutViewList;
    }

    public void refresh(List<GroupCreditGiftBean> groupCreditGiftList){
        // runOnUiThread runs at once on the UI thread and posts otherwise. getItemPosition is not
        // overridden, so existing pages keep their views and content; only the page count follows
        // the new list.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                creditGiftBeanList = groupCreditGiftList;
                notifyDataSetChanged();
            }
        });
    }

    public List<GroupCreditGiftBean> getCreditGiftBeanList() {
        return creditGiftBeanList;
    }
}
