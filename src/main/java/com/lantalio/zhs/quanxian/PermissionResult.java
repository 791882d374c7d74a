/*
 * Two callbacks ending a permission request: one when all are granted, one when any is still
 * denied.
 */
package com.lantalio.zhs.quanxian;

interface PermissionResult {

    void onAllPermissionsGranted();

    void onSomePermissionDenied();
}
