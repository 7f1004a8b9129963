/*
 * Hosts the app as an interactive session. main runs this class through JUnitCore so that
 * Robolectric builds the environment; device() sets up the device and starts every backend
 * handler; run() launches the launcher activity and then reads commands from stdin. Each command
 * goes through command(), which injects keys, text, speech, permission answers, intents or clock
 * advances. show() then settles the app over ten looper rounds, following activity starts and
 * finishes with its own back stack of ActivityControllers. That stack, the result-intent map and
 * the counters of what has been printed are instance state shared by these methods, and
 * ShadowProcessPhoenix's static field carries the app's restart request back into this loop.
 */
package com.yahoo.otterdroid;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageManager;
import android.media.tv.ITvInputManager;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.SpeechRecognizer;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.yahoo.uda.yi13n.impl.YI13NImpl;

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
 * The start command: the host of the app, here Robolectric, run as a TV (960x540 dp, landscape,
 * television mode). It starts the stand-in back ends, lets Robolectric create the Application named
 * in the manifest, launches the launcher activity and then reads lines from stdin (up, down, left,
 * right, center, back, type &lt;text&gt;, say &lt;words&gt;, launch, open &lt;uri&gt;, broadcast &lt;action&gt;, grant, deny,
 * approve &lt;code&gt;, work, quit). After each line it runs the main looper, saves a screenshot under
 * target/screens and prints the focused view, the texts on screen, and the notifications and TV
 * home-screen programs posted since the last line. ProcessPhoenix's rebirth restarts the app's
 * process. Arguments: --returning (from what the app's first start saved: first launch and onboarding
 * done, the fetched config), --firetv (the Fire TV system feature).
 * Not a surefire test (no Test suffix); README's "Start" section runs it.
 */
