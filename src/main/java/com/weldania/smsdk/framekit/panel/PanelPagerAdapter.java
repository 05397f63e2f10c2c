/*
 * Feeds a ViewPager with Panels. Pages come from the subclass's getPanel, are cached by position,
 * and are added to the PanelManager with the pager's id as their container. destroyItem removes
 * them again, and no adapter state is saved.
 */
package com.weldania.smsdk.framekit.panel;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class PanelPagerAdapter extends PagerAdapter {
    private static final String LOG_TAG = "PanelPagerAdapter";
    private static final boolean DEBUG = false;
    private final PanelManager manager;

    public PanelPagerAdapter(PanelManager panelManager) {
        manager = panelManager;
    }

    public abstract Panel getPanel(int position);

    private ArrayList<Panel> panelCache = new ArrayList<>();

    @Override
    public void startUpdate(ViewGroup container) {
        // The pager's id becomes the panels' container id, so a pager without one is refused up
        // front.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Panel panel = null;

        // A cached panel is returned without being added to the manager again.
        if (panelCache.size() > position) {
            panel = panelCache.get(position);

            if (panel != null) {
                return panel;
            }
        }

        // Doesn't exist in current state. Ask subclasses to create it
        panel = getPanel(position);

        // Pads with nulls up to position: size 1 and position 3 adds three nulls, giving size 4.
        while (panelCache.size() <= position) {
            panelCache.add(null);
        }

        panelCache.set(position, panel);

        // The add runs at once, bringing the panel to the manager's current state before it is
        // returned.
        manager.addPanel(container.getId(), panel);
        return panel;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Panel f = (Panel) object;

        // Clearing the slot makes the next instantiateItem here call getPanel again.
        panelCache.set(position, null);

        manager.removePanel(f);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only the exact view the panel currently holds.
        return ((Panel) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null ;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
