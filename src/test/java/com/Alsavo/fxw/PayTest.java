/*
 * Tests AliPay's pay by handing PayHook.next a result string before each payment and recording
 * which of the three callbacks fires. A null result gives onFailure, resultStatus 9000 gives
 * onComplete and 8000 gives onProcessing. It also runs DownLoadImageTask against TestServer
 * pictures and reads the resulting LawModel2 fields by reflection.
 */
package com.Alsavo.fxw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.Drawable;

import com.Alsavo.fxw.law.DownLoadImageTask;
import com.Alsavo.fxw.model.LawModel2;
import com.alipay.sdk.app.PayHook;
import com.milatec.frame.alipay.AliPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void payAnswersUnpaid() {
        assertEquals("failure", pay(null));
    }

    /** PayResult's status: 9000 paid, 8000 processing. */
    @Test
    public void payOutcomesByStatus() {
        assertEquals("complete", pay("resultStatus={9000};memo={};result={}"));
        assertEquals("processing", pay("resultStatus={8000};memo={};result={}"));
    }

    /**
     * Each callback appends its word to got. TestServer.await then runs the main looper until one
     * has fired, so a callback posted to the main thread after pay returns is still seen. await
     * fails the test if none fires within 5 s.
     */
    private static String pay(String result) {
        PayHook.next(result);
        StringBuilder got = new StringBuilder();
        // The notify URL points at loopback, so any request to it stays on this machine.
        new AliPay("茶", "一元茶座", "0.01", null, "http://127.0.0.1/notify", new AliPay.AliPayCallBack() {
            public void onComplete() {
                got.append("complete");
            }

            public void onFailure() {
                got.append("failure");
            }

            public void onProcessing() {
                got.append("processing");
            }
        }).pay();
        TestServer.await(() -> got.length() > 0);
        return got.toString();
    }

    @Test
    public void imageTaskFillsListWithPictures() throws Exception {
        try (TestServer s = new TestServer()) {
            List<Map<String, String>> rows = new ArrayList<>();
            // Rows with p_id "1" and "2", each carrying its own picture URL. The assertions expect
            // the list to keep this order.
            for (String id : new String[] {"1", "2"}) {
                Map<String, String> row = new HashMap<>();
                row.put("p_id", id);
                row.put("d_pic", s.pic("d" + id));
                rows.add(row);
            }
            List<LawModel2> list = new ArrayList<>();
            DownLoadImageTask task = new DownLoadImageTask(rows);
            task.setList(list);
            task.execute(s.pic("x"));
            // every picture is fetched in the background, before the task ends
            task.get(5, TimeUnit.SECONDS);
            // The server is closed before the list is read. The pictures must therefore already
            // have been fetched while the task ran; only the list filling is left to the looper.
            s.close();
            TestServer.await(() -> list.size() == 2);
            for (int i = 0; i < 2; i++) {
                assertEquals(String.valueOf(i + 1), field(list.get(i), "p_id"));
                assertNotNull((Drawable) field(list.get(i), "drawable"));
            }
        }
    }

    /**
     * Reads a declared LawModel2 field of o by name, with setAccessible so private fields can be
     * read too.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = LawModel2.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
