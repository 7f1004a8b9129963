package com.yahoo.otterdroid;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.tv.ITvInputManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import stubs.AdsBackend;
import stubs.AnalyticsBackend;
import stubs.ConfigBackend;
import stubs.CrashBackend;
import stubs.FollowingBackend;
import stubs.OtterBackend;
import stubs.PrivacyBackend;
import stubs.SapiBackend;
import stubs.SigninBackend;
import stubs.StubServer;
import stubs.VeBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: the host of the app, here Robolectric. It starts the stand-in back ends,
 * lets Robolectric create the Application named in the manifest, launches the launcher activity
 * and then reads lines from stdin (up, down, left, right, center, back, open &lt;uri&gt;,
 * broadcast &lt;action&gt;, work, quit). After each line it runs the main looper, saves a
 * screenshot under target/screens and prints the focused view and the texts on screen.
 * Not a surefire test (no Test suffix); README's "Start" section runs it.
 */
@RunWith(RobolectricTestRunner.class)
// WorkManager reads the wall clock: instrumented, it reads the looper's clock, so `work` brings delayed work due
@Config(instrumentedPackages = {"androidx.work"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartMain {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartMain.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts every stand-in back end on the stub server. */
    public static void startBackends() throws Exception {
        StubServer.start();
        OtterBackend.register();
        ConfigBackend.register();
        VeBackend.register();
        SapiBackend.register();
        FollowingBackend.register();
        SigninBackend.register();
        PrivacyBackend.register();
        AdsBackend.register();
        AnalyticsBackend.register();
        CrashBackend.register();
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;

    /**
     * What a device has before the program starts (Robolectric runs this before it creates the
     * Application): its device id, which the cookie, privacy and telemetry code reads, and the services up.
     */
    @BeforeClass
    public static void device() throws Exception {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5d1e2c3b4a596877");
        tvInputService();
        startBackends();
    }

    /**
     * The TV input service that a TV has (the home screen's preview channel is made browsable
     * through it); Robolectric publishes none. It holds no inputs and takes every request.
     */
    public static void tvInputService() {
        ShadowServiceManager.addBinderService(Context.TV_INPUT_SERVICE, ITvInputManager.class,
                (ITvInputManager) Proxy.newProxyInstance(ITvInputManager.class.getClassLoader(),
                        new Class<?>[] {ITvInputManager.class}, (proxy, method, args) ->
                                method.getName().equals("getTvInputList") ? Collections.emptyList()
                                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                                        : method.getReturnType() == int.class ? 0 : null));
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a TV: the privacy dashboard's short link is given to TVs only
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // the app's main process, named as its package (WorkManager runs work only there)
        ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
        // the manifest's start-up provider, which the device creates with the process
        Robolectric.setupContentProvider(InitializationProvider.class, "com.yahoo.otterdroid.androidx-startup");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        launch(launch);
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            command(app, line);
            show(line);
        }
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
    }

    private void command(Application app, String line) {
        String[] parts = line.split("\\s+", 2);
        switch (parts[0]) {
            case "up": key(KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP); break;
            case "down": key(KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN); break;
            case "left": key(KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT); break;
            case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT); break;
            case "center": key(KeyEvent.KEYCODE_DPAD_CENTER, 0); break;
            case "back": key(KeyEvent.KEYCODE_BACK, 0); break;
            case "open":
                if (parts.length > 1) {
                    open(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])).setPackage(app.getPackageName()));
                }
                break;
            case "broadcast":
                if (parts.length > 1) {
                    app.sendBroadcast(new Intent(parts[1]).setPackage(app.getPackageName()));
                }
                break;
            case "work":
                // due work: let the clock reach the next delayed task of the main looper
                shadowOf(Looper.getMainLooper()).runToNextTask();
                break;
            default:
                System.out.println("? up down left right center back | open <uri> | broadcast <action> | work | quit");
        }
    }

    /** A key as the window gets it: to the decor view, then focus moves as ViewRootImpl moves it. */
    private void key(int keyCode, int direction) {
        if (stack.isEmpty()) {
            return;
        }
        View decor = stack.peek().get().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        boolean handled = decor.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        shadowOf(Looper.getMainLooper()).idle();
        handled |= decor.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, keyCode, 0));
        if (!handled && direction != 0) {
            View focused = decor.findFocus();
            View next = focused == null ? null : focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            } else if (focused == null) {
                decor.restoreDefaultFocus();
            }
        }
    }

    /** A VIEW intent as a notification or the TV home screen sends it. */
    private void open(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            System.out.println("no activity handles " + intent.getData());
            return;
        }
        if (!stack.isEmpty() && stack.peek().get().getClass().getName().equals(info.activityInfo.name)) {
            stack.peek().newIntent(intent);
        } else {
            launch(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            if (!stack.isEmpty()) {
                stack.peek().pause().stop();
            }
            stack.push(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the looper, follows activities started or finished, saves a screenshot, prints. */
    private void show(String command) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                launch(started);
                continue;
            }
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
            }
        }
        System.out.println("== " + command);
        if (stack.isEmpty()) {
            System.out.println("(no activity: the app has finished)");
            return;
        }
        Activity activity = stack.peek().get();
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%03d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("activity: " + activity.getClass().getName() + "  screenshot: " + file.getPath());
        System.out.println("focused: " + describe(decor.findFocus()));
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("texts:" + texts);
    }

    private static String describe(View view) {
        if (view == null) {
            return "(none)";
        }
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name;
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(" [").append(text).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
