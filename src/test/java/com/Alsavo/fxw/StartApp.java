/*
 * Runs the app from its splash screen under Robolectric and prints the home screen's visible texts
 * and pictures. start polls until SplashAty finishes, builds MainActivity from the intent it
 * started, runs the main looper for a fixed number of rounds so replies are handled, then walks
 * the window's view tree.
 */
package com.Alsavo.fxw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (./start, not one of the default tests): runs the app from its launcher under
 * Robolectric against the server stand-in at SERVER_URL, SplashAty, then the MainActivity it
 * starts after 3 s, and prints what the home screen shows once the server's replies are handled.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashAty splash = Robolectric.buildActivity(SplashAty.class).setup().get();
        // Polls for up to 100 rounds of 50 ms, running due main-looper tasks each time, until the
        // splash finishes itself.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The intent the splash started is reused so MainActivity gets the same extras.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("SplashAty started " + next.getComponent().getShortClassName()
                + ", splash finished: " + splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // A fixed 60 rounds of 50 ms with no end condition, giving replies time to arrive and be
        // handled.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("Home screen:");
        print(main.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Invisible views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id print an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        // TextViews with empty text print nothing, since no later branch takes them.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text    " + id + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            // Prints the drawable's intrinsic size and, if the view has a tag, the tag, such as a
            // picture URL.
            System.out.println("  picture " + id + ": " + (image.getDrawable() == null ? "none"
                    : image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()
                    + (image.getTag() == null ? "" : " from " + image.getTag())));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
