/*
 * Wraps an MVideoPlayer in an inflated layout and connects it to the host activity. It handles
 * orientation through OrientationUtils. Taps on the ad countdown text are reported as
 * ADListener.adShow with the matching entry of a JSON link array. Drag gestures are relayed from
 * the player to a MoveListener and a moveScreen overlay. The host loads ads with setUrl, may
 * supply links with setAdLinks, and forwards its lifecycle and configuration callbacks to the
 * same-named methods here; onPause and onResume keep isPause, which makes onConfigurationChanged
 * do nothing while paused.
 */
package com.lantalio.zhs.View;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velsadex.myutil.LHSize;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer;
import com.lantalio.zhs.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADVideoPlayer extends RelativeLayout {
    public View view;
    public MVideoPlayer videoPlayer;
    public OrientationUtils orientationUtils;
    public boolean isPause;
    public final boolean isPlay = true;
    /**
     * Starts at -1, the same value MVideoPlayer's index has before any ad is counted, so a tap at
     * that point reports nothing.
     */
    public int lastAdIndex = -1;
    /**
     * Overlay shown while a drag passes the moving threshold and hidden when the drag snaps back;
     * a move-out leaves it as it is.
     */
    public View moveScreen;
    /**
     * Notified each time a drag is released at or beyond the player's moveOutDistance.
     */
    public interface MoveListener{
        void out();
    }
    public interface ADListener{
        void adShow(JSONObject jsonObject);
    }
    public MoveListener moveListener = null;
    public ADListener adListener = null;
    public ADVideoPlayer(Context context, Activity activity) {
        super(context);
        initView(context,activity);
    }

    /**
     * Ad links matched to ads by position; it stays empty until setAdLinks, so detail taps before
     * then hit a lookup exception that is swallowed.
     */
    public JSONArray array = new JSONArray();

    private void initView(Context context, Activity activity) {
        view = LayoutInflater.from(context).inflate(R.layout.video_ad,this);
        moveScreen = view.findViewById(R.id.moveScreen);
        videoPlayer = view.findViewById(R.id.videoPlayer);
        videoPlayer.getBackButton().setVisibility(INVISIBLE);
        // Built after videoPlayer is found because it is bound to that player; the fullscreen,
        // prepared and quit-fullscreen handlers below all read this field.
        orientationUtils = new OrientationUtils(activity, videoPlayer);
        orientationUtils.setEnable(false);
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(videoPlayer.isRotateWithSystem());
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                //列表返回的样式判断
                if (orientationUtils != null)
                    orientationUtils.backToProtVideo();
            }
        });
        // Replaces the button's own click handling, so fullscreen is entered by rotating through
        // orientationUtils.
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            //直接横屏
            orientationUtils.resolveByClick();
        });
        videoPlayer.getADDetails().setOnClickListener(v -> {
            // lastAdIndex holds the last index reported, so repeated taps on the same ad fire adShow once;
            // links are matched to ads by position, and a lookup that throws (index -1 or past the
            // end) is dropped.
            if(adListener != null && (lastAdIndex != videoPlayer.getIndex())){
                lastAdIndex = videoPlayer.getIndex();
                try{
                    adListener.adShow(array.getJSONObject(videoPlayer.getIndex()));
                }catch (Exception e){}
            }

        });
        // Turns on the non-fullscreen surface gestures, which MVideoPlayer.onTouch checks through
        // mIsTouchWiget.
        videoPlayer.setIsTouchWiget(true);
    }
    /**
     * 设置视频播放界面大小
     * @param size 位置与宽高
     */
    public void setViewSize(LHSize size){
        // LayoutParams are changed in place and applied by requestLayout below; the Y also goes to
        // initMY as the resting offset that drags add to, e.g. y 300 dragged 120 px down is
        // translated to 420.
        ViewGroup.LayoutParams param = videoPlayer.getLayoutParams();
        videoPlayer.setX(size.getX());
        videoPlayer.setY(size.getY());
        param.width = size.getW();
        param.height = size.getH();
        videoPlayer.initMY(size.getY());
        requestLayout();
    }

    /**
     * 设置视频播放地址
     * @param urls
     * @param playNow 是否立即播放
     */
    public void setUrl(ArrayList<GSYSampleADVideoPlayer.GSYADVideoModel> urls, boolean playNow){
        // A new MoveOutListener replaces the earlier one on every call; moveOut reaches
        // moveListener only if one is set.
        videoPlayer.setMoveOutListener(new MoveOutListener() {
            @Override
            public void moveOut() {
                if(moveListener != null) moveListener.out();
            }

            @Override
            public void moveIn() {
                moveScreen.setVisibility(INVISIBLE);
            }

            @Override
            public void moving() {
                moveScreen.setVisibility(VISIBLE);
            }
        });
        videoPlayer.setAdUp(urls,true,0);
        // With playNow false nothing starts here, and the caller must start playback later.
        if(playNow) videoPlayer.startPlayLogic();
    }
    /**
     * 设置移出事件
     * @param moveListener
     */
    public void setMoveListener(MoveListener moveListener){
        this.moveListener = moveListener;
    }
    public void setADListener(ADListener adListener) {
        this.adListener = adListener;
    }


    public View getBackButton(){
        return videoPlayer.getBackButton();
    }

    public void onResume(){
        isPause = false;
        videoPlayer.onVideoResume();
    }
    public void onPause(){
        isPause = true;
        videoPlayer.onVideoPause();
    }
    public void onDestroy(){
        // The manager's saved previous listener is made current again and the saved slot cleared
        // before every video is released; then the orientation listener is detached.
        videoPlayer.getGSYVideoManager().setListener(videoPlayer.getGSYVideoManager().lastListener());
        videoPlayer.getGSYVideoManager().setLastListener(null);
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if(!isPause){
            videoPlayer.onConfigurationChanged(activity, newConfig, orientationUtils, true, true);
        }

    }

    public void setAdLinks(JSONArray links) {
        // Links are kept by reference. Only a non-empty array sets showDetail, and nothing here
        // clears it, so a later empty array still leaves the detail prompt in the countdown.
        array = links;
        if(array.length() > 0) videoPlayer.showDetail = true;
    }

    public void setMovingEnable(boolean enable){
        // isMove gates both the drag translation and the moving, moveIn and moveOut callbacks in
        // MVideoPlayer.onTouch.
        videoPlayer.isMove = enable;
    }
    public void setCorner(boolean isRotate, int radius){
    }

    public MVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }
}
