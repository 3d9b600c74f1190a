package stubs.robolectric;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubs.server.StandInServer;

/**
 * The README's start command: starts the stand-in server and the app under Robolectric, the way a
 * device starts it (the Application and the LAUNCHER activity of the manifest), and walks through
 * the first start as a person would: grants the permissions the splash screen asks for, chooses a
 * subject, logs in with the server's seeded account and opens each tab of the main screen, printing
 * what each screen shows. Run with {@code mvn -B -q test -Dtest=StartApp}; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static final String SUBJECT = System.getProperty("start.subject", "临床执业");
    private static final String USER = System.getProperty("start.user", "13800000000");
    private static final String PASSWORD = System.getProperty("start.password", "123456");

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(Integer.getInteger("standin.port", 0));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);

        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            say("asks for permissions: " + String.join(", ", request.requestedPermissions) + " -> allowed");
            Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        openStartedActivities(60_000);

        if (top() != null && top().getClass().getSimpleName().equals("ProductSelectActivity")) {
            say("chooses " + SUBJECT);
            Screens.tap(top().getWindow().getDecorView(), SUBJECT);
            boolean installed = Screens.waitFor(120_000, () -> top().isFinishing());
            say(installed ? "the subject's question bank is installed" : "no install: " + Screens.dialogTexts());
            closeFinished();
        }
        if (top() != null && top().getClass().getSimpleName().equals("WelcomeActivity")) {
            Screens.tap(top().getWindow().getDecorView(), "登录");
            openStartedActivities(10_000);
            Activity login = top();
            say("logs in as " + USER);
            ((EditText) login.findViewById(resId("et_login_user"))).setText(USER);
            ((EditText) login.findViewById(resId("et_login_pwd"))).setText(PASSWORD);
            login.findViewById(resId("btn_login")).performClick();
            Screens.waitFor(60_000, () -> login.isFinishing());
            say(login.isFinishing() ? "logged in" : "login failed: " + Screens.dialogTexts() + " "
                    + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            closeFinished();
        }
        Activity main = top();
        if (main != null) {
            for (String tab : new String[]{"题库", "课程", "直播", "资讯", "我的"}) {
                say("opens the tab " + tab);
                Screens.tap(main.getWindow().getDecorView(), tab);
                Screens.waitFor(3_000, () -> false);
                show(main);
            }
        }
    }

    /** Starts every activity the app asked to start, in the order of the stack it built. */
    private void openStartedActivities(long waitMillis) throws Exception {
        List<Intent> started = new ArrayList<>();
        Screens.waitFor(waitMillis, () -> {
            Intent next;
            while ((next = Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                String target = next.getComponent() != null ? next.getComponent().getPackageName() : next.getPackage();
                // The system's own screens (the permission dialog) are answered in place.
                if (app.getPackageName().equals(target)) {
                    started.add(next);
                }
            }
            return !started.isEmpty();
        });
        closeFinished();
        // Robolectric hands the started intents back last first; the last one ends on top.
        for (int i = started.size() - 1; i >= 0; i--) {
            open(started.get(i));
        }
    }

    private Activity open(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        Screens.waitFor(2_000, () -> false);
        show(controller.get());
        return controller.get();
    }

    private void closeFinished() {
        boolean closed = false;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            closed = true;
        }
        if (closed && !stack.isEmpty()) {
            stack.peek().restart().resume();
            Screens.waitFor(2_000, () -> false);
            show(stack.peek().get());
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private int resId(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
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
