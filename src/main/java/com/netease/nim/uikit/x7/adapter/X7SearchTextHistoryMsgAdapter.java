/*
 * Shows chat-history search results: each row gets the sender's avatar, nickname and send time,
 * the message body with every occurrence of the current keyword colored, and an honor badge. The
 * keyword comes from setKeyWord and has to be set before rows bind.
 */
package com.netease.nim.uikit.x7.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.x7.bean.history.ChatList;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class X7SearchTextHistoryMsgAdapter  extends BaseQuickAdapter<ChatList, BaseViewHolder> {
    /**
     * Used by convert for highlighting; a null value makes Pattern.quote throw, which convert
     * catches and logs, leaving that row's content and badge unset.
     */
    private String keyWord;

    public X7SearchTextHistoryMsgAdapter(RecyclerView recyclerView, int layoutId, List<ChatList> data) {
        super(recyclerView, layoutId, data);
    }


    private void setIdentityStyle(X7TextViewBorder view, String flagText, String titleColor, String backgroundColor) {
        // Color.parseColor throws on a malformed color before the badge is made visible, so it
        // stays hidden from convert's earlier GONE.
        view.setRadio(6);
        view.setTextColor(Color.parseColor(titleColor));
        view.setBorderColor(Color.parseColor(backgroundColor));
        view.setText(flagText);
        view.setVisibility(View.VISIBLE);

    }

    @Override
    protected void convert(BaseViewHolder helper, ChatList item, int position, boolean isScrolling) {


        try {

            HeadImageView headImageView=helper.getView(R.id.head_portrait_iv);
            headImageView.loadAvatar(item.getAvatar());
            helper.setText(R.id.nickname_tv, item.getNickname());
            helper.setText(R.id.send_time_tv, item.getMsgShowTime());
            helper.setText(R.id.history_message_content_tv,matcherSearchText(AppContextHolder.getColor(R.color.color_12cdb0),
                    item.getMsgBody(), keyWord));
            // The flag is hidden first, so a null honor, which throws here, leaves it hidden.
            X7TextViewBorder x7_user_flag_tv=helper.getView(R.id.x7_user_flag_tv);
            x7_user_flag_tv.setVisibility(View.GONE);
            //显示身份图标
            setIdentityStyle(x7_user_flag_tv,
                    item.getHonor().getTitle(),
                    item.getHonor().getColor(),
                    item.getHonor().getBackgroundColor());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * Takes effect on the next bind only; rows already shown keep their old highlighting until the
     * adapter is notified.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Matching is literal because the key is quoted, so regex characters such as '.' match only
     * themselves. Example: body "abcab" with key "ab" gets colored spans over 0 to 2 and 3 to 5.
     */
    public SpannableString matcherSearchText(int color, String sourceModel, String matchKey) {
        SpannableString ss = new SpannableString(sourceModel);
        Pattern p = Pattern.compile(Pattern.quote(matchKey));
        Matcher m = p.matcher(ss);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
