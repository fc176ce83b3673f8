/*
 * Robolectric tests for the law services home screen and its area panel, the article list and
 * article page, and the lawyer list and lawyer page. Each test queues JSON replies on a TestServer
 * by endpoint, starts a screen and waits for the reply to show. It then checks the request
 * parameters, the bound texts and the Intents that clicks start. setUp stores a city (西安市) and a
 * district (未央区) that screens fall back on when no district is chosen. The paging tests drive
 * refresh and load-more through pull and check how each reply changes the rows.
 */
package com.Alsavo.fxw.law;

import static com.Alsavo.fxw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.fxw.LawServiceAty;
import com.Alsavo.fxw.R;
import com.Alsavo.fxw.TestServer;
import com.Alsavo.fxw.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Law services, articles, article, lawyers, lawyer. */
@RunWith(RobolectricTestRunner.class)
public class LawTest {

    /**
     * Home-screen tiles, in the order lawServices pairs them with pictures p1 to p6, target
     * screens and from extras.
     */
    private static final int[] TILES = {R.id.law_court_case, R.id.law_legal_advice, R.id.law_firm,
            R.id.law_document, R.id.law_regulation, R.id.law_service_solution};

    private TestServer s;

    @Before
    public void setUp() throws Exception {
        // A fresh server and the same stored area for every test.
        s = new TestServer();
        PreferenceUtil.write(RuntimeEnvironment.getApplication(), PreferenceUtil.sp_area_name, "西安市");
        PreferenceUtil.write(RuntimeEnvironment.getApplication(), PreferenceUtil.sp_district, "未央区");
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void lawServices() {
        // The reply lists positions 7 down to 1, so tiles must be matched by position, not by row
        // order. Position 7 has no tile.
        StringBuilder rows = new StringBuilder("[{\"position\":\"7\",\"pic\":\"" + s.pic("p7") + "\"}");
        for (int i = 6; i >= 1; i--) {
            rows.append(",{\"position\":\"").append(i).append("\",\"pic\":\"").append(s.pic("p" + i)).append("\"}");
        }
        s.reply("Office/lawList", TestServer.ok(rows + "]"));
        LawAty a = start(LawAty.class);
        // Tile i must show picture p(i+1); for example, law_firm at index 2 shows p3.
        for (int i = 0; i < 6; i++) {
            loaded(a.findViewById(TILES[i]), s.pic("p" + (i + 1)));
        }
        assertEquals("中国法律服务", text(a, R.id.aty_title3_tv_center));
        assertEquals("西安市", text(a, R.id.aty_title3_tv_right2));

        // The from extra for each tile. Court case sends 1, document sends 4 and regulation sends
        // 5, and all three open CourtCaseAty; the other three tiles pass none.
        String[] from = {"1", null, null, "4", "5", null};
        Class<?>[] screens = {CourtCaseAty.class, Legal_AdviceAty.class, SingleLawDetailAty.class,
                CourtCaseAty.class, CourtCaseAty.class, LawServiceAty.class};
        for (int i = 0; i < 6; i++) {
            a.findViewById(TILES[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(from[i], next.getStringExtra("from"));
        }
    }

    // rule: the area panel drills down province → city → district; a failed district request falls back to the city
    @Test
    public void lawAreaDrillDown() {
        s.reply("Office/areaList", TestServer.ok("[{\"o_id\":\"1\",\"province_id\":\"61\",\"province_name\":\"陕西省\"}]"));
        s.reply("Office/areaCity", TestServer.ok("[{\"o_id\":\"2\",\"city_id\":\"6101\",\"city_name\":\"西安\"},"
                + "{\"o_id\":\"4\",\"city_id\":\"6104\",\"city_name\":\"咸阳\"}]"));
        s.reply("Office/areaDistrict", TestServer.ok("[{\"o_id\":\"3\",\"district_id\":\"610113\",\"district_name\":\"雁塔区\"}]"));
        LawAty a = start(LawAty.class);
        ListView panel = a.findViewById(R.id.law_area_list);

        // img_logo opens the area panel, which first lists the provinces.
        a.findViewById(R.id.img_logo).performClick();
        TestServer.await(() -> panel.getCount() == 1);
        assertEquals("陕西省", row(panel, 0, R.id.item_slide_law));
        shadowOf(panel).performItemClick(0);
        // dragged before the cities arrive: the emptied province list was announced
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A 190-pixel downward drag right after the province pick. The await below shows the panel
        // still reaches the two cities.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 200, 0));
        TestServer.await(() -> panel.getCount() == 2);
        // The picked province's province_id (61) is sent to areaCity.
        assertEquals("61", s.last("Office/areaCity").get("province_id"));
        assertEquals("咸阳", row(panel, 1, R.id.item_slide_law));
        shadowOf(panel).performItemClick(0);
        TestServer.await(() -> panel.getCount() == 1);
        // The picked city's city_id (6101), not its o_id, is sent to areaDistrict.
        assertEquals("6101", s.last("Office/areaDistrict").get("city_id"));
        assertEquals("雁塔区", row(panel, 0, R.id.item_slide_law));
        // Picking a district ends the drill-down: the title bar shows it and a toast names it.
        shadowOf(panel).performItemClick(0);
        assertEquals("雁塔区", text(a, R.id.aty_title3_tv_right2));
        assertEquals("已切换至雁塔区", ShadowToast.getTextOfLatestToast());

        // The law-firm tile passes the district's name and its o_id (3) as district_id. The
        // legal-advice tile passes the district name under district_id.
        a.findViewById(R.id.law_firm).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("雁塔区", next.getStringExtra("district_name"));
        assertEquals("3", next.getStringExtra("district_id"));
        a.findViewById(R.id.law_legal_advice).performClick();
        assertEquals("雁塔区", shadowOf(a).getNextStartedActivity().getStringExtra("district_id"));

        // no reply for the second city's districts: the city itself is picked
        a.findViewById(R.id.img_logo).performClick();
        // Reopening the panel requests the provinces again, and the test waits until 陕西省 is back
        // in row 0.
        TestServer.await(() -> s.count("Office/areaList") == 2 && "陕西省".equals(row(panel, 0, R.id.item_slide_law)));
        shadowOf(panel).performItemClick(0);
        TestServer.await(() -> s.count("Office/areaCity") == 2 && panel.getCount() == 2);
        // With the server closed, the areaDistrict request for 咸阳 gets no reply. The city itself
        // then becomes the pick, and law_firm later passes its o_id, 4.
        s.close();
        shadowOf(panel).performItemClick(1);
        TestServer.await(() -> "咸阳".equals(text(a, R.id.aty_title3_tv_right2)));
        assertEquals("已切换至咸阳", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.law_firm).performClick();
        assertEquals("4", shadowOf(a).getNextStartedActivity().getStringExtra("district_id"));
    }

    @Test
    public void articles() {
        // Each entry holds the from extra, the type sent to articleList and the expected title.
        // For example, from 4 sends type 2 and shows 法律文书格式.
        String[][] froms = {{"1", "1", "法院立案须知"}, {"4", "2", "法律文书格式"}, {"5", "3", "法律法规"}};
        s.reply("Office/articleList", TestServer.ok("[{\"a_id\":\"7\",\"title\":\"起诉状\",\"content\":\"格式要求\"},"
                + "{\"a_id\":\"8\",\"title\":\"答辩状\",\"content\":\"答辩\"}]"));
        CourtCaseAty a = null;
        // One screen is started for each from value, and a keeps the last one (from 5). n copies i
        // because the lambda needs an effectively final value.
        for (int i = 0; i < 3; i++) {
            a = start(CourtCaseAty.class, "from", froms[i][0]);
            int n = i + 1;
            TestServer.await(() -> s.count("Office/articleList") == n);
            assertEquals(froms[i][1], s.last("Office/articleList").get("type"));
            assertEquals(froms[i][2], text(a, R.id.aty_title3_tv_center));
        }
        ListView list = a.findViewById(R.id.law_lv);
        // The list has one row more than there are articles, so the first article, 起诉状, is at row
        // 1.
        TestServer.await(() -> list.getCount() == 3);
        assertEquals("起诉状", row(list, 1, R.id.tv_title));
        assertEquals("格式要求", row(list, 1, R.id.tv_subtitle));

        // A refresh resends the request with type 3, the type that belongs to from 5.
        pull(list, true);
        TestServer.await(() -> s.count("Office/articleList") == 4);
        assertEquals("3", s.last("Office/articleList").get("type"));

        // Clears earlier queued activities, so the next one read is the one the item click starts.
        shadowOf(a).clearNextStartedActivities();
        // Row 2 is the second article, 答辩状 with a_id 8.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Civil_Procedure_LawAty.class.getName(), next.getComponent().getClassName());
        assertEquals("8", next.getStringExtra("a_id"));
        assertEquals("答辩状", next.getStringExtra("title"));
    }

    // rule: page 1 replaces the rows, later pages append, a reply without data keeps them
    @Test
    public void articlePages() {
        s.reply("Office/articleList", TestServer.ok("[{\"a_id\":\"7\",\"title\":\"甲\"},{\"a_id\":\"8\",\"title\":\"乙\"}]"));
        CourtCaseAty a = start(CourtCaseAty.class, "from", "1");
        ListView list = a.findViewById(R.id.law_lv);
        // Two articles plus the extra row give three rows.
        TestServer.await(() -> list.getCount() == 3);
        s.reply("Office/articleList", TestServer.ok("[{\"a_id\":\"9\",\"title\":\"丙\"}]"));
        // Load-more requests p=2 and appends 丙 after 甲 and 乙, which makes 4 rows.
        pull(list, false);
        TestServer.await(() -> list.getCount() == 4);
        assertEquals("2", s.last("Office/articleList").get("p"));
        assertEquals("甲", row(list, 1, R.id.tv_title));
        assertEquals("丙", row(list, 3, R.id.tv_title));
        // A success reply with null data: the request count reaches 3, but the list keeps its 4
        // rows.
        s.reply("Office/articleList", "{\"flag\":\"success\",\"data\":null}");
        pull(list, false);
        TestServer.await(() -> s.count("Office/articleList") == 3);
        assertEquals(4, list.getCount());
        s.reply("Office/articleList", TestServer.ok("[{\"a_id\":\"9\",\"title\":\"丙\"}]"));
        // A refresh asks for p=1 again and replaces the rows. One article plus the extra row gives
        // 2.
        pull(list, true);
        TestServer.await(() -> list.getCount() == 2);
        assertEquals("1", s.last("Office/articleList").get("p"));
        assertEquals("丙", row(list, 1, R.id.tv_title));
    }

    @Test
    public void article() {
        s.reply("Office/articleDetail", TestServer.ok("{\"content\":\"<p>第一条</p>\"}"));
        Civil_Procedure_LawAty a = start(Civil_Procedure_LawAty.class, "a_id", "7", "title", "民事诉讼法");
        assertEquals("民事诉讼法", text(a, R.id.aty_title3_tv_center));
        WebView web = a.findViewById(R.id.web_content);
        // The article HTML arrives after the reply, so the test waits for the WebView to receive
        // it.
        TestServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>第一条</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("7", s.last("Office/articleDetail").get("a_id"));
    }

    @Test
    public void lawyers() {
        s.reply("Office/personList", TestServer.ok("{\"content\":\"律师介绍\",\"list\":[{\"p_id\":\"5\",\"name\":\"张三\","
                + "\"wechat\":\"zs\",\"qq\":\"123\",\"tel\":\"029\",\"z_name\":\"甲律所\",\"district_name\":\"雁塔区\"}]}"));
        // The district_id extra holds a district name here, as the legal-advice tile sends it. It
        // is sent to the server as district.
        Legal_AdviceAty a = start(Legal_AdviceAty.class, "district_id", "雁塔区");
        ListView list = a.findViewById(R.id.legal_lv);
        // One lawyer plus the extra row gives two rows, so the lawyer is at row 1.
        TestServer.await(() -> list.getCount() == 2);
        assertEquals("雁塔区", s.last("Office/personList").get("district"));
        assertEquals("1", s.last("Office/personList").get("p"));
        assertEquals("律师法律咨询", text(a, R.id.aty_title3_tv_center));
        assertEquals("雁塔区", text(a, R.id.aty_title3_tv_right2));
        assertEquals("律师介绍", text(a, R.id.tv_content_legal));
        View row = list.getAdapter().getView(1, null, list);
        int[] ids = {R.id.tv_law_name, R.id.tv_law_wexin, R.id.tv_law_qq, R.id.tv_law_phone, R.id.tv_law_ho, R.id.item_legal_area};
        String[] texts = {"张三", "zs", "123", "029", "甲律所", "雁塔区"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) row.findViewById(ids[i])).getText().toString());
        }
        // With rows present, the no-data image stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.icon_no_data_iv).getVisibility());
        pull(list, true);
        // The refresh request still carries the district 雁塔区.
        settle(s, "Office/personList", 2);
        assertEquals("雁塔区", s.last("Office/personList").get("district"));

        // The list screen (Legal_AdviceAty) opens the detail screen (LegalAdviceAty) with the
        // row's p_id.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LegalAdviceAty.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("p_id"));
    }

