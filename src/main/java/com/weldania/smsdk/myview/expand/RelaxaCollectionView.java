/*
 * Inflates layout resources with the stored context and returns one child view from each, keeping
 * the last inflated root in currentView. The text and title getters inflate a fresh layout on
 * every call and replace currentView. The two image getters inflate the big-image layout only when
 * no root is held yet; otherwise they search whichever root was inflated last, so their result
 * depends on which getter ran before.
 */
package com.weldania.smsdk.myview.expand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;

public class RelaxaCollectionView {
    private View currentView;
    private Context context;
    public RelaxaCollectionView(Context context) {
         this.context = context;
    }
    private void intiView(Context context){

    }
    public TextView getGameIntroduce_tv(){//游戏介绍
        // Inflated with a null parent, so the root is not attached anywhere and gets no layout
        // params from a parent.
        currentView = LayoutInflater.from(context).inflate(R.layout.x7_sdk_topic_replay, null);
       return (TextView) currentView.findViewById(R.id.item_relaxa_collection_gameintroduce_tv);

    }
    public LinearLayout getGameTitle_ll() {//游戏标题
        currentView= LayoutInflater.from(context).inflate(R.layout.x7_sdk_topic_title, null);
      return (LinearLayout) currentView.findViewById(R.id.item_relaxa_collection_title_ll);
    }
    public ImageView getBigPic1_iv() {//单张大图
        if(currentView==null){
            currentView=LayoutInflater.from(context).inflate(R.layout.x7_sdk_topic_big_iv, null);
        }
        return (ImageView) currentView.findViewById(R.id.item_relaxa_collection_bigpic1_iv);
    }
    public ImageView getVideoPause_iv() {//视频播放
        if(currentView==null){
            currentView=LayoutInflater.from(context).inflate(R.layout.x7_sdk_topic_big_iv, null);
        }
      return (ImageView) currentView.findViewById(R.id.item_relaxa_collection_video_iv);
    }
    /**
     * Returns the root from the most recent getter call, or null before any getter has run.
     */
    public View getCurrentView(){
        return currentView;
    }
 }
