/*
 * Launches the app under Robolectric through its package's launch intent and prints the visible
 * screen to standard output.
 */
package com.zenviria.zhumataeva.simplexcalculator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, the way a launcher does, and prints what the
 * screen then shows. Not part of the default test run: mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class is not hardcoded. It is read from the component of the launch intent,
        // so whichever activity is declared as launcher is started.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Running queued main-looper tasks lets work posted during setup finish before the screen
        // is printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk in child order. A view that is not visible hides its whole subtree. The
     * branch order matters: a Spinner is also a ViewGroup and an EditText is also a TextView, so
     * the narrower checks come first. Any other view prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Spinner) {
            System.out.println("[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
