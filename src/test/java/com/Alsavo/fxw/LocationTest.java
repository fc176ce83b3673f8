package com.Alsavo.fxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Alsavo.fxw.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Run in a fork of its own (pom.xml's execution "location"): the AMap client calls back once a JVM,
 * about 1 s of the looper clock after starting. Here it has no fix and answers an error code; the
 * success branch reads the client's getLastKnownLocation(), which stays null here, so it is not run.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void locationErrorShowsToastAndStoresNothing() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && !ShadowToast.showedToast("定位失败！"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(ShadowToast.showedToast("定位失败！"));
        assertEquals("", PreferenceUtil.readString(a, PreferenceUtil.sp_lat));
        assertEquals("", PreferenceUtil.readString(a, PreferenceUtil.sp_district));
    }
}
