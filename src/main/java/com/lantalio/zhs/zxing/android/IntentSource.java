/*
 * Four constants: three named request sources and a NONE value.
 */
package com.lantalio.zhs.zxing.android;

public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
