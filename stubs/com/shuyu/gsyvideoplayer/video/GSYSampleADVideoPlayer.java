// Stand-in for GSYVideoPlayer's GSYSampleADVideoPlayer, with the parts of its base classes that
// MVideoPlayer and ADVideoPlayer use (the library is not served, and a player is not rebuilt).
// Nothing is decoded: each video counts as DURATION ms long, is prepared on the next turn of the
// main loop after startPlayLogic, and its clock is handed to setProgressAndTime every 300 ms; at
// its end the next video of the list plays. The layout is the app's video_layout_sample_ad.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantalio.zhs.R;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.List;

public class GSYSampleADVideoPlayer extends FrameLayout implements View.OnTouchListener {
    public static final long DURATION = 15000;
    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PREPAREING = 1;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    // 开始播放的时刻（暂停时记下位置）
    protected long mStartTime;
    protected long mPausePosition;

    protected List<GSYADVideoModel> mUriList = new ArrayList<>();
    protected int mPlayPosition;
    protected String mUrl;
    protected String mOriginUrl;
    protected boolean mCache;
    protected String mTitle;
    protected boolean isAdModel = false;
    protected boolean isFirstPrepared = false;

    protected ViewGroup mTextureViewContainer;
    protected ViewGroup mWidgetContainer;
    protected ViewGroup mBottomContainer;
    protected View mBackButton;
    protected View mFullscreenButton;
    protected View mJumpAd;
    protected TextView mADTime;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;
    protected GSYSampleCallBack mVideoAllCallBack;

    protected boolean mIfCurrentIsFullscreen = false;
    protected boolean mLockCurScreen = false;
    protected boolean mNeedLockFull = false;
    protected boolean mRotateWithSystem = true;
    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mHideKey = true;
    protected boolean mShowVKey = false;
    protected GestureDetector gestureDetector;
    protected float mBrightnessData = -1;
    protected float mDownX;
    protected float mDownY;
    protected int mThreshold = 80;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected long mSeekTimePosition;
    protected long mDownPosition;
    protected float mSeekRatio = 1;

