/*
 * Callbacks MVideoPlayer raises during and after dragging the player.
 */
package com.lantalio.zhs.View;

public interface MoveOutListener {
    void moveOut();
    void moveIn();

    void moving();
}
