package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's JS callback, which is not served: the reply to one JS call.
 */
public interface UniJSCallback {
    void invoke(Object data);
}
