/*
 * Binds country rows, each with a name, an English name, a dialing code and an initial letter that
 * groups rows under letter headers. In mode 1, bindView only sets the name. In any other mode it
 * also decides header, divider, code and name visibility for each row. Those header and divider
 * choices come from findSectionPosition, which scans from searchFrom for an earlier entry with the
 * same upper-cased initial. findPositionByInitial maps a header letter back to the first row
 * carrying it. searchFrom and hideTitles are read on every bind, so changes apply to rows bound
 * afterwards.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.CountryDataBean;
import com.weldania.smsdk.myview.expand.DisplayTextView;
import com.weldania.smsdk.myview.expand.TextViewLister;
import com.weldania.smsdk.utils.StrUtilsSDK;

public class CountryAdapter extends AccountListAdapterInterface<CountryDataBean> {
    /**
     * Index of the first entry counted in the lettered groups. Rows below it get -2 from
     * findSectionPosition, and any nonzero value makes row 0 show the hot header.
     */
    private int searchFrom = 0;
    /**
     * Checked after the normal header logic, so when true it hides the letter header and its
     * spacer on every row.
     */
    private boolean hideTitles = false;//隐藏字母

    private int mode = 0;//1：只显示国家名称

    public CountryAdapter(Context context, int layoutID) {
        super(context, layoutID);
    }


    public CountryAdapter(Context context, int layoutID, int mode) {
        super(context, layoutID);
        this.mode = mode;
    }


    @Override
    public void bindView(ViewHolder holder, CountryDataBean model, final int position) {


        // Mode 1 rows only hold the name view, so the header, divider and code views are looked up
        // only in this branch.
        if (1 != mode) {
            View title_white_view = holder.getView(R.id.title_white_view);
            View view_line_country_code = holder.getView(R.id.view_line_country_code);
            View view_down = holder.getView(R.id.view_down);
            final TextView tv_country_title = (TextView) holder.getView(R.id.tv_country_title);
            final DisplayTextView tv_country_city = (DisplayTextView) holder.getView(R.id.tv_country_city);
            TextView tv_country_code = (TextView) holder.getView(R.id.tv_country_code);


            // With a nonzero searchFrom, row 0 is labelled as the hot group and skips the divider
            // and letter logic below.
            if (position == 0 && searchFrom != 0) {
                tv_country_title.setVisibility(View.VISIBLE);
                tv_country_title.setText(getString(R.string.x7_hot));
            } else {
                // The short divider shows when the next row repeats an earlier initial, meaning
                // the next row continues the current group; otherwise view_down marks the end of a
                // group. With searchFrom 0 and initials A, A, B, row 0 sees row 1's A found at 0
                // and gets the short line. Row 1 sees B with no earlier match (-1) and gets
                // view_down.
                if (position + 1 < getDataSource().size() && findSectionPosition(position + 1) != -1) {
                    view_line_country_code.setVisibility(View.VISIBLE);
                    view_down.setVisibility(View.GONE);
                } else {
                    view_line_country_code.setVisibility(View.GONE);
                    view_down.setVisibility(View.VISIBLE);
                }
                // -1 means no earlier row from searchFrom shares this initial, so this row opens a
                // group and shows the upper-cased letter. A found index, or -2 for rows below
                // searchFrom, hides the header.
                if (-1 == findSectionPosition(position)) {
                    title_white_view.setVisibility(View.VISIBLE);
                    tv_country_title.setVisibility(View.VISIBLE);
                    tv_country_title.setText(model.getInitials().toUpperCase());
                } else {
                    title_white_view.setVisibility(View.GONE);
                    tv_country_title.setVisibility(View.GONE);
                }
            }

            // The code is only set when StrUtilsSDK reports it non-empty; otherwise the view's
            // text is left unchanged.
            if (!StrUtilsSDK.isExitEmptyParameter(model.getCode())) {
                tv_country_code.setText(model.getCode());
            }

            // Runs after the header logic, so it also overrides the hot label shown on row 0.
            if (hideTitles) {
                title_white_view.setVisibility(View.GONE);
                tv_country_title.setVisibility(View.GONE);
            }

            // With a valid session the English name is shown, and the local name goes through
            // setMyText1 with a callback that receives a line count.
            if (AppManager.getInstance().isSessionValid) {
                TextView tv_en_name = (TextView) holder.getView(R.id.tv_en_name);
                tv_en_name.setVisibility(View.VISIBLE);
                tv_en_name.setText(model.getEn_name());
                tv_country_city.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv_country_city.setVisibility(View.VISIBLE);
                tv_country_city.setMyText1(true, position, model.getName(), null, new TextViewLister() {
                    @Override
                    public void setHeight(int height, int lineCount) {
                        // A local name that wraps past one line is hidden entirely instead of
                        // being shown over several lines.
                        if (lineCount > 1) {
                            tv_country_city.setVisibility(View.GONE);
                        }
                    }
                });

            } else {
                tv_country_city.setText(model.getName());
            }
        } else {
            TextView tv_country_city = (TextView) holder.getView(R.id.tv_country_city);
            tv_country_city.setText(model.getName());
        }


    }


    public void setSearchFrom(int searchFrom) {
        this.searchFrom = searchFrom;
    }

    public void setHideTitles(boolean hideTitles) {
        this.hideTitles = hideTitles;
    }


    /**
     * Returns the first index in searchFrom..pst-1 whose upper-cased initial equals pst's, -1 if
     * none, or -2 when pst is below searchFrom. Example with searchFrom 2 and initials H, H, B, C,
     * B: pst 4 scans 2..3, finds B at 2 and returns 2; pst 3 returns -1; pst 1 returns -2. pst
     * must be a valid index, because its entry is read before the range check.
     */
    public int findSectionPosition(int pst) {
        int position = pst;
        String initials = getDataSource().get(position).getInitials().toUpperCase();
        if (position < searchFrom) {
            return -2;
        }
        for (int i = searchFrom; i < position; i++) {
            if (initials.equals(getDataSource().get(i).getInitials().toUpperCase())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a row index for a header letter. The x7_fever string maps to 0; otherwise it is the
     * first row from searchFrom whose upper-cased initial matches, and an unknown letter also
     * falls back to 0. title must not be null once the loop compares it.
     */
    public int findPositionByInitial(String title) {
        if (AppContextHolder.getString(R.string.x7_fever).equals(title)) {
            return 0;
        }
        for (int i = searchFrom; i < getDataSource().size(); i++) {
            if (title.equals(getDataSource().get(i).getInitials().toUpperCase())) {
                return i;
            }
        }
        return 0;
    }
}
