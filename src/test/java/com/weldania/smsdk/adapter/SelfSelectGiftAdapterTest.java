/*
 * Tests SelfSelectGiftAdapter without a running gift frame. The first test builds holders by hand
 * and binds them directly. It then clicks each row's content view to check how a preset chosen row
 * counts against the select limit. The second test attaches the adapter to a laid-out
 * RecyclerView, refreshes it with a new list, lays it out again and reads the first visible row.
 * Gifts come from Gson-parsed JSON so the beans hold the same fields a server reply would fill.
 */
package com.weldania.smsdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.X7SDKApplication;
import com.weldania.smsdk.bean.SelfSelectOrFundsGiftBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The self-select gift's multi-select list, set up as the gift frame sets it up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = X7SDKApplication.class)
public class SelfSelectGiftAdapterTest {

    /** A row shown chosen by its state "1" was never counted: taking it off and choosing on stays within the limit. */
    @Test
    public void aRowShownChosenByItsStateKeepsTheLimit() {
        // A plain activity is enough as the context for inflating rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SelfSelectOrFundsGiftBean> gifts = new Gson().fromJson(
                "[{\"id\":\"11\",\"name\":\"金币\",\"state\":\"1\"},{\"id\":\"12\",\"name\":\"钻石\",\"state\":\"0\"},"
                        + "{\"id\":\"13\",\"name\":\"体力\",\"state\":\"0\"}]",
                new TypeToken<List<SelfSelectOrFundsGiftBean>>() { }.getType());
        // The list parsed above is the adapter's list, so the check states read back from these
        // beans at the end are the adapter's own.
        SelfSelectGiftAdapter adapter = new SelfSelectGiftAdapter(gifts, "0", activity);
        // With a limit of 2 and the sequence below, one click must be refused. After row 0 is
        // unticked and rows 1 and 2 are ticked, the second click on row 0 would make three.
        adapter.setSelectLimit(2);
        adapter.setListKey("card-h68");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 2));
        List<SelfSelectGiftAdapter.GiftViewHolder> rows = new ArrayList<>();
        for (int row = 0; row < gifts.size(); row++) {
            // No adapter is set on the list; creating and binding by hand puts every row in memory
            // without a layout pass.
            rows.add(adapter.createViewHolder(list, 0));
            adapter.bindViewHolder(rows.get(row), row);
        }

        // Row 0 starts shown as chosen from its state "1", so its first click takes it off, and
        // its last click must fail at the limit.
        for (int row : new int[]{0, 1, 2, 0}) {
            rows.get(row).itemView.findViewById(R.id.tv_more_optional_content).performClick();
        }

        List<Boolean> chosen = new ArrayList<>();
        // getCheck reads each bean's choice flag, which the clicks set through the adapter.
        for (SelfSelectOrFundsGiftBean gift : gifts) chosen.add(gift.getCheck());
        assertEquals("[false, true, true]", chosen.toString());
    }

    /** A fund list refreshed with other gifts: its first row shows the new first gift. */
    @Test
    public void aRefreshedListShowsItsNewFirstRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<SelfSelectOrFundsGiftBean> shown = new Gson().fromJson(
                "[{\"id\":\"1\",\"name\":\"金币\",\"state\":\"0\"},{\"id\":\"2\",\"name\":\"钻石\",\"state\":\"0\"}]",
                new TypeToken<List<SelfSelectOrFundsGiftBean>>() { }.getType());
        List<SelfSelectOrFundsGiftBean> fresh = new Gson().fromJson(
                "[{\"id\":\"3\",\"name\":\"体力\",\"state\":\"0\"},{\"id\":\"4\",\"name\":\"经验\",\"state\":\"0\"},"
                        + "{\"id\":\"1\",\"name\":\"金币\",\"state\":\"0\"}]",
                new TypeToken<List<SelfSelectOrFundsGiftBean>>() { }.getType());
        // The "1" passed here selects the fund-style row layout, whose text view is read below by
        // gift_fund_item_content_tv.
        SelfSelectGiftAdapter adapter = new SelfSelectGiftAdapter(shown, "1", activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The first layout binds the old rows, so the refresh must rebind a row already on screen
        // rather than create it fresh.
        lay(list);

        // The fresh list has a different size and order and still holds id 1. The check below
        // shows the row at position 0 takes the new first gift, 体力.
        adapter.refreshGifts(fresh);
        lay(list);

        TextView firstRow = list.getChildAt(0).findViewById(R.id.gift_fund_item_content_tv);
        assertEquals("体力", firstRow.getText().toString());
    }

    /**
     * Exact specs give the list a real 1080 by 1920 size, so its children exist and getChildAt(0)
     * is the top row.
     */
    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}
