/*
 * Loads the sticker and expression groups from the server, caches them in a process-wide singleton
 * and tells waiting callers when they arrive. fetchFaces either answers at once from the cache, or
 * records the caller as a weak reference and starts requestTopicFaces. That method builds a signed
 * request in a task submitted to ThreadManager's main pool. On success parseFaces fills the cache,
 * prepends an add-picture entry to the second group and notifies each live listener.
 */
package com.weldania.x7market.component_base.utils.emojipic;

import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.constant.ApiConstant;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.myview.CheckParamMap;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.bean.im.X7FaceInfoBean;
import com.weldania.x7market.component_base.bean.im.X7FaceListBean;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class EmojiFaceManager
{
    private static EmojiFaceManager instance;
    public interface FaceLoadCallback {
        void onFacesLoaded();
    }
    private List<X7FaceListBean> faceList;
    /**
     * Callers waiting for data are held weakly; entries whose referent is gone are pruned during
     * notification and removal.
     */
    private final List<WeakReference<FaceLoadCallback>> listeners = new ArrayList<>();

    private EmojiFaceManager() {
    }

    public static EmojiFaceManager getInstance() {
        if (instance == null) {
            instance = new EmojiFaceManager();
        }
        return instance;
    }

    @Nullable
    public synchronized List<X7FaceListBean> getFaceList() {
        return faceList;
    }

    /**
     * 预加载表情数据，不需要回调。
     */
    public void prefetchFaces() {
        fetchFaces(null);
    }

    /**
     * 请求表情数据（带回调）。
     * 如果 faceList 已有数据，直接回调；否则发起网络请求。
     *
     * @param callback 数据就绪时回调
     */
    public synchronized void fetchFaces(FaceLoadCallback callback) {
        // A cached non-empty list answers at once without registering the callback; an empty list
        // counts as not loaded.
        if (faceList != null && faceList.size() != 0) {
            if (callback != null) callback.onFacesLoaded();
            return;
        }

        // Registered even when callback is null, as it is from prefetchFaces; such an entry has no
        // referent and is dropped at notification. Each call made while the cache is empty
        // registers again and issues another request.
        listeners.add(new WeakReference<>(callback));

        requestTopicFaces(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                parseFaces(result);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // On failure no listener is told; they stay registered and are notified if a later
                // request succeeds.
                super.onFailure(call, e);
            }
        });
    }

    /**
     * 移除表情加载监听
     */
    public void removeListener(FaceLoadCallback callback) {
        Iterator<WeakReference<FaceLoadCallback>> it = listeners.iterator();
        while (it.hasNext()) {
            WeakReference<FaceLoadCallback> ref = it.next();
            if (ref == null || ref.get() == null || ref.get() == callback) {
                it.remove();
            }
        }
    }

    public List<X7FaceListBean> parseFaces(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            faceList = JsonParser.fromJsonType(jsonObject.optString("data"), new TypeToken<List<X7FaceListBean>>() {
            }.getType());
            // Index 1 is the group that receives the add-picture tile; with one group or fewer,
            // nothing is added. The tile goes in at position 0, with only its image URL set, to a
            // bundled asset.
            if (faceList.size() > 1) {
                X7FaceListBean stickerGroup = faceList.get(1);
                String addPicturePath = "file:///android_asset/sticker/x7_face_add_picture.png";
                X7FaceInfoBean faceInfo = new X7FaceInfoBean();
                List<X7FaceInfoBean> expression = stickerGroup.expression;
                if (expression != null) {
                    faceInfo.expression_url = addPicturePath;
                    expression.add(0, faceInfo);
                }
            }
            // 通知所有等待的回调
            Iterator<WeakReference<FaceLoadCallback>> it = listeners.iterator();
            while (it.hasNext()) {
                WeakReference<FaceLoadCallback> ref = it.next();
                // Notified listeners stay in the list, so they are called again on any later
                // successful parse unless removed.
                if (ref != null && ref.get() != null) {
                    ref.get().onFacesLoaded();
                } else {
                    it.remove();
                }
            }
            return faceList;
        } catch (Exception e) {
            // Any exception while parsing is logged and null is returned, and no listener is
            // notified.
            LogUtils.print(LogUtils.stackTraceOf(e));
        }
        return null;
    }

    public void requestTopicFaces(final HttpCallback callback) {
        class TopicExpressionTask implements Runnable {
            @Override
            public void run() {
                try {
                    String url = ApiConstant.BASE_URL
                            + "/Together_play_im_expression/get_topic_expression";
                    String mid = X7UserDataManger.getUserBean().mid;
                    CheckParamMap map = new CheckParamMap();
                    map.setUrl(url);
                    // A missing user id is sent as "0".
                    map.putHaveValue("mid", StringUtils.isEmpty(new String[]{mid}) ? "0" : mid);
                    CheckParamMap checkParamMap = (CheckParamMap) new RequestSigner().signMarket(map);
                    checkParamMap.putHaveValue("url", url);
                    new HttpRequestManager().requestWithContext(this::run, AppContextHolder.getContext(), checkParamMap, callback);
                } catch (Exception e) {
                    LogUtils.print(LogUtils.stackTraceOf(e));
                    // Errors while building the request reach the callback as an IOException with
                    // a null Call.
                    if (callback != null) {
                        callback.onFailure(null, new IOException(e));
                    }
                }
            }
        }
        ThreadManager.getMainPool().submit(new TopicExpressionTask());
    }
}
