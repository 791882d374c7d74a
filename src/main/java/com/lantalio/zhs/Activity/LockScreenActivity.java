/*
 * Runs a full-screen lock-screen ad player that shows one image or looping muted video from a list
 * of ads, counts down its preview time, and then dismisses the keyguard and finishes. setWallpaper
 * chooses the ad list: request fetches it from the server and caches it in the "advertisement"
 * table and on disk, while the offline and same-day branches read it back from that table. timing
 * drives the countdown; an upward fling, the countdown's end or an ACTION_USER_PRESENT broadcast
 * all funnel into exit, which reports the viewed ad ids and closes about 1.5 s later. onRestart
 * advances to the next ad, and the button opens the ad's link target.
 */
package com.lantalio.zhs.Activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velsadex.myutil.BitmapUtil;
import com.velsadex.myutil.Config;
import com.velsadex.myutil.FileUtil;
import com.velsadex.myutil.HttpUtil;
import com.velsadex.myutil.NetworkUtil;
import com.velsadex.myutil.TimeUtil;
import com.velsadex.myutil.User;
import com.velsadex.myutil.UserService;
import com.lantalio.zhs.Base.Application;
import com.lantalio.zhs.MyVideoView;
import com.lantalio.zhs.R;
import com.lantalio.zhs.ShareData;

import okhttp3.Response;
import okhttp3.Callback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Shared state links the callbacks: array and ids are indexed by show_Num, ad_content holds the
 * current ad's JSON (ad_link, ad_content, font_color, background_color), and preview is that ad's
 * display time in seconds.
 */
public class LockScreenActivity extends AppCompatActivity {
    /**
     * Vertical offset accumulated by onScroll and applied as moveView's translationY; onFling
     * resets it to zero.
     */
    public float start=0;
    public BroadcastReceiver NtReceiver;
    public RelativeLayout moveView;
    /**
     * timer is the preview countdown built in timing; timer2 is the short delay in exit before the
     * activity closes. Both are nulled after cancel so timing's null check can build a fresh
     * countdown.
     */
    public CountDownTimer timer,timer2;
    public long baseTimer;
    public static final float FLIP_DISTANCE = 50;
    public GestureDetector mDetector;
    public ImageView imageView;
    public MyVideoView videoView;
    public UserService userService;
    public LinearLayout linear;
    /**
     * Position of the current ad in array and ids; it starts from Config.num, so the position
     * carries over to the next instance after exit stores it back.
     */
    public int show_Num;
    public GifImageView tips;
    public JSONArray array;
    public ShareData shareData,initShareData;
    public RelativeLayout content;
    public int preview=0;
    /**
     * nowType is "1" for an image ad and "2" for a video ad; onRestart uses it to decide whether
     * to clear the image or stop the video before switching.
     */
    public String nowType="1",ad_content ="";
    public TextClock tv_date,tv_time;
    public TextView btn,progress;
    public String[] ids;
    /**
     * isPresent is a once-per-resume guard so exit runs only once even if the fling, the countdown
     * and the unlock broadcast all fire; onResume resets it. isPause is 1 between onStop and
     * onStart and blocks new countdowns.
     */
    public int isPresent=0,isPause=0,isCreate=0;
    public JSONObject head_jso=new JSONObject();
    public Ringtone rt;

