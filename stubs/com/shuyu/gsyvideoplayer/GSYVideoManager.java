// Stand-in for GSYVideoPlayer's GSYVideoManager (the library is not served): the one shared
// manager, which only keeps the player that plays (its listener) and the one saved before it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.GSYSampleADVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager manager = new GSYVideoManager();
    private GSYSampleADVideoPlayer listener;
    private GSYSampleADVideoPlayer lastListener;

    public static GSYVideoManager instance() {
        return manager;
    }

    public GSYSampleADVideoPlayer listener() {
        return listener;
    }

    public void setListener(GSYSampleADVideoPlayer listener) {
        this.listener = listener;
    }

    public GSYSampleADVideoPlayer lastListener() {
        return lastListener;
    }

    public void setLastListener(GSYSampleADVideoPlayer lastListener) {
        this.lastListener = lastListener;
    }

    /** Stops the player that plays. */
    public static void releaseAllVideos() {
        if (manager.listener != null) {
            manager.listener.onCompletion();
        }
        manager.listener = null;
    }
}
