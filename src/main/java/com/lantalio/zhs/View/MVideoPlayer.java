/*
 * Extends the GSY sample ad player with three features: a skip button, a countdown text that
 * doubles as the ad-detail tap target, and a drag gesture that moves the whole view and reports
 * progress through a MoveOutListener. The skip button jumps to the next ad or, when none is left,
 * reloads the second URL as a normal video. index counts ads as changeAdUIState sees them prepared
 * in ad mode. It sets when skip may appear in setProgressAndTime and is read by ADVideoPlayer to
 * pick ad links. restY, set through initMY, is the base translation that drags add to and return
 * to.
 */
package com.lantalio.zhs.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer;
import com.lantalio.zhs.R;

import java.util.ArrayList;

public class MVideoPlayer extends GSYSampleADVideoPlayer {
    /**
     * Seconds of ad playback before skip appears while index is 0; from index 1 on,
     * setProgressAndTime lowers it by 2, to 3 seconds.
     */
    public static final int tmpCanSkip = 5;
    /**
     * Count of ads as seen by changeAdUIState, -1 before any; ADVideoPlayer reads it to pick the
     * matching ad link.
     */
    public int index = -1;
    /**
     * Off by default, so dragging does nothing until ADVideoPlayer.setMovingEnable turns it on.
     */
    public boolean isMove = false;
    /**
     * When true, the countdown text carries the detail prompt in front of the remaining seconds.
     */
    public boolean showDetail = false;
    /**
     * Drag thresholds derive from this: on a 1920 px tall screen it is 640, so moving() fires past
     * 213 px and a release at 640 px or more triggers moveOut().
     */
    public int moveOutDistance = getContext().getResources().getDisplayMetrics().heightPixels/3;
    /**
     * Vertical raw-pixel offset of the current drag; reset on each down and compared with
     * moveOutDistance on release.
     */
    public float dragY = 0;
    /**
     * Resting translationY from initMY; drags are added to it and short releases return to it.
     */
    public float restY = 0;

    /**
     * Raw screen coordinates of the last down. Raw values are used because the view itself moves
     * during a drag, which would shift its local coordinates.
     */
    public float downRawX;
    public float downRawY;
    public MoveOutListener moveOutListener = null;
    public void setMoveOutListener(MoveOutListener moveOutListener) {
        this.moveOutListener = moveOutListener;
    }

    public MVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MVideoPlayer(Context context) {
        super(context);
    }

    @Override
    public void init(Context context){
        super.init(context);
        if(mJumpAd != null){
            // Skip first tries the next ad. When playNext reports no advance and the list holds at
            // least two entries, the second entry's URL is reloaded alone as a TYPE_NORMAL model
            // and the controls are cleared.
            mJumpAd.setOnClickListener(v -> {
                if(!playNext() && mUriList.size() >= 2){
                    String path = mUriList.get(1).getUrl();
                    ArrayList<GSYADVideoModel> urls = new ArrayList<>();
                    urls.add(new GSYADVideoModel(path, "", GSYADVideoModel.TYPE_NORMAL));
                    setAdUp(urls, true, 0);
                    changeUiToCompleteClear();
                }
            });
        }

    }

