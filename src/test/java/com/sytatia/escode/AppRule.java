package com.sytatia.escode;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tellenix.contract.AppComponent;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubs.server.StandInServer;

/**
 * Runs each test against the stand-in server (reached through the JVM's proxy setting, as the app
 * reaches its servers), and clears the process-wide state that the app builds once per process
 * (the component and ARouter's tables), since Robolectric starts a new Application per test.
 */
public class AppRule extends ExternalResource {

    private static StandInServer server;

    public static StandInServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        if (server == null) {
            server = new StandInServer(0);
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
    }

    @Override
    protected void after() {
        try {
            setStatic(AppComponent.class, "APP_COMPONENT", null);
            setStatic(ARouter.class, "hasInit", false);
            setStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
