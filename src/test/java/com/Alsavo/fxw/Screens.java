package com.Alsavo.fxw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers the screen tests share. */
public final class Screens {

    /** Starts c as the app does, with these extras (name, value, ...). */
    public static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The text of the view with this id in an Activity or under a View. */
    public static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The first view under v showing this text. */
    public static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The laid-out views with this id under v. */
    public static List<View> views(View v, int id) {
        List<View> out = new ArrayList<>();
        if (v.getId() == id) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** The texts of the laid-out views with this id under v. */
    public static List<String> shown(View v, int id) {
        List<String> out = new ArrayList<>();
        for (View t : views(v, id)) {
            out.add(((TextView) t).getText().toString());
        }
        return out;
    }

    /** The picture of url (the tiny PNG the server serves) is shown. */
    public static void loaded(ImageView view, String url) {
        assertEquals(url, view.getTag());
        TestServer.await(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 1);
    }

    /** Scrolls to the top (or end), as a user would, then pulls down (or up). */
    public static void pull(ListView list, boolean down) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < 20; i++) {
            list.scrollListBy(down ? -list.getHeight() : list.getHeight());
        }
        idle();
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, down ? 20 : 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, down ? 300 : 20, 0));
    }

    /** Waits until n requests of a call went out and every reply has been handled. */
    public static void settle(TestServer s, String call, int n) {
        TestServer.await(() -> s.count(call) == n && noRequestUnderWay());
        idle();
    }

    /** Waits until no request is under way and every reply has been handled. */
    public static void awaitHttp() {
        TestServer.await(Screens::noRequestUnderWay);
        idle();
    }

    private static boolean noRequestUnderWay() {
        return Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> Arrays.toString(t.getStackTrace()).contains("fxw.http.Http"));
    }

    /** The text of a pull-to-refresh list's header row: 下拉刷新, or 正在刷新… while a pull down runs. */
    public static String header(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The screen's slide-in menu: the last child of its content. */
    public static View menu(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }
}