    @Override
    public void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        super.setProgressAndTime(progress, secProgress, currentTime, totalTime, forceChange);
        // Shows remaining whole seconds, e.g. total 15000 ms and current 4200 ms show 15 - 4 = 11.
        if(mADTime != null && currentTime > 0) {
            long totalTimeSec = totalTime / 1000;
            long currentTimeSec = currentTime / 1000;
            if(showDetail) mADTime.setText("点击查看详情 " + (totalTimeSec - currentTimeSec));
            else mADTime.setText("" + (totalTimeSec - currentTimeSec));
        }
        if(currentTime <= 0) mJumpAd.setVisibility(GONE); //广告未播放出来的时候隐藏
        // Skip shows once elapsed whole seconds reach the threshold. At 3500 ms canSkipTime is 3,
        // so it stays hidden for index 0 (needs 5) and shows for index 1 or 2 (needs 3).
        if (mJumpAd != null && (isAdModel)) {
                    int canSkipTime = (int) (currentTime / 1000);
                    int canSkipTimeSet = tmpCanSkip;
                    if(index > 0){
                        canSkipTimeSet -= 2;
                    }
                    if(currentTime > 0) mJumpAd.setVisibility(canSkipTime >= canSkipTimeSet
                            ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        float x = event.getX();
        float y = event.getY();


        // A locked fullscreen only toggles the controls and consumes the touch, so no drag, seek
        // or gesture handling runs.
        if (mIfCurrentIsFullscreen && mLockCurScreen && mNeedLockFull) {
            onClickUiToggle(event);
            startDismissControlViewTimer();
            return true;
        }
        if (id == R.id.fullscreen) {
            return false;
        }
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    dragY = 0;
                    touchSurfaceDown(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    if ((mIfCurrentIsFullscreen && mIsTouchWigetFull ||
                            (mIsTouchWiget && !mIfCurrentIsFullscreen))
                            && (!mChangePosition && !mChangeVolume && !mBrightness)) {
                        touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
                    }
                    touchSurfaceMove(deltaX, deltaY, y);
                    if(isMove){
                        // restY is the resting Y set through initMY; the drag offset is added to it
                        // so release can restore it.
                        dragY = event.getRawY() - downRawY;
                        setTranslationY(restY + dragY);
                        setTranslationX(event.getRawX() - downRawX);
                    }
                    // moving fires on every move event while the vertical offset exceeds a third
                    // of moveOutDistance, not just once.
                    if(isMove && moveOutListener != null){
                        if(Math.abs(dragY) > moveOutDistance/3){
                            moveOutListener.moving();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    downRawX = 0;
                    downRawY = 0;
                    if(isMove){
                        // Releases short of moveOutDistance snap back to the resting position; farther ones
                        // leave the view where it is and report moveOut.
                        if(Math.abs(dragY) < moveOutDistance ) {
                            setTranslationY(restY);
                            setTranslationX(0);
                            if(moveOutListener != null){
                                moveOutListener.moveIn();
                            }
                        }else  {
                            // The view keeps its dragged translation on this branch; only the
                            // short-release branch resets it.
                            if(moveOutListener != null){
                                moveOutListener.moveOut();
                            }
                        }
                    }
                    startDismissControlViewTimer();
                    touchSurfaceUp();
                    startProgressTimer();
                    // Returning here skips the gesture detector call below for this event.
                    if (mHideKey && mShowVKey) {
                        return true;
                    }
                    break;
            }
            gestureDetector.onTouchEvent(event);
        } else if (id == R.id.progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    // 按下时也执行拖动的处理
                case MotionEvent.ACTION_MOVE:
                    cancelProgressTimer();
                    // Every ancestor is told not to intercept, so a scrolling parent cannot take
                    // over a seekbar drag; ACTION_UP lifts this again.
                    ViewParent vpdown = getParent();
                    while (vpdown != null) {
                        vpdown.requestDisallowInterceptTouchEvent(true);
                        vpdown = vpdown.getParent();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    startProgressTimer();
                    ViewParent vpup = getParent();
                    while (vpup != null) {
                        vpup.requestDisallowInterceptTouchEvent(false);
                        vpup = vpup.getParent();
                    }
                    mBrightnessData = -1f;
                    break;
            }
        }
        // Returning false lets the touched view still handle the event itself.
        return false;
    }

    @Override
    public void touchSurfaceMove(float deltaX, float deltaY, float y) {
        // Width and height are swapped in landscape, so curWidth is the horizontal extent in the
        // current orientation; only the seek gesture is handled in this override.
        int curWidth = 0;
        int curHeight = 0;
        if (getActivityContext() != null) {
            curWidth = CommonUtil.getCurrentScreenLand((Activity) getActivityContext()) ? mScreenHeight : mScreenWidth;
            curHeight = CommonUtil.getCurrentScreenLand((Activity) getActivityContext()) ? mScreenWidth : mScreenHeight;
        }
        if (mChangePosition) {
            long totalTimeDuration = getDuration();
            // E.g. down at 10000 ms, duration 60000, deltaX 540, curWidth 1080 and mSeekRatio 1
            // give 10000 + 30000 = 40000 ms; results past the duration are clamped to it.
            mSeekTimePosition = (int) (mDownPosition + (totalTimeDuration * deltaX) / curWidth/mSeekRatio);
            if (mSeekTimePosition > totalTimeDuration)
                mSeekTimePosition = totalTimeDuration;
            String seekTime = CommonUtil.stringForTime(mSeekTimePosition);
            String totalTime = CommonUtil.stringForTime(totalTimeDuration);
            showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
        }
    }

    @Override
    public void changeAdUIState() {
        // Wraps the count: a value above 1 goes back to -1 before the increment at the end, so
        // across prepared ad states index runs 0, 1, 2, 0, 1, 2.
        if (index > 1) index = -1;
        if (mJumpAd != null){
            // Skip visibility here uses the index before this call's increment, so skip stays
            // hidden while index is 0; setProgressAndTime then shows or hides it by elapsed time.
            mJumpAd.setVisibility(isFirstPrepared && isAdModel &&  index > 0? VISIBLE : GONE);
        }
        if (mADTime != null){
            mADTime.setVisibility(isFirstPrepared && isAdModel ? VISIBLE : GONE);
        }
        if (mWidgetContainer != null)
            mWidgetContainer.setVisibility((isFirstPrepared && isAdModel) ? GONE : VISIBLE);
        if (mBottomContainer != null)
            mBottomContainer.setBackgroundColor((isFirstPrepared && isAdModel) ?
                    Color.TRANSPARENT :
                    getContext().getResources().getColor(R.color.bottom_container_bg));
        if (mCurrentTimeTextView != null)
            mCurrentTimeTextView.setVisibility((isFirstPrepared && isAdModel) ? INVISIBLE : VISIBLE);
        if (mTotalTimeTextView != null)
            mTotalTimeTextView.setVisibility((isFirstPrepared && isAdModel) ? INVISIBLE : VISIBLE);
        if (mProgressBar != null) {
            mProgressBar.setVisibility((isFirstPrepared && isAdModel) ? INVISIBLE : VISIBLE);
            mProgressBar.setEnabled(!(isFirstPrepared && isAdModel));
        }
        if(isFirstPrepared && isAdModel){
            index++;
        }
    }

    /**
     * These setters write the base fields directly without starting playback. Together with
     * saveState, cloneState and setSurfaceToPlay, they move playback state between player
     * instances.
     */
    public void setSwitchUrl(String url){
        this.mUrl = url;
        this.mOriginUrl = url;
    }
    public void setSwitchCache(boolean cache){
        this.mCache = cache;
    }
    public void setSwitchTitle(String title){
        this.mTitle = title;
    }
    /**
     * Attaches a new texture view, makes this player the manager's listener and re-syncs the UI to
     * the current state.
     */
    public void setSurfaceToPlay() {
        addTextureView();
        getGSYVideoManager().setListener(this);
        checkoutState();
    }

    /**
     * Returns a fresh player holding a copy of this one's parameters via cloneParams; cloneState
     * copies a saved player's parameters back onto this one.
     */
    public MVideoPlayer saveState() {
        MVideoPlayer switchVideo = new MVideoPlayer(getContext());
        cloneParams(this, switchVideo);
        return switchVideo;
    }
    public void cloneState(MVideoPlayer switchVideo) {
        cloneParams(switchVideo, this);
    }

    public void initMY(float y) {
        restY = y;
    }

    /**
     * The countdown text doubles as the ad-detail tap target that ADVideoPlayer listens on.
     */
    public View getADDetails() {
        return mADTime;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_sample_ad;
    }
    public int getIndex(){
        return index;
    }
}
