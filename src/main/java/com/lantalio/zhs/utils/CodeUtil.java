/*
 * Drives a per-second countdown for a verification-code button that survives restarts. Its end
 * time is stored as epoch milliseconds, in text form, under key "time" in the "userInfo"
 * preferences file. countdown works out the seconds left or starts a fresh period. A background
 * thread then posts SHOW_TIME each second and HIDE_TIME when the count runs out. initCodeButton
 * resumes a countdown only while the stored end time is still in the future.
 */
package com.lantalio.zhs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

public class CodeUtil {
    /**
     * Seconds remaining. The handler messages carry no value, so this public field holds the
     * current count.
     */
    public int mTime;
    private Handler mHandler;
    private SharedPreferences sp;
    private long mTimel;
    private Boolean isRunning = false;
    public static final int SHOW_TIME = 7;
    public static final int HIDE_TIME = 8;
    /**
     * Static, so each constructor call changes the duration for all instances.
     */
    private static int CODE_TIME = 60;

    public CodeUtil(Handler mHandler, Context context, int time) {
        this.mHandler = mHandler;
        CODE_TIME = time;
        sp = context.getSharedPreferences("userInfo",
                Activity.MODE_PRIVATE);
    }

    public void countdown()//该代码为对验证码按钮进行赋初值操作
    {

        // With time 60 this gives duration 60000 ms, and the stored end time is now + 60000.
        final long duration = CODE_TIME * 1000;
        mTimel = System.currentTimeMillis();
        if (!sp.getString("time", "").equals("")) {

            // Remaining whole seconds: a stored end of 1000045500 with now at 1000000000 gives
            // 45500 / 1000 = 45.
            int shengyu = (int) (((Long.parseLong(sp.getString("time", "")) - mTimel)) / 1000);
            //如果剩余时间小于0 则重新赋值
            if (shengyu < 0) {
                mTime = CODE_TIME;
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("time", (mTimel + duration) + "");
                editor.commit();
            } else {
                mTime = shengyu;

            }

        } else {
            mTime = CODE_TIME;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("time", (mTimel + duration) + "");
            editor.commit();
        }


        isRunning = true;

        new Thread() {
            public void run() {
                // The loop posts SHOW_TIME for every value from mTime down to 0, so 60 gives 61
                // ticks, and then posts HIDE_TIME once.
                while (isRunning) {
                    if (mTime >= 0) {
                        mHandler.obtainMessage(SHOW_TIME).sendToTarget();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        mTime--;
                    } else {
                        isRunning = false;
                        mHandler.obtainMessage(HIDE_TIME).sendToTarget();
                        return;
                    }

                }
            }
        }.start();

    }

    public void initCodeButton() {

        // An empty value means no countdown has been started yet.
        if (!sp.getString("time", "").equals("")) {
            mTimel = System.currentTimeMillis();
            int shengyu = (int) (((Long.parseLong(sp.getString("time", "")) - mTimel)) / 1000);
            System.out.println(shengyu);
            // Resumes only with at least one whole second left; otherwise the button keeps its
            // idle state.
            if (shengyu > 0) {
                countdown();
            }
        }

    }
}
