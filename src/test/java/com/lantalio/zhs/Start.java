package com.lantalio.zhs;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.media.MediaPlayer;
import android.location.LocationManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.example.mylibrary2.mymodule.MyApi;
import com.lantalio.zhs.http.OkHttpClientManager;
import com.velsadex.myutil.HttpUtil;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.stream.Collectors;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

/**
 * The start command: boots the app in Robolectric, opens the launcher (or the activity named
 * first), makes the uni-app calls given through {@link Page}, plays the device's steps, and prints
 * the screen in front. Argument: "[activity class [--es key value]...] [method {json}]... [step]...",
 * extras as for adb shell am start; the steps are in {@link #STEPS}.
 */
public class Start {
    /** The device's steps; each takes the words up to the next step. */
    static final List<String> STEPS = Arrays.asList("click", "text", "back", "link", "file", "answer", "wait", "location", "scan", "launch", "drag", "allow", "deny", "nfc", "offline", "screenoff");
    /** The activities of the run, the one in front last. */
    static final List<Entry> stack = new ArrayList<>();
    /** Toasts, intents that left the app and what pages received, in the order they came. */
    static final List<String> log = new ArrayList<>();
    /** For each page: the URL, HTML and history entry it last loaded, and what it shows. */
    static final Map<WebView, Object[]> loads = new WeakHashMap<>();
    static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    static final Map<SurfaceView, Boolean> surfaces = new WeakHashMap<>();
    static final List<Toast> toasts = new ArrayList<>();
    /** The system's screens whose answer the command plays: the live wallpaper's chooser, the accessibility settings. */
    static final List<String> SYSTEM = Arrays.asList(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, Settings.ACTION_ACCESSIBILITY_SETTINGS);
    /** The engine of the live wallpaper that is set. */
    static WallpaperService.Engine wallpaper;
    /** The last intent that asked for a result and left the app, with the activity that asked. */
    static Entry away;

    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity requester;
        Intent intent;
        int requestCode = -1;
        boolean stopped;

        /** Paused and stopped, as a screen that is covered or closing. */
        void stop() {
            if (!stopped) controller.pause().stop();
            stopped = true;
        }

