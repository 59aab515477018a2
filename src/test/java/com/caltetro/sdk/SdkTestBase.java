/*
 * Subclasses inherit the Robolectric runner, the shared server field and the cleanup. A test calls
 * SDK entry points, then blocks in waitFor until a pool thread has delivered its answer and the
 * main looper has run the callbacks it posted.
 */
package com.caltetro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltetro.sdk.common.utils.PermissionsUtils;
import com.caltetro.sdk.common.utils.RequestJsonFactory;
import com.caltetro.sdk.login.LoginActivity;
import com.caltetro.sdk.login.floatview.FloatingViewManager;
import com.caltetro.sdk.login.utils.DBHelper;
import com.caltetro.sdk.pay.PayActivity;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkhost.SdkHostServer;

/**
 * Starts the server stand-in for each test class and, after each test, drops the SDK's
 * process-wide singletons: Robolectric gives every test a new Application, while the SDK keeps
 * one per process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Shared by all tests in a class, so tests compare server.reports() sizes before and after a
     * call instead of assuming the list starts empty.
     */
    protected static SdkHostServer server;

    @BeforeClass
    public static void startServer() {
        server = SdkHostServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void resetSdk() throws Exception {
        // Each of these classes keeps its singleton in a private static field named instance,
        // which is reached by reflection.
        for (Class<?> c : new Class<?>[]{SharedPreferencesHelper.class, DBHelper.class, RequestJsonFactory.class,
                FloatingViewManager.class, PermissionsUtils.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The database helper is closed before being dropped, so its open connection does not
            // outlive the test.
            if (f.get(null) instanceof DBHelper) {
                ((DBHelper) f.get(null)).close();
            }
            f.set(null, null);
        }
        // Static callbacks and the game id would otherwise carry one test's state into the next.
        HtsdSdkManager.callback = null;
        HtsdSdkManager.mGameId = 0;
        LoginActivity.loginCallback = null;
        LoginActivity.isSwitchAccount = false;
        PayActivity.payCallback = null;
        PayActivity.payOrderParams = null;
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from pool threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A 15-second cap makes a lost callback fail the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each pass runs queued main-thread work, because callbacks posted to the main looper
            // only execute when it is idled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep gives pool threads time to progress without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs anything that was posted while the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
