package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part under Robolectric, for the start and the tests: it runs the stand-in server and
 * points the SDK at it, launches the engine's activity, calls the bridge as the game's scripts do,
 * runs the activities the SDK starts as the system would, and lets a user tap, type and go back.
 */
public final class Host {
    /**
     * Tried in this order. The first package holding a class of that simple name wins.
     */
    private static final String[] BRIDGE_PACKAGES = {
            "com.drateno.android.sdk.unity.", "com.drateno.android.sdk.unity.local.",
            "com.drateno.advert.unity.", "com.drateno.anti.open.", "com.drateno.bridge.api."};

    /**
     * Public so Start can print the server's address.
     */
    public static StandInServer server;
    private static final Deque<Activity> stack = new ArrayDeque<>();
    /**
     * The request code each started activity was opened with. Only codes of 0 or more get a result
     * back on finish.
     */
    private static final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * How many dialogs were shown when each activity started. Earlier dialogs belong to the
     * activities below it.
     */
    private static final Map<Activity, Integer> dialogsBefore = new HashMap<>();
    /**
     * One instance per bridge class, so instance methods share state across calls until the next
     * launch.
     */
    private static final Map<Class<?>, Object> bridges = new HashMap<>();
    /**
     * Notifications already printed, so each is printed once.
     */
    private static final Set<Notification> notified = new HashSet<>();
    /** How far "later" has moved the app's clock past the real one. */
    private static long ahead;
    /**
     * The web view whose page load was last acted out. Any other view gets its load callbacks
     * first.
     */
    private static WebView page;
    private static String lastScript;

    private Host() {
    }

    /**
     * Starts the stand-in server, points the SDK's hosts at it and launches the engine's activity.
     */
    public static UnityPlayerActivity launch() throws Exception {
        // Each launch starts over with a new server and empty state, so nothing carries over
        // between tests.
        if (server != null) {
            server.stop();
        }
        stack.clear();
        requestCodes.clear();
        dialogsBefore.clear();
        bridges.clear();
        notified.clear();
        ahead = 0;
        UnityPlayer.messages.clear();
        server = StandInServer.start();
        pointAt(server.url());
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        stack.push(activity);
        // Gives start-up work on the main looper and on other threads time to run.
        settle(300);
        return activity;
    }

    private static void pointAt(String url) {
        com.drateno.android.sdk.onlineconfig.Yodo1OnlineConfig.getInstance().setBuildEnvironment(url);
        com.drateno.android.sdk.ops.Yodo1OPSBuilder.getInstance().setServerHost(2, url);
        com.drateno.anti.net.Yodo1AntiAddictionNets.getInstance().setEnv(url + "/ais");
        com.drateno.android.sdk.ops.Yodo1OPSBuilder.getInstance().setServerHost(0, url + "/uc_ap");
        com.drateno.android.sdk.ops.Yodo1OPSBuilder.getInstance().setServerHost(1, url + "/payment");
        com.drateno.advert.rewardgame.RewardGameHelper.getInstance().setBuildEnvironment(url);
    }

    public static Activity top() {
        return stack.peek();
    }

    public static List<String> messages() {
        return UnityPlayer.messages;
    }