        void resume() {
            if (stopped) controller.restart().resume();
            stopped = false;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("zhs.start", args.length > 0 ? args[0] : "");
        AppServer server = AppServer.start(0);
        System.setProperty("zhs.server", server.base());
        // leading "--server PATH=VALUE" pairs set the server's data before the app starts
        String line = System.getProperty("zhs.start").trim();
        while (line.startsWith("--server ")) {
            String[] set = line.split("\\s+", 3);
            JSONPath.set(server.data, "$." + set[1].substring(0, set[1].indexOf('=')), set[1].substring(set[1].indexOf('=') + 1));
            line = set.length > 2 ? set[2] : "";
        }
        System.setProperty("zhs.start", line);
        // for the step offline, from inside the sandbox (its own copy of the classes)
        System.getProperties().put("zhs.server.stop", (Runnable) server::stop);
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.received.forEach(r -> System.out.println("server received: " + r.method + " " + r.uri
                + (r.body.isEmpty() || r.body.length() > 300 ? "" : " " + r.body)));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            String line = System.getProperty("zhs.start").trim();
            String name = null;
            if (!line.isEmpty() && line.matches("[\\w.$]+(\\s.*)?") && line.split("\\s")[0].contains(".")) {
                name = line.split("\\s")[0];
                line = line.substring(name.length()).trim();
            }
            Intent extras = new Intent();
            while (line.startsWith("--es ")) {
                String[] es = line.split("\\s+", 3);
                // a value with spaces goes in double quotes
                int end = es[2].startsWith("\"") ? es[2].indexOf('"', 1) + 1 : es[2].split("\\s")[0].length();
                extras.putExtra(es[1], es[2].substring(0, end).replaceAll("^\"|\"$", ""));
                line = es[2].substring(end).trim();
            }
            // appInite, the uni-app's first call, is made as its page loads: before the launcher's network answers come
            Page page = new Page(RuntimeEnvironment.getApplication());
            if (line.startsWith("appInite")) {
                int end = line.indexOf('}') + 1;
                page.call("appInite", line.substring(line.indexOf('{'), end));
                line = line.substring(end).trim();
            }
            Activity front = follow(launch(name, extras));
            while (!line.isEmpty()) {
                String word = line.split("[\\s{]", 2)[0];
                if (STEPS.contains(word)) {
                    List<String> args = new ArrayList<>();
                    String[] words = line.split("\\s+");
                    int i = 1;
                    // up to the next step, or the next uni-app call (a word followed by its {json})
                    for (; i < words.length && !STEPS.contains(words[i]) && !(i + 1 < words.length && words[i + 1].startsWith("{")); i++) args.add(words[i]);
                    line = String.join(" ", Arrays.copyOfRange(words, i, words.length));
                    front = step(word, args);
                    continue;
                }
                String json = "{}";
                line = line.substring(word.length()).trim();
                if (line.startsWith("{")) {
                    int depth = 0, end = 0;
                    for (; end < line.length(); end++) {
                        char c = line.charAt(end);
                        depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                        if (depth == 0) break;
                    }
                    json = line.substring(0, end + 1);
                    line = line.substring(end + 1).trim();
                }
                page.call(word, json);
                front = follow(front);
            }
            System.out.println(screen(follow(front)));
        }
    }

    /** Plays one device step on the screen in front, then follows what it started. */
    static Activity step(String step, List<String> args) throws Exception {
        Activity front = front();
        Dialog dialog = dialog();
        PopupWindow popup = popup();
        switch (step) {
            case "click":
            case "text": {
                View view = find(args.get(0), popup, dialog, front);
                if (view == null) {
                    System.out.println(step + ": no view " + args.get(0) + " in front");
                } else if (step.equals("click") && view instanceof AdapterView && args.size() > 1) {
                    // item N of a list or grid, counted from the end when negative
                    AdapterView<?> list = (AdapterView<?>) view;
                    int position = Integer.parseInt(args.get(1));
                    position = position < 0 ? list.getCount() + position : position;
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
                } else if (step.equals("click")) {
                    view.performClick();
                } else {
                    ((EditText) view).setText(String.join(" ", args.subList(1, args.size())));
                }
                break;
            }
            case "drag": {
                // a finger put on the view's middle, moved by DX,DY and lifted
                View view = find(args.get(0), popup, dialog, front);
                if (view == null) {
                    System.out.println("drag: no view " + args.get(0) + " in front");
                    break;
                }
                float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
                float dx = Float.parseFloat(args.get(1).split(",")[0]), dy = Float.parseFloat(args.get(1).split(",")[1]);
                long t = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int i = 1; i <= 4; i++) {
                    view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4, 0));
                }
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
                break;
            }
            case "back": {
                // down, then up, tracked as the window does: an onKeyDown that keeps the key stops onBackPressed
                KeyEvent.Callback target = dialog != null ? dialog : front;
                KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(target, state, target);
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(target, state, target);
                break;
            }
            case "link":
            case "file": {
                WebView web = webView(front.getWindow().getDecorView());
                if (web == null) {
                    System.out.println(step + ": no page in front");
                } else if (step.equals("link")) {
                    WebViewClient client = shadowOf(web).getWebViewClient();
                    if (client == null || !client.shouldOverrideUrlLoading(web, request(args.get(0)))) web.loadUrl(args.get(0));
                } else {
                    shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> log.add("page received: "
                            + (uris == null ? "null" : Arrays.stream(uris).map(Start::describe).collect(Collectors.joining(", ")))),
                            new WebChromeClient.FileChooserParams() {
                                public int getMode() { return MODE_OPEN; }
                                public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                                public boolean isCaptureEnabled() { return false; }
                                public CharSequence getTitle() { return null; }
                                public String getFilenameHint() { return null; }
                                public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
                            });
                }
                break;
            }
            case "location": {
                // the fix that the GPS and network providers give next
                String[] latLon = args.get(0).split(",");
                LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location location = new Location(provider);
                    location.setLatitude(Double.parseDouble(latLon[0]));
                    location.setLongitude(Double.parseDouble(latLon[1]));
                    location.setAccuracy(10);
                    location.setTime(System.currentTimeMillis());
                    shadowOf(manager).simulateLocation(location);
                }
                break;
            }
            case "scan":
                if (!QrFrames.feed(String.join(" ", args), 30)) System.out.println("scan: no camera took the code");
                break;
            case "launch": {
                // the app's icon tapped again: the launcher over what is left of the app
                if (front.isFinishing()) stack.clear();
                android.app.Application app = RuntimeEnvironment.getApplication();
                start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
                break;
            }
            case "wait":
                // the app's own threads' time passes too (ScanActivity's success() sleeps 1 s on one)
                Thread.sleep(Long.parseLong(args.get(0)) * 1000);
                settle(Long.parseLong(args.get(0)) * 1000);
                break;
            case "allow":
            case "deny": {
                // the system's permission dialog answered
                if (away == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(away.intent.getAction())) {
                    System.out.println(step + ": no permission is asked for");
                    break;
                }
                String[] names = away.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[names.length];
                Arrays.fill(results, step.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (step.equals("allow")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                away.requester.onRequestPermissionsResult(away.requestCode, names, results);
                away = null;
                break;
            }
            case "nfc": {
                // an NFC tag with a text record, which the screen in front gets through foreground dispatch
                NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", String.join(" ", args)));
                stack.get(stack.size() - 1).controller.pause().newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                        .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
                        .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message})).resume();
                break;
            }
            case "offline":
                // the network goes: the server stops and the device has no connection
                ((Runnable) System.getProperties().get("zhs.server.stop")).run();
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
                break;
            case "answer": {
                if (away == null) {
                    System.out.println("answer: no intent waits for a result");
                    break;
                }
                Intent data = args.size() > 1 ? new Intent().setData(Uri.parse(args.get(1))) : null;
                if (away.requestCode >= 0) {
                    shadowOf(away.requester).receiveResult(away.intent, Integer.parseInt(args.get(0)), data);
                } else if (Integer.parseInt(args.get(0)) == Activity.RESULT_OK) {
                    system(away.intent);
                }
                away = null;
                break;
            }
            case "screenoff":
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                break;
        }
        return follow(front);
    }

    /**
     * The user's yes on a system screen: the live wallpaper previewed and set, or the app's
     * accessibility service (the manifest's one bound with BIND_ACCESSIBILITY_SERVICE) turned on.
     */
    @SuppressWarnings("unchecked")
    static void system(Intent intent) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (intent.getAction().equals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER)) {
            ComponentName name = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
            WallpaperService service = (WallpaperService) Robolectric.buildService((Class<? extends Service>) Class.forName(name.getClassName())).create().get();
            WallpaperService.Engine preview = engine(service);
            preview.onVisibilityChanged(false);
            preview.onSurfaceDestroyed(preview.getSurfaceHolder());
            preview.onDestroy();
            wallpaper = engine(service);
            return;
        }
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            if (android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE.equals(info.permission)) {
                Robolectric.buildService((Class<? extends Service>) Class.forName(info.name)).create();
            }
        }
    }

    /** An engine of that wallpaper service, on a surface that is created and shows. */
    static WallpaperService.Engine engine(WallpaperService service) {
        WallpaperService.Engine engine = service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** The view with that id name, or else the clickable one that shows that text: in the popup window, the dialog, then the screen. */
    static View find(String id, PopupWindow popup, Dialog dialog, Activity front) {
        for (View root : new View[]{popup == null ? null : popup.getContentView(), dialog == null ? null : dialog.getWindow().getDecorView(),
                front.getWindow().getDecorView()}) {
            if (root == null) continue;
            for (String pkg : new String[]{front.getPackageName(), "android"}) {
                int res = front.getResources().getIdentifier(id, "id", pkg);
                if (res != 0 && root.findViewById(res) != null && root.findViewById(res).isShown()) return root.findViewById(res);
            }
            if (withText(root, id) != null) return withText(root, id);
        }
        return null;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && view.isClickable() && ((TextView) view).getText().toString().trim().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    static String describe(Uri uri) {
        File file = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
        return uri + (file != null && file.exists() ? " (" + file.length() + " bytes)" : "");
    }

    /** Opens the launcher of the manifest, or the activity of that class name, as Android would. */
    public static Activity open(String name, Intent extras) throws Exception {
        return follow(launch(name, extras));
    }

    @SuppressWarnings("unchecked")
    static Activity launch(String name, Intent extras) throws Exception {
        stack.clear();
        log.clear();
        // the device plays any sound or video it is given, 300 ms long, and a looped one starts over at its end
        // (Robolectric's own start over doubles the player's coming events each time)
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(300, 0);
            info.events.clear();
            info.scheduleEventAtOffset(300, (player, shadow) -> {
                shadow.doStop();
                if (!player.isLooping()) {
                    shadow.invokeCompletionListener();
                    return;
                }
                shadow.setCurrentPosition(0);
                ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
            });
            return info;
        });
        // and, as a device, fails a call made in the wrong state
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // frames are drawn as the clock goes on, not all at once
        ShadowChoreographer.setPaused(true);
        toasts.clear();
        loads.clear();
        away = null;
        wallpaper = null;
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the app's own services (not those the system binds, behind a permission), ready to be started and bound
        services.clear();
        ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
            if (info.permission != null) continue;
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
            ServiceController<? extends Service> service = Robolectric.buildService(cls).create();
            services.put(info.name, service);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), service.get().onBind(new Intent(app, cls)));
        }
        Intent intent = name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(name));
        return start(intent.putExtras(extras));
    }

    static Activity start(Intent intent) throws Exception {
        return start(intent, null, -1);
    }

    /** Starts an activity of the app over the one in front; a singleTask one already open gets the intent. */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent, Activity requester, int requestCode) throws Exception {
        String cls = intent.getComponent().getClassName();
        for (int i = 0; i < stack.size(); i++) {
            Entry e = stack.get(i);
            if (e.controller.get().getClass().getName().equals(cls) && !e.controller.get().isFinishing()
                    && e.controller.get().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                    == ActivityInfo.LAUNCH_SINGLE_TASK) {
                while (stack.size() > i + 1) stack.remove(stack.size() - 1).controller.get().finish();
                e.controller.newIntent(intent);
                e.resume();
                return e.controller.get();
            }
        }
        if (!stack.isEmpty()) stack.get(stack.size() - 1).stop();
        Entry e = new Entry();
        e.requester = requester;
        e.intent = intent;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent);
        stack.add(e);
        e.controller.setup();
        return e.controller.get();
    }

    /** The activity in front: the last of the run that is not finishing. */
    static Activity front() {
        return stack.get(stack.size() - 1).controller.get();
    }

    /** The dialog in front: the latest shown, while it shows over the screen in front. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context context = dialog == null ? null : dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        boolean behind = context instanceof Activity && (stack.isEmpty() || context != front());
        return dialog != null && dialog.isShowing() && !behind ? dialog : null;
    }

    static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /**
     * Runs what is queued on the main thread, opens each activity of the app that was started
     * meanwhile, logs each that leaves the app, and goes back past the activities that finished,
     * handing their results to the activity that asked.
     */
    public static Activity follow(Activity front) throws Exception {
        while (true) {
            settle();
            Activity top = front();
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top).getNextStartedActivityForResult()) != null; ) started.add(0, next);
            while (shadowOf(top).getNextStartedActivity() != null) ;
            boolean moved = false;
            for (ShadowActivity.IntentForResult next : started) {
                Intent intent = next.intent;
                if (intent.getComponent() == null) {
                    ResolveInfo info = top.getPackageManager().resolveActivity(intent, 0);
                    if (info != null && info.activityInfo.packageName.equals(top.getPackageName())) {
                        intent = new Intent(intent).setClassName(top, info.activityInfo.name);
                    }
                }
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top.getPackageName())) {
                    start(intent, top, next.requestCode);
                    moved = true;
                } else {
                    log.add("left the app: " + describe(intent));
                    boolean permissions = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction());
                    if (next.requestCode >= 0 || permissions || SYSTEM.contains(intent.getAction())) {
                        away = new Entry();
                        away.requester = top;
                        away.intent = next.intent;
                        away.requestCode = permissions ? shadowOf(top).getLastRequestedPermission().requestCode : next.requestCode;
                    }
                }
            }
            // a finished screen under the one in front goes at once (it was stopped when covered)
            for (int i = stack.size() - 2; i >= 0 && stack.size() > 1; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    stack.get(i).stop();
                    stack.remove(i).controller.destroy();
                }
            }
            while (stack.size() > 1 && front().isFinishing()) {
                Entry e = stack.remove(stack.size() - 1);
                e.stop();
                e.controller.destroy();
                Entry below = stack.get(stack.size() - 1);
                if (e.requestCode >= 0 && e.requester == below.controller.get()) {
                    shadowOf(e.requester).receiveResult(e.intent, shadowOf(e.controller.get()).getResultCode(),
                            shadowOf(e.controller.get()).getResultIntent());
                }
                below.resume();
                moved = true;
            }
            if (!moved) return front();
        }
    }

    /** An intent's action, data, type and component, then its extras, each on a line. */
    static String describe(Intent intent) {
        StringBuilder sb = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) sb.append(" ").append(intent.getData());
        if (intent.getType() != null) sb.append(" type=").append(intent.getType());
        if (intent.getComponent() != null) sb.append(" ").append(intent.getComponent().flattenToShortString());
        for (String key : intent.getExtras() == null ? new java.util.TreeSet<String>() : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            sb.append("\n    ").append(key).append(" = ").append(value instanceof Intent ? describe((Intent) value).replace("\n", "\n    ")
                    : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
        }
        return sb.toString();
    }

    /**
     * Runs the main thread until no HTTP call is left and their answers have been handled, and
     * ends each page load of the screen in front as a phone would, with onPageFinished; lets a
     * second pass, for what the app posts with a delay.
     */
    public static void settle() throws InterruptedException {
        settle(1000);
    }

    /** The same, letting that many milliseconds pass on the main thread's clock. */
    public static void settle(long millis) throws InterruptedException {
        Dispatcher dispatcher = HttpUtil.getInstance().getClient().dispatcher();
        for (long passed = 0, waits = 0; waits < 500; ) {
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (services.containsKey(started.getComponent().getClassName())) {
                    services.get(started.getComponent().getClassName()).withIntent(started).startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // a closing screen stops at once, as on a phone
            for (Entry e : stack) if (e.controller.get().isFinishing()) e.stop();
            if (finishPages()) continue;
            com.squareup.okhttp.Dispatcher older = OkHttpClientManager.getInstance().getOkHttpClient().getDispatcher();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() + older.getRunningCallCount() + older.getQueuedCallCount() > 0) {
                Thread.sleep(10);
                waits++;
                continue;
            }
            if (passed >= millis) break;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            passed += 100;
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toasts.contains(toast)) continue;
            toasts.add(toast);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            StringBuilder sb = new StringBuilder();
            if (text == null && toast.getView() != null) texts(toast.getView(), sb);
            log.add("toast: " + (text != null ? text : sb.toString().trim()));
        }
    }

    static boolean finishPages() {
        boolean more = false;
        List<View> roots = new ArrayList<>();
        if (!stack.isEmpty()) roots.add(front().getWindow().getDecorView());
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        for (View root : roots) {
            // an endless animation stays endless, as on a phone (Robolectric cuts it to one repeat)
            for (ImageView image : views(root, ImageView.class, new ArrayList<>())) {
                for (Object owner : new Object[]{image, image.getDrawable()}) {
                    for (Class<?> c = owner == null ? Object.class : owner.getClass(); c != Object.class && !c.getName().startsWith("android"); c = c.getSuperclass()) {
                        for (Field field : c.getDeclaredFields()) {
                            if (!ValueAnimator.class.isAssignableFrom(field.getType()) || Modifier.isStatic(field.getModifiers())) continue;
                            ValueAnimator animator = ReflectionHelpers.getField(owner, field.getName());
                            if (animator != null && Shadows.shadowOf(animator).getActualRepeatCount() == ValueAnimator.INFINITE) {
                                ReflectionHelpers.setField(ValueAnimator.class, animator, "mRepeatCount", ValueAnimator.INFINITE);
                            }
                        }
                    }
                }
            }
            // a surface on the screen is created once it shows, as on a phone
            for (SurfaceView surface : views(root, SurfaceView.class, new ArrayList<>())) {
                if (!surface.isShown() || surfaces.containsKey(surface)) continue;
                surfaces.put(surface, true);
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
                holder.emitSurfaceChanged(PixelFormat.RGBA_8888, Math.max(1, surface.getWidth()), Math.max(1, surface.getHeight()));
                more = true;
            }
            for (WebView web : webViews(root, new ArrayList<>())) {
                ShadowWebView shadow = shadowOf(web);
                Object[] was = loads.getOrDefault(web, new Object[4]);
                Object[] now = {shadow.getLastLoadedUrl(), shadow.getLastLoadDataWithBaseURL(), web.getOriginalUrl(), was[3]};
                if (now[0] == was[0] && now[1] == was[1] && Objects.equals(now[2], was[2])) continue;
                String url;
                if (now[1] != was[1]) {
                    ShadowWebView.LoadDataWithBaseURL data = shadow.getLastLoadDataWithBaseURL();
                    url = data.baseUrl != null ? data.baseUrl : "about:blank";
                    now[3] = "html (" + data.baseUrl + "): " + data.data;
                } else {
                    // a new URL goes into the history; going back shows the one before
                    url = now[0] != was[0] ? (String) now[0] : web.getOriginalUrl();
                    if (now[0] != was[0]) shadow.pushEntryToHistory(url);
                    now[3] = url;
                }
                now[2] = web.getOriginalUrl();
                loads.put(web, now);
                WebViewClient client = shadow.getWebViewClient();
                if (client != null) client.onPageFinished(web, url);
                more = true;
            }
        }
        return more;
    }

    static List<WebView> webViews(View view, List<WebView> found) {
        return views(view, WebView.class, found);
    }

    static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    static WebView webView(View root) {
        List<WebView> found = webViews(root, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** The activity in front and the texts it shows, then its dialog or popup, the toasts and what left the app. */
    public static String screen(Activity front) {
        StringBuilder sb = new StringBuilder("screen: " + front.getClass().getSimpleName()
                + (front.isFinishing() ? " (finishing)" : "") + "\n");
        texts(front.getWindow().getDecorView(), sb);
        if (dialog() != null) {
            sb.append("dialog in front:\n");
            texts(dialog().getWindow().getDecorView(), sb);
        }
        if (popup() != null) {
            sb.append("popup in front:\n");
            texts(popup().getContentView(), sb);
        }
        if (wallpaper != null) {
            sb.append("wallpaper: ").append(wallpaper.getClass().getEnclosingClass().getSimpleName()).append('\n');
            for (Field field : wallpaper.getClass().getDeclaredFields()) {
                if (field.getType() != MediaPlayer.class || ReflectionHelpers.getField(wallpaper, field.getName()) == null) continue;
                MediaPlayer player = ReflectionHelpers.getField(wallpaper, field.getName());
                Object source = shadowOf(player).getDataSource();
                sb.append("  player: ").append(source == null ? "no source" : ReflectionHelpers.getField(source, "dataSource"))
                        .append(player.isPlaying() ? ", playing" : ", not playing").append(player.isLooping() ? ", looped\n" : "\n");
            }
        }
        log.forEach(line -> sb.append(line).append('\n'));
        return sb.toString();
    }

    static void texts(View view, StringBuilder sb) {
        if (!view.isShown() && view.getParent() != null) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText().toString().trim()).append('\n');
        }
        if (view instanceof ImageView && ReflectionHelpers.getField(view, "mUri") != null) {
            sb.append("  image: ").append((Object) ReflectionHelpers.getField(view, "mUri")).append('\n');
        }
        if (view instanceof VideoView && shadowOf((VideoView) view).getVideoURIString() != null) {
            sb.append("  video: ").append(shadowOf((VideoView) view).getVideoURIString()).append('\n');
        }
        if (view instanceof WebView && loads.containsKey(view)) {
            sb.append("  page: ").append(loads.get(view)[3]).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
        }
    }

    /**
     * The host example: a uni-app page in the running activity. It gives itself to a MyApi and
     * calls the module's methods with JSON options, printing each reply and each global event.
     */
    public static class Page extends AbsSDKInstance {
        public final MyApi module = new MyApi();
        public final List<JSONObject> replies = new ArrayList<>();
        public final List<String> events = new ArrayList<>();

        public Page(Context context) {
            super(context);
            module.mUniSDKInstance = this;
        }

        public JSONObject call(String method, String json) throws Exception {
            for (Method m : MyApi.class.getMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)) {
                    m.invoke(module, JSONObject.parseObject(json), (io.dcloud.feature.uniapp.bridge.UniJSCallback) data -> {
                        replies.add((JSONObject) data);
                        System.out.println("reply " + method + ": " + data);
                    });
                    return replies.get(replies.size() - 1);
                }
            }
            throw new IllegalArgumentException("no uni-app method " + method);
        }

        @Override
        public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
            events.add(eventName + " " + new JSONObject(params));
            System.out.println("event " + eventName + ": " + new JSONObject(params));
        }
    }
}