    /**
     * Static, so other classes can read it through isIsRunning; it is true from initData until the
     * button is pressed or exit runs.
     */
    public static boolean isRunning = false;
    /**
     * The window flags let the activity show above the keyguard. Before KitKat the decor view
     * receives View.GONE as its visibility flags; from KitKat on, the navigation bar is hidden in
     * immersive mode. initView must come before initData because initData's receiver, gesture
     * listener and setWallpaper touch the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            // 隐藏虚拟按键(导航栏)
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_lock_screen);
        isCreate=0;
        initView();
        initData();
    }
    /**
     * The video view and the image view are added in that order, both filling content, so the
     * image view is drawn on top of the video.
     */
    private void initView() {
        tips = findViewById(R.id.exit);
        linear =  findViewById(R.id.linear);
        content = findViewById(R.id.content);
        moveView = findViewById(R.id.moveView);
        progress = findViewById(R.id.progress);
        btn =  findViewById(R.id.btn);
        tv_time =  findViewById(R.id.tv_time);
        tv_date =  findViewById(R.id.tv_date);
        imageView=new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        videoView = new MyVideoView(this);
        // Playback starts only after preparation and loops with zero volume. The countdown for a
        // video ad starts here rather than when the URI is set; timing's null-timer check stops a
        // second countdown if one is already running.
        videoView.setOnPreparedListener(mp -> {

            mp.setVolume(0, 0);
            mp.setLooping(true);
            videoView.start();
            timing();
        });
        content.addView(videoView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        content.addView(imageView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

    }

    private void initData() {
        userService = new UserService(Application.getContext());
        initShareData = new ShareData(Application.getContext(), "init");
        isRunning=true;
        // The ad index starts from Config.num, which exit writes when an earlier instance closed.
        show_Num=Config.num;

//        动态注册页面监听锁屏和解锁广播事件
        IntentFilter intentFilter = new IntentFilter();
        // Screen off hides the linear panel, and a user unlock triggers exit through the same
        // isPresent guard used by the fling and the countdown. The receiver is unregistered in
        // onDestroy.
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        NtReceiver = new BroadcastReceiver() {
            @Override//页面接受到了广播会走到这个方法，如果收到多个广播，通过 intent 来 匹配不同的广播动作
            public void onReceive(Context context, Intent intent) {
                String type = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(type)) {
                    linear.setVisibility(View.INVISIBLE);
                } else if (Intent.ACTION_USER_PRESENT.equals(type)) {
                    if (isPresent < 1) {
                        isPresent = 1;
                        tips.setVisibility(View.VISIBLE);
                        exit();
                    }
                }
            }
        };
        // 注册广播
        registerReceiver(NtReceiver, intentFilter);

        // Every touch callback makes the linear panel visible again, undoing the hide done on
        // screen off.
        mDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                linear.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {
                linear.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                linear.setVisibility(View.VISIBLE);
                return false;
            }

            // distanceY is the previous position minus the current one, so dragging upward gives
            // positive values and drives start negative, moving moveView up with the finger.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                linear.setVisibility(View.VISIBLE);
                start =start - distanceY;
                moveView.setTranslationY(start);
                return false;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {
                linear.setVisibility(View.VISIBLE);
            }

            // A fling counts as an exit only when the finger ends more than FLIP_DISTANCE (50 px)
            // above where it started, e.g. from y=800 to y=700 gives 100 > 50. Otherwise moveView
            // gets the negated accumulated offset and start is reset.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                if (e1.getY() - e2.getY() > FLIP_DISTANCE&&isPresent < 1) {
                    isPresent = 1;
                    tips.setVisibility(View.VISIBLE);
                    moveView.setTranslationY(start=0);
                    exit();
                }
                moveView.setTranslationY(-start);
                start=0;
                return false;
            }
        });
        // setWallpaper needs shareData and the views ready because it reads the stored "T" value
        // and may load the first ad immediately.
        shareData = new ShareData(Application.getContext(), "wallpaper");
        setWallpaper();
        // The click reports the current ad id, stops the countdown so exit cannot fire, dismisses
        // the keyguard, opens the ad target and finishes.
        btn.setOnClickListener(v -> {
            requestADClick(ids[show_Num],"1");
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            isRunning=false;
            // Both branches add the turn-screen-on and dismiss-keyguard flags and disable the
            // keyguard. The newer branch also takes a screen-bright wake lock that wakes the
            // device and releases itself after 10 000 ms.
            if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.FROYO){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                KeyguardManager.KeyguardLock kl;
                KeyguardManager km= (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
                kl = km.newKeyguardLock("abc");
                kl.disableKeyguard();
            }else {
                KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("TAG");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
               getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                mKeyguardLock.disableKeyguard();
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                PowerManager.WakeLock mWakelock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE), "zhs:MyWakeLock");
                mWakelock.acquire(10 * 1000L);
            }
            // If ad_content is missing or any key is absent, the exception is swallowed and
            // linkType stays empty, which routes the click to the Exhabition branch below.
            String linkType = "",linkValue="",html="";
            try {
                JSONObject ad = new JSONObject(ad_content);
                html = ad.getString("ad_content");
                JSONObject link = ad.getJSONObject("ad_link");
                linkType = link.getString("type");
                linkValue = link.getString("value");
            }catch (Exception e){
            }
            // An empty link type starts two activities at once, MyWebAppActivity and then
            // Exhabition on top of it, so Exhabition is shown first with the ad's content string
            // as real_url and returning from it lands in MyWebAppActivity.
            if (TextUtils.isEmpty(linkType)){
                Intent[] intents= {
                  new Intent(LockScreenActivity.this, MyWebAppActivity.class),
                  new Intent(LockScreenActivity.this, Exhabition.class),
                };
                intents[1].putExtra("type","8");
                intents[1].putExtra("real_url",html);
                intents[1].putExtra("pro_result","ex");
                startActivities(intents);
            }else {
                // Type "other" opens the link value as a URI with ACTION_VIEW. Any other type
                // opens MyWebAppActivity with the value as pid and type "2" for goods or "1"
                // otherwise.
                if (linkType.equals("other")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkValue));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LockScreenActivity.this, MyWebAppActivity.class);
                    if (linkType.equals("goods")){
                        intent.putExtra("type","2");
                    }else {
                        intent.putExtra("type","1");
                    }
                    intent.putExtra("pid",linkValue);
                    startActivity(intent);
                }
            }
            finish();

        });
        // Ringtone built from the app's raw resource; getPoints plays it and onStop stops it.
        rt = RingtoneManager.getRingtone(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.music));
    }

    /**
     * Returning true for every key code marks each key as consumed, so default handling such as
     * back finishing the activity never runs; only the four listed keys are logged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 所有按键均被拦截，只记录日志
        if (keyCode==KeyEvent.KEYCODE_BACK)
        {
            Log.i("tag", "===BACK====");
        }else if (keyCode==KeyEvent.KEYCODE_HOME)
        {
            Log.i("tag", "===HOME====");
        }else if (keyCode==KeyEvent.KEYCODE_MENU)
        {
            Log.i("tag", "===KEYCODE_MENU====");
        }else if (keyCode==KeyEvent.KEYCODE_VOLUME_UP)
        {
            Log.i("tag", "===KEYCODE_MENU====");
        }
        return true;
    }

    /**
     * Touches that reach the activity go to the gesture detector, whose result becomes the return
     * value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    /**
     * Clearing isPause here lets timing start a countdown again after onStop blocked it.
     */
    @Override
    public void onStart() {
        super.onStart();
        isPause=0;
    }

    /**
     * Coming back from the stopped state shows the next ad. onStop nulled the timer, so the timing
     * call below can build a new countdown for the new ad.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        isPause=0;
        if (array != null && array.length() > 0) {
            try {
                // Wraps around the list: with three ads and show_Num at 2, the increment gives 3,
                // which is above 2, so it resets to 0.
                show_Num++;
                if (show_Num > array.length() - 1) {
                    show_Num = 0;
                }
                // Before loading the new ad, the previous one is removed from its view: the image
                // is cleared or the running video is stopped.
                JSONObject jsonObject = array.getJSONObject(show_Num);
                if (nowType.equals("1")) {
                    imageView.setImageResource(0);
                } else {
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.stopPlayback();
                        }
                    }
                }
                ad_content=jsonObject.getString("c");
                preview = Integer.parseInt(jsonObject.getString("p"));
                String p = jsonObject.getString("path");
                String url = jsonObject.getString("url");
                File pf = new File(p);
                // When the cached file is missing, BitmapUtil.getHttpImg receives the remote url
                // and the local path before the file is shown.
                if (!pf.exists()) {
                    BitmapUtil.getHttpImg(url, p);
                }
                // An image ad starts its countdown at once; a video ad's countdown waits for the
                // prepared listener set in initView.
                if (jsonObject.getString("type").equals("1")) {
                    imageView.setImageURI(Uri.fromFile(pf));
                    nowType = "1";
                    timing();
                } else {
                    if (videoView != null) {
                        if (videoView.isPlaying()) {
                            videoView.stopPlayback();
                        }
                    }
                    videoView.setVideoURI(Uri.fromFile(pf));
                    nowType = "2";
                }
                // The button is hidden only when the ad's content text is empty or the string
                // "null" and its link value is also empty; otherwise it is shown. Any parse
                // failure leaves the previous visibility.
                JSONObject json = new JSONObject(ad_content);
                String c = json.getString("ad_content");
                JSONObject jso = json.getJSONObject("ad_link");
                if (TextUtils.isEmpty(c) || c.equalsIgnoreCase("null")) {
                    if (TextUtils.isEmpty(jso.getString("value"))) {
                        btn.setVisibility(View.INVISIBLE);
                    } else {
                        btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts a paused video and hides the exit animation. Clearing isPresent
        // re-arms the one-time exit guard for this visible period.
        baseTimer=System.currentTimeMillis();
        if (videoView!=null){
            videoView.resume();
        }
        tips.setVisibility(View.INVISIBLE);
        isPresent=0;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Cancelling timer2 stops a pending exit from finishing the activity while it is stopped, and
     * cancelling timer lets onRestart start a fresh countdown. isPause blocks timing until
     * onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (videoView!=null){
            if (videoView.isPlaying())
                videoView.pause();
        }
        if (timer2!=null) {
            timer2.cancel();
            timer2 = null;
        }
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
        tips.setVisibility(View.INVISIBLE);

        if (rt!=null) {
            if (rt.isPlaying())
                rt.stop();
        }
        isPause=1;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        unregisterReceiver(NtReceiver);
        if (videoView!=null){
            if (videoView.isPlaying())
                videoView.stopPlayback();

        }
        // Nulling the video view makes the videoView != null checks in onRestart and request's UI
        // callbacks skip it after destruction.
        videoView=null;
    }


    /**
     * Fetches the ad list for the real screen size, deletes the cached table rows and files, and
     * then downloads and records every ad again. The first ad becomes current.
     */
    private void request() {
        //获取屏幕的宽高
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics includes the navigation bar area, so the size sent matches the full
        // screen the ad fills.
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int widthPixel = outMetrics.widthPixels;// 屏幕宽（像素，如：1080px）
        int heightPixel = outMetrics.heightPixels;// 屏幕高（像素，如：1920px）
        HttpUtil.getInstance().requestWithOkHttpS(1,0, "",null, "http://ads.example/index.php/BaseApi/getAdvListData?width=" + widthPixel + "&height=" + heightPixel,false,true,false, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // OkHttp delivers this callback off the main thread, so view changes below are
                // posted with runOnUiThread while fields such as ad_content and preview are set
                // directly.
                String responseData = response.body().string();
                try {
                    JSONArray jsonArray = new JSONObject(responseData).getJSONArray("data");
                    int l = jsonArray.length();
                    if (l > 0) {
                        // A stored index beyond the new list size is reset to 0. show_Num is set
                        // to 0 just after in every case, so a fresh list always starts from its
                        // first ad.
                        if (Config.num > l) {
                            Config.num = 0;
                            show_Num=0;
                        }
                        ids=new String[l];
                        show_Num=0;
                        array = new JSONArray();
                        // Old rows and every file in the app's DCIM folder are removed before the
                        // new ads are written, so the cache holds only the latest list.
                        userService.deleteData(null,null,"advertisement");
                        String p = getExternalFilesDir(Environment.DIRECTORY_DCIM).getAbsolutePath();

                        FileUtil.deleteFolderFile(p, false);
                        getExternalFilesDir(Environment.DIRECTORY_DCIM);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ad = new JSONObject();
                            JSONObject json = jsonArray.getJSONObject(i);
                            String type = json.getString("type");
                            shareData.saveData("T", TimeUtil.stampToDDate(System.currentTimeMillis()));
                            String url = json.getString("address");
                            String aid = json.getString("ad_id");
                            String file_name = url.split("\\/")[url.split("\\/").length - 1];
                            Uri uri;
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // Only these four fields form the per-ad JSON kept as ad_content and
                            // under key "c"; timing and the button read their colors and link from
                            // it.
                            ad.put("ad_link", json.get("ad_link")).put("ad_content", json.get("ad_content")).put("font_color", json.get("font_color")).put("background_color", json.get("background_color"));

                            if (type.equals("1")) {
                                String path = p + File.separator + file_name;
                                BitmapUtil.getHttpImg(url, path);
                                uri = Uri.fromFile(new File(path));
                                hashMap.put("path", path);
                                // Only the first ad is displayed now. Its countdown starts on the
                                // UI thread unless the activity is stopped, in which case
                                // onRestart will show an ad later.
                                if (i == 0) {
                                    ad_content=ad.toString();
                                    preview = Integer.parseInt(json.getString("preview_time"));
                                    nowType = type;
                                  runOnUiThread(() -> {
                                      if (videoView != null) {
                                          if (videoView.isPlaying()) {
                                              videoView.stopPlayback();
                                          }
                                      }
                                      imageView.setImageURI(uri);
                                      if (isPause<1) {
                                          timing();
                                      }
                                  });
                                }
                            } else {
                                String path = p + File.separator + file_name;
                                BitmapUtil.getHttpImg(url, path);
                                uri = Uri.fromFile(new File(path));
                                hashMap.put("path", path);

                                if (i == 0) {
                                    ad_content=ad.toString();
                                    preview = Integer.parseInt(json.getString("preview_time"));
                                    nowType = type;
                                   // For a video ad no countdown starts here; the prepared
                                   // listener calls timing once the new URI is ready.
                                   runOnUiThread(() -> {
                                       if (videoView != null) {
                                           if (videoView.isPlaying()) {
                                               videoView.stopPlayback();
                                           }
                                       }
                                       videoView.setVideoURI(uri);
                                   });

                                }
                            }
                            // The short keys match the column list used in userService.register
                            // and in setWallpaper's selectAll: a is the ad id, p the preview
                            // seconds, s and e the start and end times, c the ad JSON.
                            hashMap.put("url", url);
                            hashMap.put("type", type);
                            hashMap.put("a", aid);
                            hashMap.put("p", json.getString("preview_time"));
                            hashMap.put("s", json.getString("start_time"));
                            hashMap.put("e", json.getString("end_time"));
                            hashMap.put("c", ad.toString());
                            User user = new User(hashMap);
                            Set<String> keys = hashMap.keySet();
                            Iterator<String> iterator = keys.iterator();
                            JSONObject jsonObject = new JSONObject();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                jsonObject.put(key, hashMap.get(key));
                            }
                            // The same map goes to the in-memory array for onRestart and to the
                            // "advertisement" table for later offline or same-day loads; ids keeps
                            // the ad id at the same index for reporting.
                            array.put(jsonObject);
                            userService.register(user, new String[]{"path", "type", "p", "s", "e", "url", "a", "c"}, "advertisement");
                            ids[i]=aid;
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    /**
     * Styles the button and clock from the current ad and starts the preview countdown, but only
     * when no countdown exists and the activity is not stopped, so repeated calls from onRestart,
     * the prepared listener and setWallpaper never stack timers.
     */
    private void timing() {
        if (timer==null&&isPause<1) {
            try {
                // Color.parseColor throws on a malformed color and getString on a missing key;
                // either is swallowed, leaving the remaining styling unapplied, and the countdown
                // below still starts.
                JSONObject json = new JSONObject(ad_content);
                String font_color = json.getString("font_color");
                btn.setTextColor(Color.parseColor(font_color));
                Drawable wrappedDrawable = getResources().getDrawable( R.drawable.bg_button16, null);
                wrappedDrawable.setTint(Color.parseColor(json.getString("background_color")));
                btn.setBackground(wrappedDrawable);
                String c = json.getString("ad_content");
                JSONObject jso = json.getJSONObject("ad_link");
                if (TextUtils.isEmpty(c) || c.equalsIgnoreCase("null")) {
                    if (TextUtils.isEmpty(jso.getString("value"))) {
                        btn.setVisibility(View.INVISIBLE);
                    } else {
                        btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    btn.setVisibility(View.VISIBLE);
                }

                tv_time.setTextColor(Color.parseColor(font_color));
                tv_date.setTextColor(Color.parseColor(font_color));
            } catch (Exception e) {
            }

            progress.setText(preview + "S");
            // With preview = 5 the timer runs 5020 ms with 1 s ticks. A tick at 4020 ms left gives
            // t = 5 - 4 = 1 and shows "4S", and the finish triggers exit.
            timer = new CountDownTimer(preview*1000+20, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    runOnUiThread(() -> {
                        int t = preview - (int) (millisUntilFinished / 1000);
                        progress.setText((preview - t) + "S");
                    });
                }

                @Override
                public void onFinish() {
                    // Shares the isPresent guard with the fling and the unlock broadcast so exit
                    // is entered once.
                    if (isPresent < 1) {
                        isPresent = 1;
                        tips.setVisibility(View.VISIBLE);
                        exit();
                    }
                }
            };
            timer.start();
        }
    }

    /**
     * Reports the viewed ids, stops the countdown, stores the current index in Config.num for the
     * next instance, and then waits on timer2 before dismissing the keyguard and finishing.
     */
    private void exit() {
        // Any failure in getPoints, including a null ids array or ringtone, is swallowed so the
        // activity still closes.
        try {
            getPoints(ids);
        }catch (Exception e){}
        if (timer!=null) {
            timer.cancel();
            timer = null;
        }
        Config.num = show_Num;
        isRunning = false;
        // A 1520 ms timer with a 1500 ms interval acts as a single delay of about 1.5 s, during
        // which the tips animation shown by the caller stays visible. onStop cancels it.
        timer2 = new CountDownTimer(1520, 1500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                runOnUiThread(() -> {
                    isRunning = false;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                        KeyguardManager.KeyguardLock kl;
                        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                        kl = km.newKeyguardLock("abc");
                        kl.disableKeyguard();
                    } else {
                        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                        KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("TAG");
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                        mKeyguardLock.disableKeyguard();
                        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                        PowerManager.WakeLock mWakelock = pm.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                                PowerManager.ON_AFTER_RELEASE), "zhs:MyWakeLock");
                        // Same keyguard dismissal and 10-second self-releasing wake lock as the
                        // button click, followed by finish.
                        mWakelock.acquire(10 * 1000L);
                    }
                    finish();
                });
            }
        };
        timer2.start();
    }

    /**
     * Adds the stored token to the header JSON, plays the ringtone unless Config.isSilent is set
     * or it is already playing, and sends every ad id from the list, not just the current one.
     */
    private void getPoints(String[] ids) {
        try {
            head_jso.put("token", initShareData.readValue("token"));
        }catch (Exception e){
        }
        if (!rt.isPlaying()) {
            if (!Config.isSilent) {
                rt.play();
            }
        }
        // Each id is followed by a comma and the last character is then cut off, e.g. ids
        // {"7","9"} give "7,9," and then from_id=7,9.
        StringBuilder stringBuilder = new StringBuilder("https://ads.example/index.php/membersApi/addIntegral?from_type=10&&from_id=");
        for (String id : ids) {
            stringBuilder.append(id).append(",");
        }
        String url = stringBuilder.substring(0, stringBuilder.length() - 1);
        // Both callbacks are empty, so the outcome of the request is ignored.
        HttpUtil.getInstance().requestWithOkHttpS(1, 0, null, head_jso.toString(), url, true,false,false, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response){
            }
        });
    }

    /**
     * Static accessor for isRunning.
     */
    public static boolean isIsRunning() {
        return isRunning;
    }

    /**
     * Chooses where the ad list comes from based on the stored "T" value, the network state and
     * TimeUtil.isOneDay, and makes the first usable ad current.
     */
    private void setWallpaper() {
        String value = shareData.readValue("T");

        // The stored value being the string "null" is treated as the first entry into the app, so
        // the list is fetched from the server.
        if (value.equals("null")) {//第一次进入app
            request();
        } else {
            // Offline, every cached row is loaded in id order without checking the time window.
            if (!NetworkUtil.isConnected(this)) {//无网络连接
                try {
                    JSONArray jsonArray = new JSONArray(userService.selectAll(new String[]{"type", "a", "path", "url", "s", "e", "p", "c"}, null, null, null, "id asc", "advertisement"));
                    ids=new String[jsonArray.length()];
                    array = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                            ids[i]=json.getString("a");
                            // The parsed values are discarded; a non-numeric start or end throws,
                            // ending the loop and leaving array with only the rows read so far.
                            Long.parseLong(json.getString("s"));
                            Long.parseLong(json.getString("e"));

                        if (i == 0) {
                            nowType = json.getString("type");
                            preview = Integer.parseInt(json.getString("p"));
                            if (nowType.equals("1")) {
                                    imageView.setImageURI(Uri.fromFile(new File(json.getString("path"))));
                            } else {
                                videoView.setVideoURI(Uri.fromFile(new File(json.getString("path"))));
                            }
                            ad_content = json.getString("c");
                        }
                        array.put(json);

                    }
                } catch (Exception e) {

                } finally {
                    // The finally block starts the countdown when at least one ad was loaded, even
                    // after a parse failure. isCreate is 0 from onCreate, so this check passes.
                    if (array!=null) {
                        if (array.length() > 0) {
                            if (isCreate < 1) {
                                timing();
                            }
                        }
                    }
                }
            } else {
                long time = System.currentTimeMillis();
                // When TimeUtil.isOneDay is false for the stored value and now, the current time
                // is saved as the new "T" and the list is fetched again.
                if (!TimeUtil.isOneDay(value, time)) {
                    shareData.saveData("T", TimeUtil.stampToDDate(time));
                    request();
                } else {//从本地获取广告
                    try {
                        // Online on the same day, cached rows are kept only when now falls in [s,
                        // e), e.g. s=1000, e=2000 keeps 1000 through 1999 and skips 2000. ids is
                        // still filled for every row, including skipped ones.
                        JSONArray jsonArray = new JSONArray(userService.selectAll(new String[]{"type", "a", "path", "url", "s", "e", "p", "c"}, null, null, null, "id asc", "advertisement"));
                        ids=new String[jsonArray.length()];
                        array = new JSONArray();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            ids[i]=json.getString("a");
                            long start = Long.parseLong(json.getString("s"));
                            long end = Long.parseLong(json.getString("e"));
                            if (time < start || time >= end) {
                                continue;
                            }
                            // The first row that passes the time window, not row 0, becomes the
                            // current ad.
                            if (array.length() == 0) {
                                nowType = json.getString("type");
                                preview = Integer.parseInt(json.getString("p"));
                                if (nowType.equals("1")) {
                                        imageView.setImageURI(Uri.fromFile(new File(json.getString("path"))));
                                } else {
                                    videoView.setVideoURI(Uri.fromFile(new File(json.getString("path"))));
                                }
                                ad_content = json.getString("c");
                            }
                            array.put(json);
                        }
                    } catch (Exception e) {

                    } finally {
                        if (array!=null) {
                            if (array.length() > 0) {
                                if (isCreate < 1) {
                                    timing();
                                }
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Reports a click on the given ad id and type through HttpUtil; both callbacks are empty, so
     * failures are ignored and do not hold up the button's navigation.
     */
    private void requestADClick(String id,String ad_type){
        HttpUtil.getInstance().requestWithOkHttpS(1,0, "",null, "http://ads.example/index.php/index/adClick?id=" + id+"&&ad_type="+ad_type, true,false,false, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
            }
        });

    }

}
