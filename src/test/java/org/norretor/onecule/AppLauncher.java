/*
 * Runs the app under Robolectric as a scripted session. It launches the launcher intent, then
 * applies each comma-separated step from the taps system property. After each step it prints the
 * visible texts and WebView URLs of the top activity. Activities that this package starts are
 * pushed onto a stack of controllers, and finishing ones are popped, so Back and new screens act
 * like a small task stack. At the end the top window is drawn into target/screen.png.
 */
package org.norretor.onecule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Starts the app as a launcher would, applies -Dtaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    Application app = RuntimeEnvironment.getApplication();
    Stack<ActivityController<? extends Activity>> shown = new Stack<>();

    @Test
    public void start() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before any step runs, so that an online step can restore the original network
        // after an offline step set it to null.
        NetworkInfo online = manager.getActiveNetworkInfo();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity activity = show("start");
        // A step is one of: back, offline, online, long: followed by a name for a long press, or a
        // bare name for a click. With no taps property, split yields one empty step and the loop
        // does nothing.
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.equals("offline") || step.equals("online")) {
                shadowOf(manager).setActiveNetworkInfo(step.equals("online") ? online : null);
            } else if (step.startsWith("long:")) {
                find(activity, step.substring(5)).performLongClick();
            } else {
                find(activity, step).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                // An intent addressed to this package pauses the current activity and opens the
                // named one on top. Any other intent is only printed, unwrapping a chooser's
                // EXTRA_INTENT so the inner action, data and text show.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    shown.peek().pause();
                    open(intent);
                } else {
                    Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    intent = inner == null ? intent : inner;
                    System.out.println("sent: " + intent.getAction() + " " + intent.getData() + " " + intent.getStringExtra(Intent.EXTRA_TEXT));
                }
            }
            // Destroys each finished activity and resumes the one beneath it. The first activity
            // is never popped, so show can still report it as closed.
            while (shown.peek().get().isFinishing() && shown.size() > 1) {
                shown.pop().pause().stop().destroy();
                shown.peek().resume();
            }
            activity = show(step);
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void open(Intent intent) throws Exception {
        shown.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup());
    }

    Activity show(String step) {
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = shown.peek().get();
        ArrayList<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println(step + " -> " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ": " + texts));
        return activity;
    }

    static void collect(View view, ArrayList<String> texts) {
        // Only shown, non-empty TextViews are collected. A WebView adds its URL instead of its
        // children, and other groups are walked depth-first in child order.
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView) {
            texts.add(((WebView) view).getUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static View find(Activity activity, String name) {
        // The name is first tried as a view id. If no view has that id, it is matched against view
        // text with FIND_VIEWS_WITH_TEXT; when nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        View view = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
        if (view == null) {
            ArrayList<View> found = new ArrayList<>();
            activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            view = found.get(0);
        }
        // A matched label is often a child of the clickable tile, so the click then goes to the
        // parent; only one level is climbed.
        return view.isClickable() ? view : (View) view.getParent();
    }
}
