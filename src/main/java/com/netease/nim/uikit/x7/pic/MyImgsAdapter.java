/*
 * Shows a list of image URLs as square thumbnails, each one third of the screen width, with a
 * checkbox per cell whose checked state comes from a caller-owned map of positions to CheckBoxes.
 * A tap on a cell goes through OnPhotoClick to the caller's OnItemClickClass, along with the
 * position and that cell's checkbox. The caller keeps the selection map and hands a new one back
 * through setrefresh. For certain comeFrom tags the checkbox is hidden, so cells act as plain
 * pictures.
 */
package com.netease.nim.uikit.x7.pic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7loadimage.utils.glide.GlideImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 控制图片的显示的adapter
 */
public class MyImgsAdapter extends BaseAdapter {
    private Activity mActivity;
    List<String> data;
    Util util;
    private OnItemClickClass mOnItemClickClass;
    private Map<Integer, CheckBox> mCheckBoxMap;
    List<View> holderlist;
    private String comeFrom;

    public MyImgsAdapter(Activity mActivity, List<String> data, OnItemClickClass itemClickListener, Map<Integer, CheckBox> mCheckBoxMap, String comeFrom) {
        this.mActivity = mActivity;
        this.data = data;
        util = new Util(this.mActivity);
        this.mOnItemClickClass = itemClickListener;
        this.mCheckBoxMap = mCheckBoxMap;
        this.comeFrom = comeFrom;

        // One third of the screen width, used as both the width and height of each loaded image;
        // for example, a 1080 px screen gives 360 px.
        oneKuan = AppContextHolder.getScreenWidth() / 3;
    }

    @Override
    public int getCount() {

        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {

        // Always null, so callers must read items from the data list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    private int oneKuan;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        try {
            // A recycled view already carries its Holder in its tag, so the child lookups are
            // skipped.
            if (convertView != null) {

                holder = (Holder) convertView.getTag();
            } else {

                convertView = View.inflate(mActivity, R.layout.im_x7_imgsitem, null);
                holder = new Holder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
                // This unchecks only new views; the state of every bound cell is set below from
                // the map.
                holder.checkBox.setChecked(false);

                convertView.setTag(holder);
            }

            // If the position is past the list's end, the view is returned without being bound.
            if (data != null && data.size() > position) {
                // The listener is set again on each bind because a recycled view may now show a
                // different position.
                convertView.setOnClickListener(new OnPhotoClick(position, holder.checkBox));
                GlideImageLoader.loadUrl(mActivity, data.get(position), holder.imageView, oneKuan, oneKuan);

                CheckBox checkedBox = mCheckBoxMap.get(position);

                // For these caller tags the method returns before the checked state is applied.
                if ("UserInfoEditAct".equals(comeFrom) || "user_reply_onepicture".equals(comeFrom) || "TopicReplyDetailAct_user_reply_onepicture".equals(comeFrom)
                        || "MessageCenterCommentFrag".equals(comeFrom) || "PicAwardDetailAct".equals(comeFrom)
                        || "GameTopicDetailAct_user_reply_onepicture".equals(comeFrom)) {
                    holder.checkBox.setVisibility(View.GONE);

                    return convertView;
                }

                // A cell is checked only when the map has an entry for its position; the stored
                // CheckBox value is not used here.
                holder.checkBox.setChecked(checkedBox != null);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * This only swaps the map reference; cells show the new selection when they are next bound.
     */
    public void setrefresh(Map<Integer, CheckBox> mCheckBoxMap) {
        this.mCheckBoxMap = mCheckBoxMap;
    }

    class Holder {
        ImageView imageView;
        CheckBox checkBox;
    }

    class OnPhotoClick implements View.OnClickListener {
        public int mposition;
        public CheckBox mcheckBox;

        public OnPhotoClick(int mposition, CheckBox mcheckBox) {

            this.mposition = mposition;
            this.mcheckBox = mcheckBox;
        }

        @Override
        public void onClick(View v) {

            // The tap is ignored when there is no data list or no listener.
            if (data == null || mOnItemClickClass == null) {

                return;
            }

            mOnItemClickClass.OnItemClick(v, mposition, mcheckBox);

        }
    }

    public interface OnItemClickClass {

        void OnItemClick(View v, int Position, CheckBox checkBox);

    }

}
