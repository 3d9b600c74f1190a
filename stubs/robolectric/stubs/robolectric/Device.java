package stubs.robolectric;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the device's activity stack under Robolectric: starts the app from its launcher
 * activity, answers the system's permission dialog, starts the activities the app asks for (in the
 * order of the stack it builds) and closes the ones that finish, bringing back the one below.
 */
public class Device {

    public interface ScreenListener {
        void onShown(Activity activity);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final ScreenListener listener;
    /** The activities started for a result, which they hand back when they close. */
    private final Set<Intent.FilterComparison> startedForResult = new HashSet<>();

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;

    public Device(ScreenListener listener) {
        this.listener = listener;
        runRetrofitCallbacksOnTheMainThread();
        // The storage: 1 GB free of 4 GB, outside and inside.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
    }

    /**
     * Retrofit picks its platform once, by the VM's name: on the device's VM ("Dalvik") the
     * answers of Call.enqueue come on the main thread, on the JVM on OkHttp's threads. It is
     * given the device's name while it picks.
     */
    private static synchronized void runRetrofitCallbacksOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Device.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public Application app() {
        return app;
    }

    /** Opens the LAUNCHER activity of the manifest, as a tap on the app's icon does. */
    public Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Answers the permission dialog of the activity on top as a person who allows everything, and
     * returns the permissions it asked for (none: an empty list).
     */
    public List<String> allowRequestedPermissions() {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        List<String> asked = new ArrayList<>();
        if (request != null) {
            Shadows.shadowOf(app).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
            for (String permission : request.requestedPermissions) {
                asked.add(permission);
            }
        }
        return asked;
    }

    /**
     * Waits until the app has asked to start activities of its own, then opens them in the order of
     * the stack it built and returns their classes, bottom first (none within the time: empty).
     */
    public List<Class<? extends Activity>> openStartedActivities(long waitMillis) throws Exception {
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
        ShadowActivity.IntentForResult request;
        while (top() != null && (request = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null) {
            if (request.requestCode >= 0) {
                startedForResult.add(new Intent.FilterComparison(request.intent));
            }
        }
        closeFinished();
        List<Class<? extends Activity>> opened = new ArrayList<>();
        // Robolectric hands the started intents back last first; the last one ends on top.
        for (int i = started.size() - 1; i >= 0; i--) {
            opened.add(open(started.get(i)).getClass());
        }
        return opened;
    }

    public Activity open(Intent intent) throws Exception {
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
        Screens.waitFor(1_000, () -> false);
        listener.onShown(controller.get());
        return controller.get();
    }

    /**
     * Closes the activities on top that have finished and resumes the one below them, handing it
     * the result of a closed activity that it started for one.
     */
    public void closeFinished() {
        boolean closed = false;
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity finished = stack.pop().pause().stop().destroy().get();
            if (!stack.isEmpty() && startedForResult.remove(new Intent.FilterComparison(finished.getIntent()))) {
                ShadowActivity shadow = Shadows.shadowOf(finished);
                Shadows.shadowOf(stack.peek().get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            }
            closed = true;
        }
        if (closed && !stack.isEmpty()) {
            stack.peek().restart().resume();
            Screens.waitFor(1_000, () -> false);
            listener.onShown(stack.peek().get());
        }
    }

    /**
     * Does what the app asked of its services since the last call, as the system does: stops the
     * ones it stopped, then hands each start to its service, creating the service first when it
     * does not run. Returns the number of starts.
     */
    public int runServices() throws Exception {
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        int started = 0;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                service = Robolectric.buildService(type, intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            started++;
        }
        return started;
    }

    /** Recreates the activity on top, as turning the device does, and returns the new one. */
    public Activity recreateTop() {
        stack.peek().recreate();
        Screens.waitFor(1_000, () -> false);
        listener.onShown(top());
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public int id(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
