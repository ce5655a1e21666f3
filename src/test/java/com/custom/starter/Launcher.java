/*
 * Walks the chain of activities the app starts at launch, one at a time. Each activity is taken
 * through setup and its looper is idled until it starts another. Then the texts on its window and
 * any open dialog are printed. The walk ends when nothing further is started, when the next intent
 * names no component, or when an activity throws.
 */
package com.custom.starter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.custom.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would: the manifest's Application, then its launcher activity, following
 * each activity that one starts, and prints what each screen shows or what stops it.
 * Not a test: run it with `mvn test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws InterruptedException {
        // The running Application is HostApp, so its superclass is the app's own class, MyApp.
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getSuperclass().getName());
        // The package manager resolves the manifest's launcher activity; with none the intent is
        // null and the loop never runs.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (intent != null && intent.getComponent() != null) {
            String name = intent.getComponent().getClassName();
            Activity activity;
            try {
                // The incoming intent is passed along so that each activity sees the extras its
                // predecessor put there; setup takes it through create, start and resume.
                activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
                Intent[] next = new Intent[1];
                // The one-element array lets the lambda hand back what it found, since a lambda
                // can only capture effectively final locals; getNextStartedActivity also removes
                // the intent it returns.
                MainLooper.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
                System.out.println(name + " shows:" + texts(activity.getWindow().getDecorView()));
                // The latest dialog may belong to an earlier screen, so only one still showing is
                // printed.
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("  dialog:" + texts(dialog.getWindow().getDecorView()));
                }
                intent = next[0];
            } catch (Throwable t) {
                System.out.println(name + " stopped: " + t);
                t.printStackTrace(System.out);
                return;
            }
        }
        // A null intent means the last activity started nothing; otherwise it is an intent without
        // a component, such as a browser link.
        System.out.println("Start ends" + (intent == null ? "." : " at " + intent));
    }

    /**
     * Collects, in tree order, the text of every shown TextView, including button labels; a layout
     * holding "Hi" and a button "OK" gives " [Hi] [OK]".
     */
    private static String texts(View view) {
        if (view instanceof TextView && view.isShown()) return " [" + ((TextView) view).getText() + "]";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }
}