@RunWith(RobolectricTestRunner.class)
// WorkManager reads the wall clock: instrumented, it reads the looper's clock, so `work` brings delayed work due
// ProcessPhoenix's rebirth ends the host's process on a TV: here the process is restarted in the host
@Config(instrumentedPackages = {"androidx.work"}, shadows = {ShadowProcessPhoenix.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartMain {

    // Set before a deliberate exit so the shutdown hook stays silent; volatile because the hook
    // reads it on its own thread.
    private static volatile boolean quitting;

    public static void main(String[] args) {
        // the run itself is in Robolectric's class loader, with its own statics: hand the options on as properties
        for (String arg : args) {
            // e.g. --firetv becomes the property start.firetv=true, which the test reads with
            // Boolean.getBoolean; every "--" in an argument is removed.
            System.setProperty("start." + arg.replace("--", ""), "true");
        }
        // the kill switch leaves through System.exit: say so, as the screen goes dark
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Prints only when the exit did not come through the end of main, that is, when
            // something else called System.exit.
            if (!quitting) {
                System.out.println("== the app exited (System.exit)");
            }
        }));
        // Blocks until the single run test returns, which happens on quit or at the end of stdin.
        Result result = JUnitCore.runClasses(StartMain.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Set here as well as in run, because run executes in Robolectric's class loader and sets
        // that loader's copy of this static, not the one the hook reads.
        quitting = true;
        // Exit code 0 only when the run succeeded, otherwise 1; the failure traces were printed
        // above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts every stand-in back end on the stub server. */
    public static void startBackends() throws Exception {
        // Called from device() before the Application exists, so the app's first requests already
        // find their handlers.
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

    // The back stack, top first: launch pushes, and a finishing top or a process restart pops;
    // key, type and the permission answers all act on the top entry.
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The intent each activity started for a result was started with, to hand its result back. */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    // Batch file names already reported as closed, so each file gets a single CLOSE_WRITE for the
    // whole session.
    private final Set<String> closedFiles = new HashSet<>();
    /** The notifications printed already (a cancelled one leaves the list, so a count would skip new ones). */
    private final Set<Notification> notificationsShown = Collections.newSetFromMap(new IdentityHashMap<>());
    // How many content-resolver inserts were already printed; it is the start of the sublist read
    // next time and goes back to 0 on a rebirth.
    private int programInsertsShown;
    // The batch count last printed, so the analytics line appears only when more batches arrive.
    private int batchesShown;
    // Screenshot counter, which names the files 000.png, 001.png and so on.
    private int shot;

    /**
     * What a device has before the program starts (Robolectric runs this before it creates the
     * Application): its device id, which the cookie, privacy and telemetry code reads, and the services up.
     */
    @BeforeClass
    public static void device() throws Exception {
        // The resolver argument is null because this class-level setup runs before any Application
        // exists.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5d1e2c3b4a596877");
        // Added straight to the shadow's static feature list, so the feature is there from the
        // app's first check.
        if (Boolean.getBoolean("start.firetv")) {
            // a system feature of the device, there before the Application starts
            ReflectionHelpers.<Map<String, Boolean>>getStaticField(ShadowPackageManager.class, "systemFeatureList")
                    .put("amazon.hardware.fire_tv", true);
        }
        // Registered before the handlers start and before the Application is created, so the
        // service is in place for the app's first lookup.
        tvInputService();
        startBackends();
    }

    /**
     * The TV input service that a TV has (the home screen's preview channel is made browsable
     * through it); Robolectric publishes none. It holds no inputs and takes every request.
     */
    public static void tvInputService() {
        // A dynamic proxy answers every ITvInputManager call: getTvInputList returns an empty
        // list, boolean methods return false, int methods return 0, and all others return null.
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
        // Both the shadow's process name and the ApplicationInfo field are set, so either way of
        // reading the process name gives the package name.
        app.getApplicationInfo().processName = app.getPackageName();
        // a validated network, as a connected TV has (WorkManager's network constraint, e.g. the ads' tracking pixels)
        android.net.ConnectivityManager connectivity = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities capabilities = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The validated capability is attached to the current active network, so checks against
        // the active network see it as validated.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // the manifest's start-up provider, which the device creates with the process
        Robolectric.setupContentProvider(InitializationProvider.class, "com.yahoo.otterdroid.androidx-startup");
        // Read from a system property because main set the options outside this class loader.
        if (Boolean.getBoolean("start.returning")) {
            // a returning user's device: what the app's first start saved, which this start reads
            ProcessStart.INSTANCE.returning();
        }
        // The first screen is printed once, under the label start, before any command is read.
        launch(launcherIntent(app));
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until quit or the end of input; blank lines are skipped and print nothing.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                quitting = true;
                break;
            }
            // The application is fetched again for each line, as show does after a rebirth, rather
            // than reusing the one fetched at the start.
            command(RuntimeEnvironment.getApplication(), line);
            show(line);
        }
        // Whatever is still open is taken down from the top, through pause, stop and destroy in
        // that order.
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
    }

    private void command(Application app, String line) throws Exception {
        // The line splits into at most two parts, so type and say keep their spaces; e.g. "say
        // play the news" gives "say" and "play the news".
        String[] parts = line.split("\\s+", 2);
        switch (parts[0]) {
            case "up": key(KeyEvent.KEYCODE_DPAD_UP); break;
            case "down": key(KeyEvent.KEYCODE_DPAD_DOWN); break;
            case "left": key(KeyEvent.KEYCODE_DPAD_LEFT); break;
            case "right": key(KeyEvent.KEYCODE_DPAD_RIGHT); break;
            case "center": key(KeyEvent.KEYCODE_DPAD_CENTER); break;
            case "back": key(KeyEvent.KEYCODE_BACK); break;
            case "type":
                // Commands that need an argument do nothing when it is missing, and show still
                // runs for the line.
                if (parts.length > 1) {
                    type(parts[1]);
                }
                break;
            case "grant":
            case "deny":
                // grant and deny share one path, and the command word picks the answer.
                answerPermissions(app, parts[0].equals("grant"));
                break;
            case "say":
                if (parts.length > 1) {
                    say(parts[1]);
                }
                break;
            case "approve":
                if (parts.length > 1) {
                    SigninBackend.approve(parts[1]);
                }
                break;
            case "launch":
                // the app's icon on the TV's home screen, e.g. after back has left the app
                launch(launcherIntent(app));
                break;
            case "open":
                if (parts.length > 1) {
                    // The intent is limited to the app's package, so only its own activities can
                    // resolve it.
                    open(new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1])).setPackage(app.getPackageName()));
                }
                break;
            case "broadcast":
                if (parts.length > 1) {
                    // Sent only to the app's own package; its receivers run as show idles the main
                    // looper.
                    app.sendBroadcast(new Intent(parts[1]).setPackage(app.getPackageName()));
                }
                break;
            case "work":
                // due work: the clock to the time WorkManager's next delayed work is due (days ahead for a
                // reminder), or to the next delayed task of the main looper when none waits
                long due = nextWorkDue(app);
                // If the earliest work is due in three days, the looper clock moves ahead by
                // exactly that gap; a result of 0 (no scheduled work) or a time already passed
                // falls to runToNextTask instead.
                if (due > ShadowSystem.currentTimeMillis()) {
                    shadowOf(Looper.getMainLooper()).idleFor(due - ShadowSystem.currentTimeMillis(), TimeUnit.MILLISECONDS);
                } else {
                    shadowOf(Looper.getMainLooper()).runToNextTask();
                }
                break;
            default:
                // Any other word prints the list of commands, and show still runs.
                System.out.println("? up down left right center back | type <text> | say <words> | launch | open <uri> | broadcast <action> | grant | deny | approve <code> | work | quit");
        }
    }

    /**
     * A key of the remote as the window gets it: through the view root's input stages, which leave
     * touch mode, hand the key to the views and move focus when no view takes it.
     */
    private void key(int keyCode) {
        // With no activity there is no window to receive the key.
        if (stack.isEmpty()) {
            return;
        }
        View decor = topWindow();
        // Down and up share this down time as one press, and the looper is idled after each event
        // so the views react before the next one.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), action, keyCode, 0, 0,
                    KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // touch mode is the whole device's: windows that open later are out of it too
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(false);
    }

    /** Text from a remote keyboard: committed to the focused field, as an input method does. */
    private void type(String text) {
        // The field is searched in the top window, so text typed while a dialog shows goes to the
        // dialog's focused view.
        View focused = stack.isEmpty() ? null : topWindow().findFocus();
        // A view that is not a text editor returns no connection, which is reported the same way
        // as having no focus.
        InputConnection connection = focused == null ? null : focused.onCreateInputConnection(new EditorInfo());
        if (connection == null) {
            System.out.println("no text field has focus");
            return;
        }
        // A cursor position of 1 puts the cursor right after the inserted text.
        connection.commitText(text, 1);
    }

    /** Words spoken into the remote's microphone: the speech recognizer that listens hears them. */
    private void say(String words) {
        // Only the most recently created recognizer is used, and only once it has been started
        // with an intent; otherwise nothing is delivered.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        ShadowSpeechRecognizer microphone = recognizer == null ? null : Shadow.extract(recognizer);
        if (microphone == null || microphone.getLastRecognizerIntent() == null) {
            System.out.println("nothing is listening");
            return;
        }
        Bundle results = new Bundle();
        // The whole phrase is given as the single entry of the results list.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        microphone.triggerOnResults(results);
    }

    /** The answer to the last permission request, as the system's dialog gives it. */
    private void answerPermissions(Application app, boolean granted) {
        if (stack.isEmpty()) {
            return;
        }
        // Only the top activity's last request is answered; a request from an activity lower in
        // the stack is left unanswered.
        Activity activity = stack.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            System.out.println("no permission was asked for");
            return;
        }
        // Every requested permission gets the same answer; e.g. two permissions and grant give
        // {GRANTED, GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The application's grant state changes before the callback, so a permission check inside
        // onRequestPermissionsResult already sees the answer.
        if (granted) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        // the system's permission dialog covered the activity: it is paused, and resumes once answered
        stack.peek().pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        stack.peek().resume();
    }

    private static Intent launcherIntent(Application app) {
        // Resolves to the activity with the MAIN and LAUNCHER filter in the app's own package.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
    }

    /** The window on top, which has the input focus: a dialog the activity shows, or the activity's own. */
    private View topWindow() {
        // The latest dialog counts only while it is showing and belongs to the top activity; a
        // dialog owned by an activity further down is ignored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == stack.peek().get()) {
            View decor = dialog.getWindow().getDecorView();
            // A dialog without window focus is given it, and the looper runs so the focus change
            // settles before a key or text is sent.
            if (!decor.hasWindowFocus()) {
                ((ShadowViewRootImpl) Shadow.extract(decor.getViewRootImpl())).callWindowFocusChanged(true);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return decor;
        }
        return stack.peek().get().getWindow().getDecorView();
    }

    /**
     * A frame of the top activity's window, and of a dialog's window over it, as a device draws one on each
     * vsync: Robolectric draws none and leaves a window's drawing time at 0, so a view animation (a fragment's
     * fade) would stay at its first frame; here it starts at the first frame after the line and runs on the clock.
     */
    private Bitmap frame(View top) {
        // The bitmap takes the activity decor's size, at least 1x1 so that a window not yet laid
        // out still yields one, and a dialog is drawn over it on the same bitmap.
        View decor = stack.peek().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        for (View window : top == decor ? List.of(decor) : List.of(decor, top)) {
            // Setting the drawing time to the looper clock on each frame lets animations move as
            // the clock advances; a window without mAttachInfo is drawn without it.
            Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            window.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** A VIEW intent as a notification or the TV home screen sends it. */
    private void open(Intent intent) {
        // If the resolved activity is already on top, it receives the intent as a new intent
        // instead of a second instance; otherwise a new one is launched on top.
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
        // Unlike open, which prints and returns, an intent that resolves to nothing throws here.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalStateException("no activity for " + intent);
        }
        // The explicit component makes the intent name the activity that is built from it.
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            if (!stack.isEmpty()) {
                // The old top loses focus and is paused and stopped but stays on the stack, so it
                // can be restarted when the new one finishes.
                focus(stack.peek(), false).pause().stop();
            }
            // the window is attached with its first frame as the activity shows; later frames come with the
            // clock, as a screen's do, so an animation takes its time (Robolectric would run it at once)
            ShadowChoreographer.setPaused(false);
            // setup takes the new activity through create, start, post-create, resume and visible
            // in one call.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            // the top window has the input focus, so keys reach it
            stack.push(focus(controller, true));
            // Paused again, so later frames come only as the looper clock advances.
            ShadowChoreographer.setPaused(true);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** When WorkManager's earliest enqueued work is due (its database is read off the main thread, as Room requires). */
    private static long nextWorkDue(Application app) throws Exception {
        // A new single-thread executor is made per call; the result is 0 with no scheduled work,
        // otherwise the smallest next run time, e.g. specs due at 5000 and 3000 give 3000.
        return Executors.newSingleThreadExecutor().submit(() -> {
            long due = 0;
            for (WorkSpec spec : WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getScheduledWork()) {
                due = due == 0 ? spec.calculateNextRunTime() : Math.min(due, spec.calculateNextRunTime());
            }
            return due;
        }).get();
    }

    /** The window's input focus, once its first frame has attached it; an activity that finishes at once shows no window. */
    private static ActivityController<? extends Activity> focus(ActivityController<? extends Activity> controller, boolean has) {
        // Idling for one frame delay lets the choreographer attach the window; a controller whose
        // view root is still null, such as an activity that finished during setup, is returned
        // unchanged.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        return controller.get().getWindow().getDecorView().getViewRootImpl() == null ? controller
                : controller.windowFocusChanged(has);
    }

    /**
     * ProcessPhoenix's rebirth as a TV runs it: the app's process ends, and its activities with it;
     * a new process starts the restart intents.
     */
    private void rebirth() {
        // Cleared at once so that show's next round does not restart again.
        Intent[] intents = ShadowProcessPhoenix.rebirth;
        ShadowProcessPhoenix.rebirth = null;
        while (!stack.isEmpty()) {
            // Every activity is destroyed before ProcessStart.restart, since the old process's
            // activities end with it.
            stack.pop().pause().stop().destroy();
        }
        ProcessStart.INSTANCE.restart();
        // Back to 0, so printOutsideTheWindow reads the insert list from its first entry again.
        programInsertsShown = 0;
        System.out.println("the app's process restarted (ProcessPhoenix.triggerRebirth)");
        // The restart intents are launched in order, so the last one ends up on top.
        for (Intent intent : intents) {
            launch(intent);
        }
    }

    /** Runs the looper, follows activities started or finished, saves a screenshot, prints. */
    private void show(String command) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Up to ten rounds of 100 ms of looper time and 50 ms of real time; each round follows at
        // most one start or one finish, so a chain of more than ten starts is only partly followed
        // before the printout.
        for (int i = 0; i < 10; i++) {
            if (ShadowProcessPhoenix.rebirth != null) {
                rebirth();
                // Fetched again because the restart may have replaced the application.
                app = RuntimeEnvironment.getApplication();
            }
            if (!stack.isEmpty()) {
                // A frame is drawn before idling so that the top window's animations advance with
                // the clock.
                frame(stack.peek().get().getWindow().getDecorView());
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            // real time too, for the app's own threads (network, disk) to answer
            Thread.sleep(50);
            // getNextStartedActivity takes one start off the queue per round.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                // the system's permission dialog: answered with grant or deny
                System.out.println("permission asked: " + String.join(", ",
                        started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                continue;
            }
            // A start that resolves to nothing inside the app is only printed.
            if (started != null && app.getPackageManager().resolveActivity(started, 0) == null) {
                // another app of the TV (e.g. its app store) takes it
                System.out.println("opened outside the app: " + started.getAction() + " " + started.getData());
                continue;
            }
            if (started != null) {
                // The for-result record is compared by identity with the started intent, so only a
                // start made for a result gets its result handed back when it finishes.
                ShadowActivity.IntentForResult request = stack.isEmpty() ? null
                        : shadowOf(stack.peek().get()).getNextStartedActivityForResult();
                launch(started);
                if (request != null && request.intent == started) {
                    forResult.put(stack.peek().get(), started);
                }
                continue;
            }
            // When the top finishes, it is destroyed and the one below restarts; a saved request
            // sends back the finished activity's result code and data through receiveResult,
            // before resume and focus.
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                Intent request = forResult.remove(done.get());
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.peek().restart();
                    if (request != null) {
                        shadowOf(stack.peek().get()).receiveResult(request,
                                shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                    }
                    focus(stack.peek().resume(), true);
                }
            }
            // Reported each round, so batch files written during the round are closed before the
            // next one.
            batchFilesClosed();
        }
        System.out.println("== " + command);
        // Printed before the empty-stack check, so notifications and home-screen rows still show
        // after the app has finished.
        printOutsideTheWindow(app);
        if (stack.isEmpty()) {
            System.out.println("(no activity: the app has finished)");
            return;
        }
        Activity activity = stack.peek().get();
        View decor = activity.getWindow().getDecorView();
        View top = topWindow();
        // Drawn once more for the saved screenshot, from the window topWindow picked, so a dialog
        // appears in it.
        Bitmap bitmap = frame(top);
        File dir = new File("target/screens");
        dir.mkdirs();
        // Zero-padded to three digits; e.g. the fourth screenshot is 003.png.
        File file = new File(dir, String.format("%03d.png", shot++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("activity: " + activity.getClass().getName() + "  screenshot: " + file.getPath());
        System.out.println("focused: " + describe(top.findFocus()));
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("texts:" + texts);
        // Dialog texts are printed separately only when a dialog is the top window.
        if (top != decor) {
            StringBuilder dialog = new StringBuilder();
            collectTexts(top, dialog);
            System.out.println("dialog:" + dialog);
        }
    }

    /** What shows outside the window: notifications posted and home-screen programs written since the last line. */
    private void printOutsideTheWindow(Application app) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (Notification notification : posted) {
            // An identity set, so each notification object is printed once, even when a later one
            // has equal contents.
            if (!notificationsShown.add(notification)) {
                continue;
            }
            // a device shows no notification posted to a channel that does not exist; its link is what a press opens
            Intent opens = notification.contentIntent == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
            System.out.println((notification.getChannelId() != null && manager.getNotificationChannel(notification.getChannelId()) == null
                    ? "notification not shown (no channel " + notification.getChannelId() + "): " : "notification: ")
                    + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + (opens == null ? "" : " | " + opens.getDataString()));
        }
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // Only the inserts made since the last print are read, starting at the saved count.
        for (ShadowContentResolver.InsertStatement insert : inserts.subList(programInsertsShown, inserts.size())) {
            if (insert.getUri().equals(TvContract.PreviewPrograms.CONTENT_URI)) {
                // A bulk insert gives an array of rows and a single insert gives one row; both are
                // printed row by row.
                ContentValues[] rows = insert.getBulkContentValues() != null ? insert.getBulkContentValues()
                        : new ContentValues[] {insert.getContentValues()};
                for (ContentValues row : rows) {
                    System.out.println("home-screen program: " + row.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE)
                            + " | " + row.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI));
                }
            } else if (insert.getUri().equals(TvContract.Channels.CONTENT_URI)) {
                System.out.println("home-screen channel: "
                        + insert.getContentValues().getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME));
            }
        }
        programInsertsShown = inserts.size();
        // Printed only when the count has grown.
        if (AnalyticsBackend.batches.size() > batchesShown) {
            batchesShown = AnalyticsBackend.batches.size();
            System.out.println("analytics: " + batchesShown + " batches reached the collector stand-in");
        }
    }

    /**
     * YI13N's batch files are reported to it when written and closed, as a device's FileObserver
     * does (Robolectric's reports nothing).
     */
    private void batchFilesClosed() {
        // Returns quietly until YI13N exists with its data provider and file monitor, so rounds
        // before analytics start do nothing.
        YI13NImpl yi13n = YI13NImpl.getInstance();
        if (yi13n == null || yi13n.mVNodeDataProvider == null || yi13n.mVNodeDataProvider.mFileMonitor == null) {
            return;
        }
        for (String file : yi13n.mVNodeDataProvider.lsLoggingFiles()) {
            // Each file is reported once for the whole session, in the first round that sees it.
            if (closedFiles.add(file)) {
                yi13n.mVNodeDataProvider.mFileMonitor.onEvent(FileObserver.CLOSE_WRITE, file);
            }
        }
    }

    private static String describe(View view) {
        if (view == null) {
            return "(none)";
        }
        String name = view.getClass().getSimpleName();
        // generated ids (View.generateViewId) have no resource name
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                name += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        // A text view also shows its text, in quotes.
        if (view instanceof TextView) {
            name += " \"" + ((TextView) view).getText() + "\"";
        }
        return name;
    }

    private static void collectTexts(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with all its children, so hidden screens add no
        // text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out; each text is appended as " [text]", in depth-first order.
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
