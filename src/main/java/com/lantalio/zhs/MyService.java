package com.lantalio.zhs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.lantalio.zhs.Base.Application;

import java.io.IOException;

public class MyService extends WallpaperService {

    public static int times = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    public static final String VIDEO_PARAMS_CONTROL_ACTION = "com.velsadex.livewallpaper";

    public final static String KEY_ACTION = "type";
    public final static String ACTION_VOICE_SILENCE = "Vdown";
    public final static String ACTION_VOICE_NORMAL = "Vup";
    public final static String ACTION_VIDEO_SELECT = "VSelect";


    public class VideoEngine extends WallpaperService.Engine {
        public MediaPlayer mMediaPlayer;
        public BroadcastReceiver mVideoParamsControlReceiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            IntentFilter mVideoParamsControlFilter = new IntentFilter(VIDEO_PARAMS_CONTROL_ACTION);
            mVideoParamsControlReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (mMediaPlayer != null && intent.hasExtra(KEY_ACTION)) {
                        String action = intent.getStringExtra(KEY_ACTION);
                        switch (action) {
                            case ACTION_VOICE_NORMAL:
                                mMediaPlayer.setVolume(1, 1);
                                break;
                            case ACTION_VOICE_SILENCE:
                                mMediaPlayer.setVolume(0, 0);
                                break;
                            case ACTION_VIDEO_SELECT:
                                try {
                                    Bundle mbundle = intent.getExtras();
                                    // a url or a local uri replaces the data source
                                    if (mbundle.keySet().contains("url")) {
                                        mMediaPlayer.reset();
                                        mMediaPlayer.setDataSource(mbundle.getString("url"));
                                    } else if (mbundle.keySet().contains("uri")) {
                                        mMediaPlayer.reset();
                                        Uri uri=Uri.parse(mbundle.getString("uri"));
                                        mMediaPlayer.setDataSource(getApplicationContext(),uri);

                                    }
                                    mMediaPlayer.setLooping(true);
                                    mMediaPlayer.prepare();
                                } catch (IOException e) {
                                }
                                break;
                        }
                    }
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mVideoParamsControlReceiver, mVideoParamsControlFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mVideoParamsControlReceiver, mVideoParamsControlFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            times++;

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(holder.getSurface());
            try {
                switch (Application.getType()) {
                    case 0:
                        break;
                    case 1:
                        try {
                            mMediaPlayer.setDataSource(getApplicationContext(), Application.getUri());
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                mMediaPlayer.setLooping(true);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (Exception e) {
            }
            if (times > 1) {
                if (!LockSService.isStart()) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    Intent sIntent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(sIntent);
                    }
                }
            }
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mMediaPlayer == null) {
                return;
            }
            if (visible) {
                mMediaPlayer.start();
            } else {
                mMediaPlayer.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (times > 1) {
                if (LockSService.isStart()) {
                    LockSService.setStart(false);
                    LockSService.stop(getApplicationContext());
                }
            }
            unregisterReceiver(mVideoParamsControlReceiver);
        }
    }

    public static void voiceSilence(Context context) {
        Intent intent = new Intent(VIDEO_PARAMS_CONTROL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, ACTION_VOICE_SILENCE);
        context.sendBroadcast(intent);
    }

    public static void voiceNormal(Context context) {
        Intent intent = new Intent(VIDEO_PARAMS_CONTROL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, ACTION_VOICE_NORMAL);
        context.sendBroadcast(intent);
    }

    public static void videoSelect(Context context, String url) {
        videoInite();
        Intent intent = new Intent(VIDEO_PARAMS_CONTROL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, ACTION_VIDEO_SELECT);
        Bundle mbundle = new Bundle();
        mbundle.putString("url", url);
        intent.putExtras(mbundle);
        context.sendBroadcast(intent);
    }

    public static void videoSelect(Context context, Uri uri) {
        videoInite();
        Intent intent = new Intent(VIDEO_PARAMS_CONTROL_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_ACTION, ACTION_VIDEO_SELECT);
        Bundle mbundle = new Bundle();
        mbundle.putString("uri", uri.toString());
        intent.putExtras(mbundle);
        context.sendBroadcast(intent);
    }

    public static boolean videoIsInite() {
        return times > 1 ? true : false;
    }

    public static void videoInite() {
        times = 0;
    }
}