    /**
     * Calls a bridge method as the engine does: the class by its simple name in the bridge packages
     * (or its full name), the method by name and by the count of the given arguments. An Activity
     * or Context parameter takes the engine's activity and no argument.
     */
    public static Object call(String className, String methodName, String... args) throws Exception {
        Class<?> cls = bridgeClass(className);
        // Thrown when no overload fits the count and types of the arguments.
        Exception last = new NoSuchMethodException(className + "." + methodName + " with " + args.length + " arguments");
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(methodName)) {
                continue;
            }
            // A null result means this overload does not fit, so the next one is tried.
            // Class.getMethods has no set order, so when two overloads fit, which one runs is not
            // fixed.
            Object[] values = convert(m.getParameterTypes(), args);
            if (values == null) {
                continue;
            }
            // Instance methods run on the one shared instance of their class.
            Object target = Modifier.isStatic(m.getModifiers()) ? null : bridge(cls);
            try {
                return m.invoke(target, values);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Unwraps the cause, so the caller sees the bridge's own exception. An Error as
                // the cause stays wrapped.
                last = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                throw last;
            }
        }
        throw last;
    }

    private static Class<?> bridgeClass(String name) throws ClassNotFoundException {
        if (name.contains(".")) {
            return Class.forName(name);
        }
        for (String p : BRIDGE_PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    private static Object bridge(Class<?> cls) throws Exception {
        Object o = bridges.get(cls);
        if (o == null) {
            o = cls.getDeclaredConstructor().newInstance();
            bridges.put(cls, o);
        }
        return o;
    }

    private static Object[] convert(Class<?>[] types, String[] args) {
        Object[] values = new Object[types.length];
        int a = 0;
        try {
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                if (t == Activity.class || t == Context.class) {
                    // The bottom of the stack is the engine's activity, and it uses no string
                    // argument.
                    values[i] = stack.getLast();
                    continue;
                }
                if (a >= args.length) {
                    return null;
                }
                String s = args[a++];
                if (t == String.class) {
                    // The text "null" stands for a null string.
                    values[i] = "null".equals(s) ? null : s;
                } else if (t == String[].class) {
                    // Split with no trimming, so "" gives one empty element.
                    values[i] = s.split(",");
                } else if (t == int.class) {
                    values[i] = Integer.parseInt(s);
                } else if (t == long.class) {
                    values[i] = Long.parseLong(s);
                } else if (t == double.class) {
                    values[i] = Double.parseDouble(s);
                } else if (t == float.class) {
                    values[i] = Float.parseFloat(s);
                } else if (t == boolean.class) {
                    // Only the exact words are taken. parseBoolean would turn any other text into
                    // false instead of letting another overload match.
                    if (!s.equals("true") && !s.equals("false")) {
                        return null;
                    }
                    values[i] = Boolean.parseBoolean(s);
                } else if (t == org.json.JSONObject.class) {
                    values[i] = new org.json.JSONObject(s);
                } else {
                    return null;
                }
            }
        } catch (NumberFormatException | org.json.JSONException e) {
            // An argument that does not parse rules out this overload instead of failing the call.
            return null;
        }
        // Every argument must be used, so extra arguments rule the overload out.
        return a == args.length ? values : null;
    }

    /**
     * Lets the app run for about the given time: the main looper's clock moves with real time while
     * the network and other threads work, and the activities the SDK starts or finishes come and go.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so even zero milliseconds runs one step.
        do {
            step();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the app until the condition holds, for at most ten seconds; says whether it came true.
     */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        // The condition is checked before each step, so one that already holds returns at once
        // without running the app.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /**
     * Moves the app's clock on by the given time at once, as a long wait would.
     */
    public static void advance(Duration duration) {
        // The main looper's delayed work runs first. Alarms are then checked against real time
        // plus the total jump.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        ahead += duration.toMillis();
        // Fired before the settle, so whatever the alarms start gets time to run before
        // notifications are printed.
        fireAlarms();
        settle(100);
        showNotifications();
    }

    /**
     * Fires the alarms that are due by the app's clock, as the system would.
     */
    private static void fireAlarms() {
        ShadowAlarmManager alarms = shadowOf(top().getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.getTriggerAtMs() <= System.currentTimeMillis() + ahead) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * Prints each notification that the app has newly posted.
     */
    private static void showNotifications() {
        for (StatusBarNotification n : top().getSystemService(NotificationManager.class).getActiveNotifications()) {
            if (notified.add(n.getNotification())) {
                System.out.println("[notification] " + n.getId() + " " + n.getNotification().extras.get(Notification.EXTRA_TITLE)
                        + ": " + n.getNotification().extras.get(Notification.EXTRA_TEXT));
            }
        }
    }

    /**
     * The home key: the top activity stops and the app goes to the background.
     */
    public static void home() {
        // Pause before stop, the order the system uses.
        new Instrumentation().callActivityOnPause(top());
        new Instrumentation().callActivityOnStop(top());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                top().getPackageName(), Process.myPid(), null);
        // A cached process reads as in the background to code that checks the running processes.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(top().getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        System.out.println("[screen] " + top().getClass().getSimpleName() + " stopped, the app is in the background");
        settle(200);
    }

    private static void step() {
        // The main looper's clock moves 20 ms, and the sleep gives the same real time to network
        // and other threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // At most one activity is started or finished per step.
        runActivities();
    }

    /**
     * Starts what the top activity started and ends what finished, handing a result back to the
     * activity that asked for it.
     */
    private static void runActivities() {
        Activity top = stack.peek();
        if (top == null) {
            return;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        // Only intents that name a component are run. Others, such as a chooser, are just printed.
        if (next != null && next.intent.getComponent() != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                // Counted before setup, so dialogs the new activity shows while starting count as
                // its own.
                int dialogs = ShadowDialog.getShownDialogs().size();
                Activity started = Robolectric.buildActivity(cls, next.intent).setup().get();
                requestCodes.put(started, next.requestCode);
                dialogsBefore.put(started, dialogs);
                stack.push(started);
                System.out.println("[screen] " + cls.getSimpleName() + " opened");
            } catch (ClassNotFoundException e) {
                System.out.println("[screen] no such activity: " + next.intent.getComponent());
            }
            // A newly started activity is not checked for finishing until the next step.
            return;
        } else if (next != null) {
            System.out.println("[system] " + next.intent);
        }
        // The engine's activity at the bottom is never popped.
        if (top.isFinishing() && stack.size() > 1) {
            stack.pop();
            ShadowActivity finished = shadowOf(top);
            Integer requestCode = requestCodes.remove(top);
            Activity below = stack.peek();
            System.out.println("[screen] " + top.getClass().getSimpleName() + " closed");
            // Only activities started for a result with a request code of 0 or more get one back.
            if (requestCode != null && requestCode >= 0) {
                shadowOf(below).receiveResult(new Intent(below, top.getClass()),
                        finished.getResultCode(), finished.getResultIntent());
            }
        }
    }

    private static View screen() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * The latest dialog still showing that came after the top activity, or null.
     */
    private static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Integer before = dialogsBefore.get(top());
        // Only dialogs shown since the top activity started count, the latest first.
        for (int i = shown.size() - 1; i >= (before == null ? 0 : before); i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Opens an activity of the manifest by its class name, as the system would.
     */
    public static void open(String className) throws ClassNotFoundException {
        Activity from = top();
        from.startActivity(new Intent(from, Class.forName(className)));
        // Waits for a new activity on top, then lets it finish starting.
        until(() -> top() != from);
        settle(300);
    }

    /**
     * Acts as the script of the web page in front: the page loads when first used, then a method of
     * its JavaScript bridge ("name.method") is called with the argument; returns its answer.
     */
    public static Object page(String bridgeMethod, String arg) throws Exception {
        WebView web = webView(screen());
        if (web == null) {
            throw new IllegalStateException("no web page in front");
        }
        ShadowWebView shadow = shadowOf(web);
        if (web != page) {
            page = web;
            System.out.println("[page] " + shadow.getLastLoadedUrl() + " loaded");
            // Stands in for the page loading: both callbacks run once for each new web view,
            // before any bridge call.
            shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            pageScript();
        }
        String[] parts = bridgeMethod.split("\\.");
        // The argument "name.method" names the JavaScript interface and a method of it that takes
        // one String.
        Object bridge = shadow.getJavascriptInterface(parts[0]);
        Object answer = bridge.getClass().getMethod(parts[1], String.class).invoke(bridge, arg);
        settle(300);
        return answer;
    }

    /**
     * Prints the script the app last ran in the web page in front, when it is new.
     */
    public static void pageScript() {
        WebView web = webView(screen());
        String script = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
        if (script != null && !script.equals(lastScript)) {
            lastScript = script;
            System.out.println("[page] app ran " + script);
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts the user sees on the latest dialog, or else on the top activity.
     */
    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(screen(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Taps the visible view showing this text, or an image button described by it, on the latest
     * dialog, or else on the top activity.
     */
    public static void tap(String text) {
        View view = find(screen(), text);
        if (view == null) {
            throw new IllegalStateException("nothing shows \"" + text + "\" on " + texts());
        }
        view.performClick();
        settle(200);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text of a TextView, or the content description of an image button. The
        // search is depth-first, skips hidden subtrees, and the first match wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Types into the field with this id name on the latest dialog, or else on the top activity.
     */
    public static void type(String idName, String text) {
        Activity activity = top();
        // The id is looked up by name in the app's package. 0 means no such name.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        // Searched on the dialog in front, if there is one.
        View view = id == 0 ? null : screen().findViewById(id);
        if (!(view instanceof EditText)) {
            throw new IllegalStateException("no field " + idName);
        }
        ((EditText) view).getText().replace(0, ((EditText) view).length(), text);
    }

    /**
     * The user allows what the system's permission dialog last asked for.
     */
    public static void allow() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Granted in the application too, so later permission checks pass.
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]);
        settle(200);
    }

    /**
     * The back key on the latest dialog, or else on the top activity.
     */
    public static void back() {
        // Picked once, so both down and up go to the same window even if the down key closes the
        // dialog.
        Dialog dialog = dialog();
        // Down then up, as a real key press sends them.
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else {
                top().dispatchKeyEvent(key);
            }
        }
        settle(200);
    }
}
