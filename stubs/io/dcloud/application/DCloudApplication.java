package io.dcloud.application;

/**
 * Stand-in for DCloud's uni-app runtime application class, which is not served. It boots nothing
 * of its own: the runtime that would host the uni-app pages is not rebuilt.
 */
public class DCloudApplication extends android.app.Application {
}
