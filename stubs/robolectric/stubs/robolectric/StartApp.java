package stubs.robolectric;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sytatia.escode.AppRule;

import java.util.List;

/**
 * The README's start command: starts the stand-in server and the app under Robolectric, the way a
 * device starts it (the Application and the LAUNCHER activity of the manifest), and walks through
 * the first start as a person would: allows the permissions the splash screen asks for, chooses a
 * subject, logs in with the server's seeded account and opens each tab of the main screen, printing
 * what each screen shows. Run with {@code mvn -B -q test -Dtest=StartApp}; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final String SUBJECT = System.getProperty("start.subject", "临床执业");
    private static final String USER = System.getProperty("start.user", "13800000000");
    private static final String PASSWORD = System.getProperty("start.password", "123456");

    @Rule
    public final AppRule appRule = new AppRule();

    private final Device device = new Device(StartApp::show);

    @Test
    public void start() throws Exception {
        device.launch();
        List<String> asked = device.allowRequestedPermissions();
        if (!asked.isEmpty()) {
            say("allows " + String.join(", ", asked));
        }
        device.openStartedActivities(60_000);

        if (isOnTop("ProductSelectActivity")) {
            say("chooses " + SUBJECT);
            Screens.tap(device.top().getWindow().getDecorView(), SUBJECT);
            Activity select = device.top();
            boolean installed = Screens.waitFor(120_000, select::isFinishing);
            say(installed ? "the subject's question bank is installed" : "no install: " + Screens.dialogTexts());
            device.closeFinished();
        }
        if (isOnTop("WelcomeActivity")) {
            Screens.tap(device.top().getWindow().getDecorView(), "登录");
            device.openStartedActivities(10_000);
            Activity login = device.top();
            say("logs in as " + USER);
            ((EditText) login.findViewById(device.id("et_login_user"))).setText(USER);
            ((EditText) login.findViewById(device.id("et_login_pwd"))).setText(PASSWORD);
            login.findViewById(device.id("btn_login")).performClick();
            Screens.waitFor(60_000, login::isFinishing);
            say(login.isFinishing() ? "logged in" : "login failed: " + ShadowToast.getTextOfLatestToast());
            device.closeFinished();
        }
        Activity main = device.top();
        for (String tab : new String[]{"题库", "课程", "直播", "资讯", "我的"}) {
            say("opens the tab " + tab);
            Screens.tap(main.getWindow().getDecorView(), tab);
            Screens.waitFor(3_000, () -> false);
            show(main);
        }
    }

    private boolean isOnTop(String simpleName) {
        return device.top() != null && device.top().getClass().getSimpleName().equals(simpleName);
    }

    private static void show(Activity activity) {
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + String.join(" | ", Screens.texts(activity)));
        List<String> dialog = Screens.dialogTexts();
        if (!dialog.isEmpty()) {
            System.out.println("  [dialog] " + String.join(" | ", dialog));
        }
    }

    private static void say(String what) {
        System.out.println("-- " + what);
    }
}
