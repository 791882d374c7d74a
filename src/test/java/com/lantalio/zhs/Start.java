package com.lantalio.zhs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.mylibrary2.mymodule.MyApi;
import com.velsadex.myutil.HttpUtil;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The start command: boots the app in Robolectric, opens the launcher (or the activity named
 * first), makes the uni-app calls given through {@link Page}, and prints the screen in front.
 * Argument: "[activity class [--es key value]...] [method {json}]...", extras as for adb shell am start.
 */
public class Start {
    public static void main(String[] args) throws Exception {
        System.setProperty("zhs.start", args.length > 0 ? args[0] : "");
        System.setProperty("zhs.server", AppServer.start(0).base());
        Result result = JUnitCore.runClasses(Run.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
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
                String[] es = line.split("\\s+", 4);
                extras.putExtra(es[1], es[2]);
                line = es.length > 3 ? es[3] : "";
            }
            Activity front = open(name, extras);
            Page page = new Page(front);
            while (!line.isEmpty()) {
                int brace = line.indexOf('{');
                String method = (brace < 0 ? line : line.substring(0, brace)).trim();
                String json = "{}";
                if (brace >= 0) {
                    int depth = 0, end = brace;
                    for (; end < line.length(); end++) {
                        char c = line.charAt(end);
                        depth += c == '{' ? 1 : c == '}' ? -1 : 0;
                        if (depth == 0) break;
                    }
                    json = line.substring(brace, end + 1);
                    line = line.substring(end + 1).trim();
                } else {
                    line = "";
                }
                page.call(method, json);
                front = follow(front);
            }
            System.out.println(screen(front));
        }
    }

    /** Opens the launcher of the manifest, or the activity of that class name, as Android would. */
    public static Activity open(String name, Intent extras) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = name == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(app, Class.forName(name));
        return start(intent.putExtras(extras));
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs what is queued on the main thread and opens each activity that was started meanwhile. */
    public static Activity follow(Activity front) throws Exception {
        while (true) {
            settle();
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) return front;
            front = start(next);
        }
    }

    /** Runs the main thread until no HTTP call is left and their answers have been handled. */
    public static void settle() throws InterruptedException {
        Dispatcher dispatcher = HttpUtil.getInstance().getClient().dispatcher();
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0) break;
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity in front and the texts it shows. */
    public static String screen(Activity front) {
        StringBuilder sb = new StringBuilder("screen: " + front.getClass().getSimpleName()
                + (front.isFinishing() ? " (finishing)" : "") + "\n");
        texts(front.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    static void texts(View view, StringBuilder sb) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText().toString().trim()).append('\n');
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

        public Page(Activity activity) {
            super(activity);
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
