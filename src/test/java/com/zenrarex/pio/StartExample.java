/*
 * Starts the app's launcher activity under Robolectric and prints the visible text of its first
 * screen to standard output. start() resolves the launch intent, builds the activity through
 * setup(), and hands the window's decor view to print(), which walks the view tree depth first.
 */
package com.zenrarex.pio;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: the manifest's launcher activity in Robolectric, with the server
 * stand-in running, printing what the first screen shows. Not part of the test suite.
 */
public class StartExample extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // The launch intent names its activity only by class name, so the class is loaded by name
        // and narrowed to Activity before Robolectric can build it.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, intent).setup().get();
        System.out.println("Started " + launcher.getSimpleName() + ", server stand-in on port " + server.port());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in brackets, so an empty input labelled "Code" shows
            // as "[Code]".
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