    // rule: lawyers' page 1 replaces, later pages append, a page without list keeps the rows; none shows the empty view
    @Test
    public void lawyerPages() {
        s.reply("Office/personList", TestServer.ok("{\"list\":[{\"name\":\"甲\"},{\"name\":\"乙\"}]}"));
        Legal_AdviceAty a = start(Legal_AdviceAty.class, "district_id", null);
        ListView list = a.findViewById(R.id.legal_lv);
        TestServer.await(() -> list.getCount() == 3);
        // With a null district_id, the request uses the stored district 未央区, while the title bar
        // shows the stored area 西安市.
        assertEquals("未央区", s.last("Office/personList").get("district"));
        assertEquals("西安市", text(a, R.id.aty_title3_tv_right2));
        s.reply("Office/personList", TestServer.ok("{\"list\":[{\"name\":\"丙\"}]}"));
        // Load-more asks for page 2 and appends 丙 at row 3.
        pull(list, false);
        TestServer.await(() -> list.getCount() == 4);
        assertEquals("2", s.last("Office/personList").get("p"));
        assertEquals("丙", row(list, 3, R.id.tv_law_name));
        // A reply with content but no list replaces the intro text with 无. Page 3 was asked for,
        // and the 4 rows stay.
        s.reply("Office/personList", TestServer.ok("{\"content\":\"无\"}"));
        pull(list, false);
        TestServer.await(() -> "无".equals(text(a, R.id.tv_content_legal)));
        assertEquals("3", s.last("Office/personList").get("p"));
        assertEquals(4, list.getCount());
        // An error reply on refresh leaves the rows as they were, and the list header reads 下拉刷新
        // once the request has settled.
        s.reply("Office/personList", "{\"flag\":\"error\",\"message\":\"暂无数据\"}");
        pull(list, true);
        settle(s, "Office/personList", 4);
        assertEquals("下拉刷新", header(list));
        // An empty list on refresh asks for page 1, leaves only the extra row and shows the
        // no-data image.
        s.reply("Office/personList", TestServer.ok("{\"list\":[]}"));
        pull(list, true);
        TestServer.await(() -> list.getCount() == 1);
        assertEquals("1", s.last("Office/personList").get("p"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.icon_no_data_iv).getVisibility());
    }

