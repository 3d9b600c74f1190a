package stubs.robolectric;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Stand-in for the device's service manager under Robolectric, which binds no service by itself:
 * a bind to one of the app's own services creates the service, hands it the intent and connects
 * the caller to the binder it returns, as a device does. Declared in robolectric.properties.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowBoundServices extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        if (component == null || !RuntimeEnvironment.getApplication().getPackageName().equals(component.getPackageName())) {
            return super.bindService(intent, connection, flags);
        }
        try {
            Service service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent)
                    .create().get();
            IBinder binder = service.onBind(intent);
            new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(component, binder));
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
