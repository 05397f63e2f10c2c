/*
 * Process-wide user helper. Static fields hold search suggestions and award-picture info, each
 * created on first access under the class lock, and the singleton keeps a cursor that walks the
 * suggestions in a loop. It also opens the info-edit screen for a result and checks real-name
 * status: checkRealName queues a RealNameCheckTask on the main pool, which posts a signed request,
 * copies the returned fields into the shared user bean and reduces the outcome to 1 or -1 for the
 * callback.
 */
package com.weldania.x7market.component_base.manager;

import android.app.Activity;
import android.content.Intent;

import com.weldania.base.constant.ApiConstant;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.x7http.RequestSigner;
import com.weldania.base.x7http.HttpRequestManager;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.bean.relaxabean.AwardPicBaseInfoBean;
import com.weldania.x7market.component_base.bean.searchbean.SearchWordBean;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.utils.MarketComponentBridge;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class UserInfoManager {

    private static volatile UserInfoManager instance;

    /**
     * JSON keys read from the real-name response; each value is copied to the user-bean field of
     * the same name.
     */
    public static final String REAL_STATUS_KEY="real_status";
    public static final String IS_CHINA_PHONE_KEY="is_china_phone";
    public static final String IS_REAL_USER_KEY="is_real_user";
    public static final String REAL_NAME_KEY="real_name";
    public static List<SearchWordBean> searchWords;
    public static AwardPicBaseInfoBean awardPicInfo;
    /**
     * Cursor into searchWords; -1 means nothing has been returned yet, so the first call yields
     * index 0.
     */
    int searchWordIndex = -1;

    public static AwardPicBaseInfoBean getAwardPicInfo() {
        if (awardPicInfo == null) {
            synchronized (UserInfoManager.class) {
                if (awardPicInfo == null) {
                    awardPicInfo = new AwardPicBaseInfoBean();
                }
                return awardPicInfo;
            }
        }
        return awardPicInfo;
    }

    public static List<SearchWordBean> getSearchWords() {
        if (searchWords == null) {
            synchronized (UserInfoManager.class) {
                if (searchWords == null) {
                    searchWords = new ArrayList<>();
                }
                return searchWords;
            }
        }
        return searchWords;
    }

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the static field directly, so it returns null while the list is null or empty. With 3
     * words the index goes -1→0, then 1, 2, and then 3 exceeds 2 and wraps to 0. If the list
     * shrinks from 5 to 2 while the index is 3, the next call gives 4, which resets to 0.
     */
    public SearchWordBean nextSearchWord() {
        try {
            if (searchWords != null && searchWords.size() > 0) {
                int size = searchWords.size();
                searchWordIndex++;
                if (searchWordIndex > (size - 1) || searchWordIndex < 0) {
                    searchWordIndex = 0;
                }

                return searchWords.get(searchWordIndex);
            }
        } catch (Exception e) {
            // Any exception during the lookup is logged, and the method falls through to return
            // null.
            LogUtils.logError("UserDataManger获取选中的传递到搜索界面的关键词为空");
        }
        return null;
    }

    /**
     * 开启用户信息编辑界面
     *
     * @param activity
     */
    public void startUserInfoEdit(Activity activity) {
        Intent intent = MarketComponentBridge.getInstance().getDiscountInfoWebIntent(activity);
        intent.putExtra("from", "UserInfoEditAct");
        // The activity's onActivityResult receives request code 1008 when the screen returns.
        activity.startActivityForResult(intent, 1008);
    }

    public interface RealNameCallback {
        void onResult(int errorno);
    }

    public void checkRealName(Activity activity, final RealNameCallback callback) {
        HttpRequestManager request = new HttpRequestManager();
        // checkRealName returns at once; the callback fires later from the task or from its HTTP
        // callbacks.
        ThreadManager.getMainPool().submit(new RealNameCheckTask(request, callback, activity));
    }

    private class RealNameCheckTask implements Runnable {
        private HttpRequestManager request;
        private RealNameCallback callback;
        private Activity activity;

        public RealNameCheckTask(HttpRequestManager request, RealNameCallback callback, Activity activity) {
            this.request = request;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                String realAuthUrl = ApiConstant.BASE_URL + "/user_real/check_real";
                String mid = X7UserDataManger.getUserBean().mid;
                HashMap<String, String> realAuthOption = new HashMap<>();
                realAuthOption.put("mid", mid);
                // signMarketV2 receives the map holding only mid; url is added after it returns.
                new RequestSigner().signMarketV2(realAuthOption);
                realAuthOption.put("url", realAuthUrl);
                request.requestWithLoading(activity, true, realAuthOption, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            LogUtils.logInfo("UserDataManger用户实名认证结果：" + result.toString());
                            // getInt throws when errorno is missing or not a number, which lands
                            // in the catch below and reports -1.
                            if (result.getInt("errorno") == 0) {
                                String realUser = result.optString(IS_REAL_USER_KEY);
                                // The user bean is updated for any errorno of 0, whether or not
                                // the user is real.
                                X7UserDataManger.getUserBean().is_real_user = result.optString(IS_REAL_USER_KEY);
                                X7UserDataManger.getUserBean().real_name = result.optString(REAL_NAME_KEY);
                                X7UserDataManger.getUserBean().real_status = result.optString(REAL_STATUS_KEY);
                                X7UserDataManger.getUserBean().is_china_phone = result.optString(IS_CHINA_PHONE_KEY);
                                // Only is_real_user equal to "1" yields 1; every other value, a
                                // nonzero errorno, a parse error or a network failure yields -1.
                                if ("1".equals(realUser)) {
                                    callback.onResult(1);
                                } else {
                                    callback.onResult(-1);
                                }
                            } else {
                                callback.onResult(-1);
                                LogUtils.logError("刷新用户实名认证结果出错");
                            }
                        } catch (Exception e) {
                            callback.onResult(-1);
                            LogUtils.logError("刷新用户实名认证结果出错");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        callback.onResult(-1);
                        LogUtils.logError("刷新用户实名认证结果出错");
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                // Failures while building or issuing the request, such as a null user bean, also
                // report -1.
                callback.onResult(-1);
            } finally {
                // Runs whether or not the request was built, removing this task from the main pool
                // and dropping the request reference.
                ThreadManager.getMainPool().remove(this);
                this.request=null;
            }
        }
    }
}
