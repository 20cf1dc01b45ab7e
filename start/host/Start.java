package host;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric as the engine would and runs the bridge calls given on the
 * command line, one argument each: "Class method arg...", with 'single quotes' around an argument
 * that holds spaces. Besides the bridge calls a user may "tap <text>", "type <field id> <text>",
 * "back", "home" (the app goes to the background), "allow" (the system's permission dialog),
 * "wait <seconds>" (real time) and "later <minutes>" (the app's clock jumps on and due alarms
 * fire), "open <activity class>" as the system would, and act as the web page in front: "page
 * <bridge>.<method> [argument]". Prints what each call returns, the screens that open, the
 * notifications posted and every message sent to the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String CALLS = "host.calls";
    private static int toasts;

    public static void main(String[] args) {
        System.setProperty(CALLS, String.join("\u0001", args));
        Result result = new JUnitCore().run(Request.method(Start.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println("[start] failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("[start] application " + org.robolectric.RuntimeEnvironment.getApplication().getClass().getName());
        Host.launch();
        System.out.println("[start] stand-in server at " + Host.server.url());
        System.out.println("[start] " + Host.top().getClass().getSimpleName() + " running");
        show(new ArrayList<>());
        String calls = System.getProperty(CALLS, "");
        for (String line : calls.isEmpty() ? new String[0] : calls.split("\u0001")) {
            List<String> before = Host.texts();
            List<String> words = words(line);
            if (words.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                run(words);
            } catch (Exception e) {
                System.out.println("[start] " + line + " failed: " + e);
            }
            show(before);
        }
        Host.server.stop();
    }

    private static void run(List<String> w) throws Exception {
        switch (w.get(0)) {
            case "tap":
                Host.tap(String.join(" ", w.subList(1, w.size())));
                return;
            case "type":
                Host.type(w.get(1), String.join(" ", w.subList(2, w.size())));
                return;
            case "back":
                Host.back();
                return;
            case "home":
                Host.home();
                return;
            case "allow":
                Host.allow();
                return;
            case "open":
                Host.open(w.get(1));
                return;
            case "page":
                System.out.println("  = " + Host.page(w.get(1), w.size() > 2 ? w.get(2) : ""));
                return;
            case "wait":
                Host.settle((long) (Double.parseDouble(w.get(1)) * 1000));
                return;
            case "later":
                Host.advance(Duration.ofMinutes(Long.parseLong(w.get(1))));
                return;
            default:
                Object value = Host.call(w.get(0), w.get(1), w.subList(2, w.size()).toArray(new String[0]));
                Host.settle(1500);
                if (value != null) {
                    System.out.println("  = " + value);
                }
        }
    }

    private static void show(List<String> before) {
        Host.pageScript();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        List<String> now = Host.texts();
        if (!now.equals(before)) {
            System.out.println("[screen] " + Host.top().getClass().getSimpleName() + " shows " + now);
        }
    }

    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '\'') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }
}
