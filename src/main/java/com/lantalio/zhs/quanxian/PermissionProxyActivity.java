/*
 * Runs runtime permission requests for other screens. The caller passes a string array under KEY,
 * and the activity finishes with RESULT_OK once every permission is granted, or with
 * RESULT_CANCELED when the user gives up. isAllPemGranted collects the denied permissions into
 * pems, and the dialog built from them offers to open the app's system settings page. Returning
 * from there rechecks, then either succeeds or shows the dialog again, so the flow loops until
 * everything is granted or the user cancels.
 */
package com.lantalio.zhs.quanxian;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.lantalio.zhs.R;
import com.lantalio.zhs.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Limited to API 23 and up, where Activity offers requestPermissions and checkSelfPermission.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class PermissionProxyActivity extends BaseActivity implements PermissionResult,
        View.OnClickListener,DialogInterface.OnClickListener{

    private static final int PERMISSION_REQUEST_CODE = 101;

    private static final int SETTING_REQUEST_CODE = 102;

    /**
     * Intent extra key under which callers pass the String[] of permissions to check.
     */
    public static final String KEY = "permissions";

    public String[] permissions;

    public Dialog dialog;

    /**
     * Permissions found not granted by the latest isAllPemGranted call; cleared and refilled on
     * each check.
     */
    private LinkedList<String> pems;

    private TipsDialog mTipsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        permissions = getIntent().getStringArrayExtra(KEY);
        pems = new LinkedList<>();
        // With no extra, nothing is requested and the activity stays open showing its layout.
        if (permissions != null) {
            // Skips the system prompt when everything is already granted and returns RESULT_OK at
            // once.
            if (isAllPemGranted(permissions)) {
                onAllPermissionsGranted();
            } else {
                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Checking again also refills pems with the permissions still denied, which the dialog
            // text is built from. The asked ones are checked, as an interrupted request answers
            // with empty arrays.
            if (isAllPemGranted(this.permissions)) {
                onAllPermissionsGranted();
            } else {
                showPrincipleDialogV2();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings page's result code is ignored; only the current grant state decides between
        // success and showing the dialog again.
        if (requestCode == SETTING_REQUEST_CODE) {
            if (isAllPemGranted(permissions)) {
                onAllPermissionsGranted();
            } else {
                showPrincipleDialogV2();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations after finish removes the visible exit transition of this
        // proxy screen.
        overridePendingTransition(0, 0);
    }

    /**
     * 判断权限集合，未授权的权限记入 pems
     * permissions 权限数组
     * return true->全部已授权   false->存在未授权的权限
     */
    public boolean isAllPemGranted(String[] permissions) {
        // Overwrites pems, which showPrincipleDialogV2 reads, so a check must run before the
        // dialog is built. An empty array leaves pems empty and returns true.
        pems.clear();
        for (String p: permissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                pems.add(p);
            }
        }
        return pems.size() == 0;
    }

    private void showPrincipleDialogV2() {
        // Dismisses an earlier dialog so that repeated denials do not stack dialogs.
        if (mTipsDialog!=null&&mTipsDialog.isShowing()){
            mTipsDialog.dismiss();
        }
        mTipsDialog=new TipsDialog(this);
        String dialog_build = getString(R.string.permission_dialog_build);
        String app_name = getString(R.string.app_name);
        List<String> list = new ArrayList<>();
        for (String permission : pems) {
            list.add(DangerousPermissionPrinciple.translateTail(this, permission));
        }
        // dialog_build receives app_name twice and the translated list third; Arrays.toString
        // renders two denied groups as "[a, b]". Each denied permission adds its own entry, so two
        // from one group repeat the same text.
        String format = String.format(dialog_build, app_name, app_name, Arrays.toString(list.toArray()));
        mTipsDialog.setTitle("授权请求");
        mTipsDialog.setMessage(format);
        mTipsDialog.setPositiveButton(R.string.settings, this,false);
        mTipsDialog.setNegativeButton(R.string.cancel, this);
        mTipsDialog.show();
    }

    private void openSettingForPermission() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // A package: URI for this app opens its own details page, where the user can switch
        // permissions on.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // When no activity handles the intent, the flow ends with RESULT_CANCELED instead of
        // failing on the start call.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, SETTING_REQUEST_CODE);
        } else {
            onSomePermissionDenied();
        }
    }

    /**
     * permission granted
     */
    @Override
    public void onAllPermissionsGranted() {
        // RESULT_OK tells the starting screen that everything passed in the extra is granted.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * some permission are denied
     */
    @Override
    public void onSomePermissionDenied() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only views with the confirm or cancel id trigger an action; any other id just reaches
        // the dismiss check below.
        switch (v.getId()) {
            case R.id.confirm: {
                openSettingForPermission();
                break;
            }
            case R.id.cancel: {
                onSomePermissionDenied();
                break;
            }
        }
        if (dialog != null&&dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same actions as the view handler, for the TipsDialog buttons registered in
        // showPrincipleDialogV2.
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:{
                openSettingForPermission();
                break;
            }
            case DialogInterface.BUTTON_NEGATIVE:{
                onSomePermissionDenied();
                break;
            }
        }
        // Dismissed after acting; on the positive branch the activity stays open until
        // onActivityResult runs.
        if (mTipsDialog!=null&&mTipsDialog.isShowing()){
            mTipsDialog.dismiss();
        }
    }
}
