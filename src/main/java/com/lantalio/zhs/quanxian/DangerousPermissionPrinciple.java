/*
 * Maps an Android dangerous-permission name to a localized text taken from a string-array
 * resource, picked by the permission's group. Both translators share one switch and differ only in
 * which array they pass. Permissions not listed in the switch yield an empty string.
 */
package com.lantalio.zhs.quanxian;

import android.Manifest;
import android.content.Context;

import com.lantalio.zhs.R;

final class DangerousPermissionPrinciple {
    // translate permission principle from permission to string
    static String translateHead(Context context, String permission) {
        // Reads the head array on each call and picks the entry for the permission's group from
        // it.
        return translateInternal(permission,
                context.getResources().getStringArray(R.array.dangerous_permission_head));
    }

    // translate permission principle tail
    static String translateTail(Context context, String permission) {
        // Same lookup as translateHead, against the principle array; PermissionProxyActivity
        // builds its dialog text from these entries.
        return translateInternal(permission,
                context.getResources().getStringArray(R.array.dangerous_permission_principle));
    }

    /**
     * Returns the entry at the group's index, 0 through 8, so each array passed in needs at least
     * nine entries or a listed permission throws ArrayIndexOutOfBoundsException. Permissions in
     * one group share an entry; for example WRITE_CONTACTS and GET_ACCOUNTS both give array[2]. A
     * null permission makes the string switch throw NullPointerException.
     */
    private static String translateInternal(String permission, String[] array) {
        switch (permission) {
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                return array[0];
            case Manifest.permission.CAMERA:
                return array[1];
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                return array[2];
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return array[3];
            case Manifest.permission.RECORD_AUDIO:
                return array[4];
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                return array[5];
            case Manifest.permission.BODY_SENSORS:
                return array[6];
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                return array[7];
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return array[8];
            // Unlisted permissions give an empty string rather than an exception, so a caller may
            // end up showing a blank item.
            default:
                return "";
        }
    }
}
