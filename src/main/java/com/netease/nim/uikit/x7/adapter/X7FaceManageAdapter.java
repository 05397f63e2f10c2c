/*
 * Drives the sticker-management grid: each cell loads its image through Glide and shows a checkbox
 * when its bean's isShowSelect is set. Checked cells are kept in isCheckedMap as
 * position-to-expression_id pairs rather than read from views, so recycled cells redraw correctly.
 * clickClearUp enters selection mode by removing the first entry, and clickCancel leaves it,
 * optionally putting firstBean back. deleteAll joins the checked ids with "|" and sends one delete
 * request, with isClick blocking a second request until the first answers. Tapping the add-picture
 * cell opens the album once storage permission is granted.
 */
package com.netease.nim.uikit.x7.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.activity.X7FaceManageActivity;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.bean.im.X7FaceInfoBean;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class X7FaceManageAdapter extends BaseAdapter {

    private Activity mActivity;
    /**
     * Held by reference and mutated at index 0 by clickCancel and clickClearUp, so the caller's
     * list changes too.
     */
    private List<X7FaceInfoBean> mData;
    /**
     * Optional external select-all box; every use checks for null.
     */
    private CheckBox allCheckBox;
    /**
     * The first item at construction, put back at index 0 by clickCancel(true).
     */
    public X7FaceInfoBean firstBean ;

    /**
     * Keys are positions, so entries go stale when items shift; every method that inserts or
     * removes at index 0 clears the map first.
     */
    public HashMap<Integer, String> isCheckedMap;
    /**
     * True while no delete request is pending; every exit path of a request sets it back to true.
     */
    private boolean isClick = true;

    public X7FaceManageAdapter(Activity activity, List<X7FaceInfoBean> data) {
        mActivity = activity;
        this.mData = data;
        // The field has no initializer, so the map is always created here.
        if (isCheckedMap == null) {
            isCheckedMap = new HashMap<>();
        }
        isCheckedMap.clear();
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).isShowSelect = false;
        }

        //记录数据集合的第一个数据
        if (mData != null && mData.size() > 0) {
            firstBean = mData.get(0);
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder holder;
        try {
            // Reuses the recycled cell's holder from its tag and inflates a new one only when
            // there is none.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.x7_item_face_manage_rl, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_x7FaceManage_iv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_x7FaceManage_checkBox);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mData != null && mData.size() > position) {
                setData(holder, position, convertView);
            }
        } catch (Exception e) {
            AbsNimLog.e("hao","X7FaceManageAdapter设置出错："+e);
        }

        return convertView;
    }

    private void setData(final ViewHolder holder, final int position, View view) {
        X7FaceInfoBean x7FaceInfoBean = mData.get(position);
        String face_url = x7FaceInfoBean.expression_url;

        // DiskCacheStrategy.NONE skips the disk cache, so images are fetched again once dropped
        // from memory; failures show the default failed image.
        Glide.with(mActivity).load(face_url).apply(new RequestOptions().error(R.drawable.x7base_default_img_failed)
                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()).into(holder.imageView);

        if (x7FaceInfoBean.isShowSelect) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // A position missing from the map yields null, which leaves the box unchecked.
        String faceId = isCheckedMap.get(position);
        if (X7Util.allIsNotKong(faceId)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // The listener is replaced on each bind so it carries this cell's position and holder.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData != null && mData.size() > position) {
                    ClickPicture(position, holder);
                }
            }
        });
    }


    private void ClickPicture(int position, ViewHolder holder) {
        X7FaceInfoBean bean = mData.get(position);
        // The add-picture cell is recognised by its asset URL and opens the album instead of
        // toggling selection.
        if ("file:///android_asset/sticker/x7_face_add_picture.png".equals(bean.expression_url)) {
            userPermissionCheck();
        } else {
            // Example: with 4 items and 3 checked, checking the fourth makes the map size 4 equal
            // to mData.size(), so the select-all box is checked; unchecking any cell clears it.
            if (holder.checkBox.isChecked()) {
                isCheckedMap.remove(position);
                setAllSelectStyle(false);
            } else {
                isCheckedMap.put(position, bean.expression_id);
                if (isCheckedMap.size() == mData.size()) {
                    //全选
                    setAllSelectStyle(true);
                }
            }
            notifyDataSetChanged();
        }
    }

    private void setAllSelectStyle(boolean isSelect) {
        if (allCheckBox != null) {
            allCheckBox.setChecked(isSelect);
        }
    }

    public void setSelectAllCheckBox(CheckBox allCheckBox) {
        this.allCheckBox = allCheckBox;
    }

    private void toDeleteFaceData(String faceId, String faceNumber) {
        try {
            YunXinHttpUtil.getInstance().deteleCollectX7FaceData(mActivity, faceId, faceNumber, new ImRequestCallback() {
                @Override
                public void onSuccess(Call call, String response) {
                    // Reset before parsing, so a malformed reply still allows another delete.
                    isClick = true;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int errorno = jsonObject.getInt("errorno");
                        // An errorno of 0 reloads the user's stickers through XIMUserManager; the
                        // server's errormsg is shown whether or not it succeeded.
                        if (errorno == 0) {
                            XIMUserManager.getInstance().loadUserFaceData(true);
                        }
                        ToastUtils.show(mActivity,jsonObject.getString("errormsg"));
                    } catch (Exception e) {
                        LogUtils.log("X7FaceManageAdapter删除表情出错："+LogUtils.getStackTraceString(e));
                    }
                }

                @Override
                public void onException(Exception exception, String errorMessage) {
                    isClick = true;
                    ToastUtils.show(mActivity,errorMessage);
                }
            });
        } catch (Exception e) {
            isClick = true;
            LogUtils.log("X7FaceManageAdapter删除表情出错："+LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Call with true only after clickClearUp removed the first entry; otherwise firstBean appears
     * twice.
     */
    public void clickCancel(boolean isHaveAddPicture) {
        if (mData != null && mData.size() > 0) {
            isCheckedMap.clear();
            if (isHaveAddPicture) {
                mData.add(0, firstBean);
            }
            for (int i = 0; i < mData.size(); i++) {
                X7FaceInfoBean x7FaceInfoBean = mData.get(i);
                x7FaceInfoBean.isShowSelect = false;
            }
            notifyDataSetChanged();
        }
    }

    //清空按钮
    public void clickClearUp() {
        if (mData != null && mData.size() > 0){
            isCheckedMap.clear();
            // Drops index 0 without checking what it is; firstBean still holds the entry that was
            // there at construction.
            mData.remove(0);
            for (int i = 0; i < mData.size(); i++) {
                X7FaceInfoBean x7FaceInfoBean = mData.get(i);
                x7FaceInfoBean.isShowSelect = true;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Selecting maps every current index to its id; deselecting only clears the map.
     */
    public void clickAllSelectAction(boolean isSelect) {
        if (mData != null && mData.size() > 0) {
            isCheckedMap.clear();
            if (isSelect) {
                for (int i = 0; i < mData.size(); i++) {
                    X7FaceInfoBean x7FaceInfoBean = mData.get(i);
                    isCheckedMap.put(i,x7FaceInfoBean.expression_id);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void deleteAll() {
        try {
            if (isCheckedMap != null && isCheckedMap.size() > 0) {
                // While a request is pending, further calls do nothing.
                if (isClick) {
                    isClick = false;
                    String faceId = "";
                    // HashMap order is unspecified, so the id order varies; e.g. ids a and b give
                    // "a|b|", trimmed below to "a|b", with a count of "2".
                    for (Map.Entry<Integer, String> next : isCheckedMap.entrySet()) {
                        String value = next.getValue();
                        faceId = faceId + value + "|";
                    }
                    if (X7Util.allIsNotKong(faceId)) {
                        faceId = faceId.substring(0, faceId.length() - 1);
                        int faceNumber = isCheckedMap.size();
                        toDeleteFaceData(faceId, faceNumber + "");
                    } else {
                        isClick = true;
                        AbsNimLog.e("hao", "删除的id为空");
                    }
                }
            }

        } catch (Exception e) {
            AbsNimLog.e("hao", "删除表情操作出错：" + e);
            isClick = true;
        }
    }

    private void userPermissionCheck() {
        // Without WRITE_EXTERNAL_STORAGE the activity is cast to X7FaceManageActivity to show its
        // dialog, so this adapter must sit in that activity.
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ((X7FaceManageActivity) mActivity).showX7GeneralDialog();
        } else {
            StartActUtils.getInstance().jumpToAlbumActivity(mActivity, "X7FaceManageAdapter_uploadFace", 3);
        }
    }


    class ViewHolder {
        ImageView imageView;
        CheckBox checkBox;
    }

}