    @Test
    public void lawyer() {
        // Detail reply; the title field is shown in tv_wpic, and good_field and introduce are
        // HTML.
        s.reply("Office/personDetail", TestServer.ok("{\"name\":\"张三\",\"wechat\":\"zs\",\"qq\":\"123\",\"tel\":\"029\","
                + "\"z_name\":\"甲律所\",\"district_name\":\"雁塔区\",\"url\":\"http://127.0.0.1/zs\",\"title\":\"提问\","
                + "\"good_field\":\"<b>民事</b>\",\"introduce\":\"<p>简介</p>\",\"pic\":\"" + s.pic("pic")
                + "\",\"d_pic\":\"" + s.pic("d") + "\",\"w_pic\":\"" + s.pic("w") + "\"}"));
        LegalAdviceAty a = start(LegalAdviceAty.class, "p_id", "5");
        TestServer.await(() -> "张三".equals(text(a, R.id.tv_law_name)));
        assertEquals("5", s.last("Office/personDetail").get("p_id"));
        // View ids paired by index with the expected texts. Note that tv_wpic shows the reply's
        // title.
        int[] ids = {R.id.aty_title3_tv_center, R.id.tv_law_wexin, R.id.tv_law_qq, R.id.tv_law_phone, R.id.tv_law_ho,
                R.id.tv_area_name, R.id.tv_wpic};
        String[] texts = {"法律咨询", "zs", "123", "029", "甲律所", "雁塔区", "提问"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(a, ids[i]));
        }
        assertEquals("<b>民事</b>", shadowOf((WebView) a.findViewById(R.id.web_goods_at)).getLastLoadDataWithBaseURL().data);
        assertEquals("<p>简介</p>", shadowOf((WebView) a.findViewById(R.id.web_law_introduce)).getLastLoadDataWithBaseURL().data);
        loaded(a.findViewById(R.id.img), s.pic("pic"));
        loaded(a.findViewById(R.id.item_img), s.pic("d"));
        loaded(a.findViewById(R.id.wpic_img), s.pic("w"));

        // The confirm dialog shows "tel: 029" as text, and only 确认 starts the call.
        a.findViewById(R.id.tv_law_phone).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "tel: 029"));
        find(dialog, "确认").performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 029", call.getDataString());

        // The w_pic image opens the lawyer's url field, not a picture URL.
        a.findViewById(R.id.wpic_img).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/zs", view.getDataString());
    }

    /**
     * Builds the row at position without a recycled view and reads one TextView. Every position
     * used here counts the extra first row.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
