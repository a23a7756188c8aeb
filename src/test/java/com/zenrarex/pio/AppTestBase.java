package com.zenrarex.pio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.zenrarex.pio.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stub.server.ExampleHosts;
import stub.server.PortalServer;

/** Starts the server stand-in for each test and points the app's https://*.example hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected PortalServer server;

    @Before
    public void startServer() throws Exception {
        server = PortalServer.start(0);
        System.setProperty("pio.server.port", String.valueOf(server.port()));
        ExampleHosts.install();
        // Glide keeps one instance per JVM, bound to the first test's app and cache folder.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds; Volley answers on it from its own threads. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as a dealer of the stand-in's seed; returns the intent it starts. */
    protected static Intent logIn(String user, String password) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txtUsername, user);
        type(login, R.id.txtPassword, password);
        click(login, R.id.btn_login);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }
}
