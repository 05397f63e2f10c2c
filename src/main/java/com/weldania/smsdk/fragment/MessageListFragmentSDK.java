/*
 * Shows the signed-in member's content messages in a vertical RecyclerView. createView inflates
 * the layout, initViews finds the list, and onActivityCreated starts loadMessages. loadMessages
 * requests the list with the member id and app key. When the reply's errorno is 0, the JSON is
 * mapped onto ContentMessageListBean and showMessages attaches a new adapter and layout manager.
 * Request failures and parse errors are only logged, which leaves the list empty.
 */
package com.weldania.smsdk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.MessageListAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.ContentMessageListBean;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class MessageListFragmentSDK extends BaseFragmentSDK {
    private RecyclerView messageList;
    private MessageListAdapter adapter;


    private void loadMessages() {
        Log.d("evan", "refreshRemoteMessageList: ");

        // Reads the member id from X7UserDataManger rather than UserSessionData.
        String midStr= X7UserDataManger.getUserBean().mid;

        String appKey= AppManager.getInstance().getAppKey();

        SdkApiClient.getInstance().getContentMessageList(midStr,appKey,getHostActivity(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.debug("onFailure: refreshRemoteMessageList");

            }

            @Override
            public void onSuccess(Call call, String result) {


                LogUtils.debug("onSuccess: getContentMessageList："+"result"+result);

                  try{

                      JSONObject object = new JSONObject(result);

                      // A non-zero errorno is ignored without logging. A missing errorno key
                      // throws, and the catch below handles it.
                      int isSuccess = object.getInt("errorno");

                      if (isSuccess == 0)
                      {
                         // Re-serialises the parsed object and maps it onto the bean. A null bean
                         // skips display.
                         ContentMessageListBean baseMessageInfoBean = JsonParser.fromJson(object.toString(), ContentMessageListBean.class);

                         if (baseMessageInfoBean!=null)
                         {
                             showMessages(baseMessageInfoBean.contentMessageList);
                         }
                      }

                  }catch (Exception e)
                  {
                      LogUtils.error(LogUtils.getStackTrace(e));
                  }
            }
        });

    }




    private void showMessages( List<ContentMessageListBean.ContentMessage> contentList)
    {
        // Each successful load builds a new adapter instead of updating an existing one.
        adapter = new MessageListAdapter(contentList,getHostActivity());
        messageList.setAdapter( adapter );


        // The layout manager is set here rather than in initViews, so the list has none until data
        // arrives.
        messageList.setLayoutManager( new LinearLayoutManager( getContext(), LinearLayoutManager.VERTICAL,false) );

    }

    @Override
    public void initViews() {

        messageList = (RecyclerView)rootView.findViewById(R.id.message_rv);
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so messageList is already found by the time a reply
        // arrives.
        loadMessages();


    }

    @Override
    public View createView() {

        // Inflated with a null parent, so no container's layout params are applied to the root.
        return View.inflate(activity, R.layout.x7_fragment_msg_list_sdk,null);
    }
}