    public GSYSampleADVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag;
        init(context);
    }

    public GSYSampleADVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYSampleADVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mTextureViewContainer = findViewById(R.id.surface_container);
        mWidgetContainer = findViewById(R.id.widget_container);
        mBottomContainer = findViewById(R.id.layout_bottom);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mJumpAd = findViewById(R.id.jump_ad);
        mADTime = findViewById(R.id.ad_time);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mProgressBar = findViewById(R.id.progress);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mTextureViewContainer.setOnTouchListener(this);
        mProgressBar.setOnTouchListener(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle(e);
                return true;
            }
        });
        mJumpAd.setOnClickListener(v -> playNext());
    }

    public int getLayoutId() {
        return R.layout.video_layout_sample_ad;
    }

    /******************列表与广告*******************/

    public boolean setAdUp(ArrayList<GSYADVideoModel> url, boolean cacheWithPlay, int position) {
        return setUp(new ArrayList<>(url), cacheWithPlay, position);
    }

    protected boolean setUp(List<GSYADVideoModel> url, boolean cacheWithPlay, int position) {
        GSYADVideoModel model = url.get(position);
        isAdModel = model.getType() == GSYADVideoModel.TYPE_AD;
        changeAdUIState();
        cancelProgressTimer();
        mCurrentState = CURRENT_STATE_NORMAL;
        mUriList = url;
        mPlayPosition = position;
        mCache = cacheWithPlay;
        mUrl = model.getUrl();
        mOriginUrl = model.getUrl();
        mTitle = model.getTitle();
        return true;
    }

    /** 播放下一个，没有下一个时返回false */
    public boolean playNext() {
        if (mPlayPosition < mUriList.size() - 1) {
            setUp(mUriList, mCache, mPlayPosition + 1);
            startPlayLogic();
            return true;
        }
        return false;
    }

    /** 根据是否广告修改界面，MVideoPlayer重写 */
    protected void changeAdUIState() {
    }

    /******************播放*******************/

    public void startPlayLogic() {
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        addTextureView();
        mCurrentState = CURRENT_STATE_PREPAREING;
        mHandler.post(this::onPrepared);
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mCurrentState = CURRENT_STATE_PLAYING;
        mStartTime = SystemClock.uptimeMillis();
        startProgressTimer();
        isFirstPrepared = true;
        changeAdUIState();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
    }

    public void onAutoCompletion() {
        if (!playNext()) {
            cancelProgressTimer();
            mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
        }
    }

    /** 停止播放 */
    public void onCompletion() {
        // Only the clock stops; the library's onCompletion also releases the media player and its
        // surface.
        cancelProgressTimer();
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mPausePosition = getCurrentPositionWhenPlaying();
            mCurrentState = CURRENT_STATE_PAUSE;
            cancelProgressTimer();
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mStartTime = SystemClock.uptimeMillis() - mPausePosition;
            mCurrentState = CURRENT_STATE_PLAYING;
            startProgressTimer();
        }
    }

    public long getCurrentPositionWhenPlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            return SystemClock.uptimeMillis() - mStartTime;
        }
        return mCurrentState == CURRENT_STATE_PAUSE ? mPausePosition : 0;
    }

    public long getDuration() {
        return DURATION;
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState != CURRENT_STATE_PLAYING) {
                return;
            }
            long position = getCurrentPositionWhenPlaying();
            if (position >= DURATION) {
                onAutoCompletion();
                return;
            }
            // The buffered progress is always 0 here, where the library passes the percentage
            // buffered.
            setProgressAndTime(position * 100 / DURATION, 0, position, DURATION, false);
            mHandler.postDelayed(this, 300);
        }
    };

    protected void startProgressTimer() {
        cancelProgressTimer();
        mHandler.postDelayed(progressTask, 300);
    }

    protected void cancelProgressTimer() {
        mHandler.removeCallbacks(progressTask);
    }

    protected void setProgressAndTime(long progress, long secProgress, long currentTime, long totalTime, boolean forceChange) {
        if (progress != 0 || forceChange) {
            mProgressBar.setProgress((int) progress);
        }
        mCurrentTimeTextView.setText(CommonUtil.stringForTime(currentTime));
        if (totalTime > 0) {
            mTotalTimeTextView.setText(CommonUtil.stringForTime(totalTime));
        }
    }

    /** 放入显示画面的View */
    protected void addTextureView() {
        if (mTextureViewContainer.getChildCount() == 0) {
            // This TextureView has no renderer behind it, so no picture ever shows, unlike the
            // library's render view.
            mTextureViewContainer.addView(new TextureView(getContext()));
        }
    }

    /** 换了播放器后恢复播放状态 */
    protected void checkoutState() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            startProgressTimer();
        }
    }

    protected void cloneParams(GSYSampleADVideoPlayer from, GSYSampleADVideoPlayer to) {
        to.mUriList = from.mUriList;
        to.mPlayPosition = from.mPlayPosition;
        to.mUrl = from.mUrl;
        to.mOriginUrl = from.mOriginUrl;
        to.mCache = from.mCache;
        to.mTitle = from.mTitle;
        to.isAdModel = from.isAdModel;
        to.isFirstPrepared = from.isFirstPrepared;
        to.mCurrentState = from.mCurrentState;
        to.mStartTime = from.mStartTime;
        to.mPausePosition = from.mPausePosition;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /******************界面*******************/

    /** 播放完成、不显示控制栏的界面 */
    protected void changeUiToCompleteClear() {
        mBottomContainer.setVisibility(INVISIBLE);
    }

    protected void onClickUiToggle(MotionEvent e) {
        mBottomContainer.setVisibility(mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    private final Runnable dismissTask = () -> {
        // 广告期间控制栏不隐藏
        if (!(isFirstPrepared && isAdModel)) {
            mBottomContainer.setVisibility(INVISIBLE);
        }
    };

    protected void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        mHandler.postDelayed(dismissTask, 2500);
    }

    protected void cancelDismissControlViewTimer() {
        mHandler.removeCallbacks(dismissTask);
    }

    /** 拖动进度时显示的位置 */
    protected void showProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime, long totalTimeDuration) {
        // The seek time is written straight into the bottom bar, where the library's standard
        // player opens a dialog.
        mCurrentTimeTextView.setText(seekTime);
        mProgressBar.setProgress((int) (seekTimePosition * 100 / totalTimeDuration));
    }

    /******************触摸*******************/

    /** MVideoPlayer重写 */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // No gesture is handled and false is returned; the library's version drives seeking,
        // volume and brightness from here.
        return false;
    }

    protected void touchSurfaceDown(float x, float y) {
        mDownX = x;
        mDownY = y;
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
        mShowVKey = false;
    }

    /** 横向拖动改进度，纵向拖动在左半边改亮度、右半边改音量 */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX > mThreshold || absDeltaY > mThreshold) {
            cancelProgressTimer();
            if (absDeltaX >= mThreshold) {
                mChangePosition = true;
                mDownPosition = getCurrentPositionWhenPlaying();
            } else {
                mBrightness = mDownX < mScreenWidth * 0.5f;
                mChangeVolume = !mBrightness;
            }
        }
    }

    /** MVideoPlayer重写 */
    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
    }

    /** 松手时跳到拖到的位置（广告不能跳） */
    protected void touchSurfaceUp() {
        if (mChangePosition && !isAdModel && mCurrentState == CURRENT_STATE_PLAYING) {
            mStartTime = SystemClock.uptimeMillis() - mSeekTimePosition;
        }
    }

    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : null;
    }

    /******************对外接口*******************/

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public boolean isRotateWithSystem() {
        return mRotateWithSystem;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** 横屏时全屏，回到竖屏时退出全屏 */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        // Only the flag flips and onQuitFullscreen fires; the library's version also opens or
        // leaves its fullscreen window, and hideActionBar and hideStatusBar are ignored here.
        boolean land = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (land == mIfCurrentIsFullscreen) {
            return;
        }
        mIfCurrentIsFullscreen = land;
        if (!land && mVideoAllCallBack != null) {
            mVideoAllCallBack.onQuitFullscreen(mOriginUrl, mTitle, this);
        }
    }

    public static class GSYADVideoModel {
        public static int TYPE_NORMAL = 0;
        public static int TYPE_AD = 1;
        private final String url;
        private final String title;
        private final int type;

        public GSYADVideoModel(String url, String title, int type) {
            this.url = url;
            this.title = title;
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }
}
