/*
 * Exercises the header, row and footer bookkeeping of the adapter through AreaSelectAdapter, using
 * one item layout for all three parts. One test deletes a footer by the value addFooterView
 * returned and checks the counts. The other appends rows and records the observer callbacks to
 * check the positions reported.
 */
package com.weldania.base.myview.recycler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.AreaSelectAdapter;
import com.weldania.x7market.component_base.bean.mybean.AreaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list with a header, rows and a footer, as the area list's adapter holds them. */
@RunWith(RobolectricTestRunner.class)
public class XRecyclerAdapterTest {

    @Test
    public void footerDeletedByTheHandleAddFooterViewGave() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The last argument is null; rows are supplied afterwards through setData.
        AreaSelectAdapter adapter = new AreaSelectAdapter(activity, R.layout.x7_item_area_select, null);
        adapter.addHeaderView(R.layout.x7_item_area_select, "head");
        adapter.setData(Arrays.asList(new AreaData(), new AreaData()));
        // addFooterView returns an int handle, which the test passes back unchanged to delete that
        // footer.
        int footer = adapter.addFooterView(R.layout.x7_item_area_select, "foot");

        adapter.deleteFootElement(footer);

        assertEquals(0, adapter.getFootCount());
        // One header plus two rows gives 1 + 2 = 3 once the footer is gone.
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void appendedRowsAreSignalledAsInsertedAfterTheLastRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AreaSelectAdapter adapter = new AreaSelectAdapter(activity, R.layout.x7_item_area_select, null);
        adapter.addHeaderView(R.layout.x7_item_area_select, "head");
        adapter.setData(Arrays.asList(new AreaData(), new AreaData()));
        final List<String> events = new ArrayList<>();
        // Only range-changed and range-inserted are recorded; other callbacks keep their defaults
        // and are not checked.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + "," + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                events.add("inserted " + start + "," + count);
            }
        });

        adapter.addData(Arrays.asList(new AreaData(), new AreaData()));

        // With one header and two rows, new rows start at position 1 + 2 = 3 and span 2; no change
        // event may accompany the insert.
        assertEquals(Arrays.asList("inserted 3,2"), events);
    }
}
