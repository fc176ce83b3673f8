/*
 * Robolectric tests of the collection, tea room, company list, enterprise and route screens. Each
 * test runs against a fresh TestServer. setUp stores lat 30.5, lnt 114.3 and area name 武汉 in
 * preferences; the company list sends these coordinates and shows the area in its title. Paging is
 * checked by pulling the list down or up with Screens.pull and comparing the request's page
 * parameter with the adapter's rows. The drive route test swaps the map's IAMap for a recording
 * proxy to see the polylines drawn.
 */
package com.Alsavo.fxw;

import static com.Alsavo.fxw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;
import com.amap.api.interfaces.IAMap;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Collections, tea rooms, company list, enterprise, route. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    private static final String COLLECT = "Company/collectList";
    private static final String LIST = "Company/companyList";
    /**
     * Some tests close s and open a new server mid-test, so tearDown closes whichever one is
     * current.
     */
    private TestServer s;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        s = new TestServer();
        ctx = RuntimeEnvironment.getApplication();
        // Written before any screen starts, so each screen can read them while it is created.
        PreferenceUtil.write(ctx, PreferenceUtil.sp_lat, "30.5");
        PreferenceUtil.write(ctx, PreferenceUtil.sp_lnt, "114.3");
        PreferenceUtil.write(ctx, PreferenceUtil.sp_area_name, "武汉");
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void collectionsSendStoredIdsAndOpenDetail() {
        // Collection ids are stored as the "3,7" text under history_collect in the COLLECT
        // preferences; the request is expected to carry them as "[3,7]".
        ctx.getSharedPreferences("COLLECT", 0).edit().putString("history_collect", "3,7").commit();
        s.reply(COLLECT, TestServer.ok("[" + shop("3", "茶馆A") + "," + shop("7", "民宿B") + "]"));
        CollectAty a = start(CollectAty.class);
        ListView lv = a.findViewById(R.id.collect_lv);
        // The screen has made two collectList requests by the time it settles; the checks read the
        // last one.
        settle(s, COLLECT, 2);
        assertEquals("[3,7]", s.last(COLLECT).get("ids"));
        assertEquals("1", s.last(COLLECT).get("p"));
        assertEquals(Arrays.asList("茶馆A", "民宿B"), shown(lv, R.id.item_collect_title));
        assertEquals("营业地址: 路7", shown(lv, R.id.item_collect_address).get(1));
        // Position 0 is the pull-to-refresh header, so position 2 is the second shop, id 7.
        shadowOf(lv).performItemClick(2);
        assertDetail(next(a), "7", "民宿B");
        // Opening a detail also finishes the collection screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void collectionsPageOneReplacesLaterPagesAppendAndResumeShowsPageOne() {
        String page1 = TestServer.ok("[" + shop("3", "A") + "," + shop("7", "B") + "]");
        s.reply(COLLECT, page1);
        // Kept as a controller so the screen can be paused and resumed later.
        ActivityController<CollectAty> c = Robolectric.buildActivity(CollectAty.class).setup();
        ListView lv = c.get().findViewById(R.id.collect_lv);
        settle(s, COLLECT, 2);
        assertPullUpAppends(lv, COLLECT, "p");
        s.reply(COLLECT, page1);
        // Resuming asks page 1 again, making four collectList requests in all. Its two rows
        // replace the A, B, C that the pull up left.
        c.pause().resume();
        settle(s, COLLECT, 4);
        assertEquals("1", s.last(COLLECT).get("p"));
        assertEquals(Arrays.asList("A", "B"), names(lv));
        assertPages(lv, COLLECT, "p");
    }

    @Test
    public void teaRoomsShowRowsAndOpenCompanyLists() {
        s.reply("Index/teaHouse", TestServer.ok("[{\"id\":\"3\",\"ad_pic\":\"" + s.pic("t3")
                + "\",\"name\":[{\"list_name\":\"茶\"},{\"list_name\":\"咖啡\"}]},"
                + "{\"id\":\"2\",\"ad_pic\":\"" + s.pic("t2") + "\",\"name\":[{\"list_name\":\"书\"}]}]"));
        MessageInfoDetailAty a = start(MessageInfoDetailAty.class);
        ListView lv = a.findViewById(R.id.tea_list_lv);
        // Waits for both rows and the first row's picture, since pictures arrive after the rows.
        TestServer.await(() -> lv.getChildCount() == 2
                && ((ImageView) lv.getChildAt(0).findViewById(R.id.item_img1)).getDrawable() != null);
        assertEquals("一元茶座", text(a, R.id.aty_title3_tv_center));
        // Each list_name is shown as 「 name」, in reply order across both rows.
        assertEquals(Arrays.asList("「 茶」", "「 咖啡」", "「 书」"), shown(lv, R.id.item_tv));
        assertEquals(s.pic("t3"), lv.getChildAt(0).findViewById(R.id.item_img1).getTag());
        // This list has no header, so position 0 is the room with id 3. It opens the company list
        // with that id, while the room with id 2 at position 1 starts nothing.
        shadowOf(lv).performItemClick(0);
        Intent i = next(a);
        assertEquals(SingleDetailAty.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("id"));
        shadowOf(lv).performItemClick(1);
        assertNull(next(a));
    }

    @Test
    public void companyListNearStoredPositionOpensDetail() {
        s.reply(LIST, TestServer.ok("[" + shop("11", "茶馆A") + "," + shop("12", "茶馆B") + "]"));
        SingleDetailAty a = start(SingleDetailAty.class, "id", "3");
        ListView lv = a.findViewById(R.id.company_list_lv);
        settle(s, LIST, 1);
        assertEquals("茶馆·咖啡厅", text(a, R.id.aty_title3_tv_center));
        assertEquals("武汉", text(a, R.id.aty_title3_tv_right2));
        // Values from the last companyList request: stored lat and lnt, page 1, and class_id taken
        // from the id extra 3.
        assertEquals("30.5 114.3 1 3", params(LIST, "lat", "lnt", "page", "class_id"));
        assertEquals(Arrays.asList("茶馆A", "茶馆B"), shown(lv, R.id.item_company_title));
        // The second row's address text is the shop's address 路12 followed by a slash.
        assertEquals("路12/", shown(lv, R.id.item_company_address).get(1));
        shadowOf(lv).performItemClick(2);
        assertDetail(next(a), "12", "茶馆B");
        // The title depends on the id extra: 3 gives 茶馆·咖啡厅, 4 gives 民宿 and 5 gives 企业.
        assertEquals("民宿", text(start(SingleDetailAty.class, "id", "4"), R.id.aty_title3_tv_center));
        assertEquals("企业", text(start(SingleDetailAty.class, "id", "5"), R.id.aty_title3_tv_center));
    }

    @Test
    public void companyListPageOneReplacesLaterPagesAppend() {
        s.reply(LIST, TestServer.ok("[" + shop("11", "A") + "," + shop("12", "B") + "]"));
        SingleDetailAty a = start(SingleDetailAty.class, "id", "3");
        ListView lv = a.findViewById(R.id.company_list_lv);
        TestServer.await(() -> rows(lv) == 2);
        assertPages(lv, LIST, "page");
    }

    /**
     * With rows A and B shown: a refused pull down ends its refresh; a refused or failed pull up
     * gives page 2 back, so the next pull up asks for it again and appends C.
     */
    @Test
    public void companyListRefusedAndFailedPagesAreAskedAgain() throws Exception {
        s.reply(LIST, TestServer.ok("[" + shop("11", "A") + "," + shop("12", "B") + "]"));
        ListView lv = start(SingleDetailAty.class, "id", "3").findViewById(R.id.company_list_lv);
        TestServer.await(() -> rows(lv) == 2);
        // An error-flag reply stands for a refused page; it serves every companyList request until
        // replaced.
        s.reply(LIST, "{\"flag\":\"error\",\"message\":\"暂无数据\"}");
        pull(lv, true);
        settle(s, LIST, 2);
        // The header is back to 下拉刷新, so the refused pull down ended its refresh.
        assertEquals("下拉刷新", header(lv));
        pull(lv, false);
        settle(s, LIST, 3);
        assertEquals("2", s.last(LIST).get("page"));
        // With the server closed, this pull up's request fails to connect. awaitHttp waits until
        // that request's thread has ended.
        s.close();
        pull(lv, false);
        awaitHttp();
        // The new server starts with no recorded calls. If page 2 had been counted as loaded, the
        // next pull up would not ask for page 2 again.
        s = new TestServer();
        assertPullUpAppends(lv, LIST, "page");
    }

    /** With rows A and B shown: a pull up asks page 2 and appends C, a pull down asks page 1 and replaces with D. */
    private void assertPages(ListView lv, String call, String page) {
        // Leaves rows A, B, C. The following pull down must then ask page 1 and replace all three
        // with D alone.
        assertPullUpAppends(lv, call, page);
        s.reply(call, TestServer.ok("[" + shop("14", "D") + "]"));
        pull(lv, true);
        TestServer.await(() -> rows(lv) == 1);
        assertEquals("1", s.last(call).get(page));
        assertEquals(Arrays.asList("D"), names(lv));
    }

    /** With rows A and B shown: a pull up asks page 2 and appends C. */
    private void assertPullUpAppends(ListView lv, String call, String page) {
        s.reply(call, TestServer.ok("[" + shop("13", "C") + "]"));
        pull(lv, false);
        TestServer.await(() -> rows(lv) == 3);
        assertEquals("2", s.last(call).get(page));
        assertEquals(Arrays.asList("A", "B", "C"), names(lv));
    }

    /**
     * Area replies: province 湖北 (id 17, count 12), city 武昌 (id 170, count 8) and district 洪山区 (id
     * 1701, count 3).
     */
    @Test
    public void areaPanelDrillsDownAndPickAfterPullUpShowsFirstFilteredPage() {
        s.reply(LIST, TestServer.ok("[" + shop("11", "A") + "," + shop("12", "B") + "]"));
        s.reply("Company/summary", area("12", "province", "湖北", "17"));
        s.reply("Company/summaryCity", area("8", "city", "武昌", "170"));
        s.reply("Company/summaryDistrict", TestServer.ok("{\"count\":\"3\",\"list\":[{\"city_name\":\"洪山区\","
                + "\"district_id\":\"1701\",\"c_count\":\"3\"}]}"));
        SingleDetailAty a = start(SingleDetailAty.class, "id", "3");
        ListView lv = a.findViewById(R.id.company_list_lv);
        TestServer.await(() -> rows(lv) == 2);
        // A pull up first moves the list to page 2, so every pick after it must ask page 1 again.
        assertPullUpAppends(lv, LIST, "page");
        // Serves every later companyList request, so each filtered list shows only E.
        s.reply(LIST, TestServer.ok("[" + shop("15", "E") + "]"));
        a.findViewById(R.id.icon_logo).performClick();
        XCSlideView panel = (XCSlideView) menu(a);
        ListView area = a.findViewById(R.id.area_list);
        TextView count = a.findViewById(R.id.tv_count);
        assertTrue(panel.isShow());
        // The panel shows the province total 12 and one province row.
        TestServer.await(() -> "12".equals(count.getText().toString()) && area.getChildCount() == 1);
        assertEquals("3", s.last("Company/summary").get("class_id"));
        assertEquals(Arrays.asList("湖北", "12"), areaRow(area));
        // Picking the province asks its cities with province_id 17 and reloads the company list as
        // the third companyList request, filtered by province, page 1.
        shadowOf(area).performItemClick(0);
        TestServer.await(() -> "8".equals(count.getText().toString()) && s.count(LIST) == 3);
        assertEquals("17", s.last("Company/summaryCity").get("province_id"));
        assertEquals("17 1", params(LIST, "province_id", "page"));
        TestServer.await(() -> area.getChildCount() == 1 && "武昌".equals(areaRow(area).get(0)));
        shadowOf(area).performItemClick(0);
        TestServer.await(() -> s.count(LIST) == 4 && area.getChildCount() == 1 && "洪山区".equals(areaRow(area).get(0)));
        assertEquals("170", s.last("Company/summaryDistrict").get("city_id"));
        assertEquals("170 1", params(LIST, "city_id", "page"));
        assertEquals(Arrays.asList("洪山区", "3"), areaRow(area));
        // Picking a district toasts the switch, shows the district in the title and closes the
        // panel. The fifth companyList request then carries district 1701, class 3 and page 1.
        shadowOf(area).performItemClick(0);
        assertEquals("已切换至洪山区", ShadowToast.getTextOfLatestToast());
        assertEquals("洪山区", text(a, R.id.aty_title3_tv_right2));
        assertFalse(panel.isShow());
        settle(s, LIST, 5);
        assertEquals("1701 3 1", params(LIST, "district_id", "class_id", "page"));
        assertEquals(Arrays.asList("E"), names(lv));
    }

    /** A failed district lookup lists its city once, without looping, and later pulls keep no city as district. */
    @Test
    public void failedDistrictLookupFallsBackToCityOnce() throws Exception {
        s.reply(LIST, TestServer.ok("[" + shop("11", "A") + "]"));
        s.reply("Company/summary", area("12", "province", "湖北", "17"));
        s.reply("Company/summaryCity", area("8", "city", "武昌", "170"));
        SingleDetailAty a = start(SingleDetailAty.class, "id", "3");
        ListView lv = a.findViewById(R.id.company_list_lv);
        ListView area = a.findViewById(R.id.area_list);
        a.findViewById(R.id.icon_logo).performClick();
        TestServer.await(() -> area.getChildCount() == 1 && "湖北".equals(areaRow(area).get(0)));
        shadowOf(area).performItemClick(0);
        TestServer.await(() -> "武昌".equals(areaRow(area).get(0)));
        // Two companyList requests so far: the first load and the reload after the province pick.
        settle(s, LIST, 2);
        // Closing the server makes the district lookup fail on the city pick that follows.
        s.close();
        shadowOf(area).performItemClick(0);
        awaitHttp();
        assertEquals("已切换至武昌", ShadowToast.getTextOfLatestToast());
        // Ten more rounds of waiting must add no toast, so the failed lookup does not retry in a
        // loop.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            awaitHttp();
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        s = new TestServer().reply(LIST, TestServer.ok("[" + shop("12", "B") + "]"));
        pull(lv, true);
        settle(s, LIST, 1);
        assertEquals("1", s.last(LIST).get("page"));
        // After the fallback, the city id 170 must not be sent as a district on later pulls.
        assertFalse("170".equals(s.last(LIST).get("district_id")));
    }

    @Test
    public void enterpriseShowsSixBookstoresAndOpensMenuAndRoute() {
        // The enterprise screen needs no server reply: its title, area and six bookstore items are
        // shown on start.
        EnterpriseAty a = start(EnterpriseAty.class);
        RecyclerView rv = a.findViewById(R.id.enterprise_recycler);
        assertEquals("示例科技有限公司", text(a, R.id.aty_title3_tv_center));
        assertEquals("武汉", text(a, R.id.aty_title3_tv_right2));
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("书店", shown(rv, R.id.tv_detail_title).get(0));
        a.findViewById(R.id.icon_logo).performClick();
        assertTrue(((XCSlideView) menu(a)).isShow());
        a.findViewById(R.id.enterpise_address).performClick();
        assertEquals(PathAty.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.enterprise_speicial).performClick();
        assertEquals(FeaturesAty.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void routeShowsPlaceAndToastsWhenSearchFails() {
        PathAty a = path();
        assertEquals("路线导航", text(a, R.id.aty_title3_tv_center));
        assertEquals("茶馆A", text(a, R.id.tv_path_name));
        assertEquals("路1号", text(a, R.id.tv_path_address));
        // With no drive route result, the screen toasts 路线规划失败.
        TestServer.await(() -> "路线规划失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void routeToolDrawsDrivePathInItsColourAndWidth() throws Exception {
        PathAty a = path();
        AMap map = ((MapView) a.findViewById(R.id.path_map)).getMap();
        List<PolylineOptions> lines = new ArrayList<>();
        // AMap's field a holds an IAMap. The proxy set below records each addPolyline argument and
        // forwards every call to the real one.
        Field f = AMap.class.getDeclaredField("a");
        f.setAccessible(true);
        IAMap real = (IAMap) f.get(map);
        f.set(map, Proxy.newProxyInstance(IAMap.class.getClassLoader(), new Class<?>[]{IAMap.class}, (p, m, args) -> {
            if (m.getName().equals("addPolyline")) {
                lines.add((PolylineOptions) args[0]);
            }
            return m.invoke(real, args);
        }));
        DrivePath drive = new DrivePath();
        // Two steps of two points each give one polyline of four points, ending at 30.6, 114.4.
        drive.setSteps(Arrays.asList(step(30.5, 114.3, 30.55, 114.35), step(30.55, 114.35, 30.6, 114.4)));
        DriveRouteResult result = new DriveRouteResult();
        result.setPaths(Arrays.asList(drive));
        int toasts = ShadowToast.shownToastCount();
        // Code 1000 is passed as a successful search, so no toast may follow and exactly one line
        // is drawn, in #3385FF and 12 wide.
        a.onDriveRouteSearched(result, 1000);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(1, lines.size());
        assertEquals(Color.parseColor("#3385FF"), lines.get(0).getColor());
        assertEquals(12f, lines.get(0).getWidth(), 0f);
        assertEquals(4, lines.get(0).getPoints().size());
        assertEquals(30.6, lines.get(0).getPoints().get(3).latitude, 0);
    }

    private PathAty path() {
        // Destination extras: 30.6, 114.4, named 茶馆A at 路1号, with a picture from the server.
        return start(PathAty.class, "lat", "30.6", "lnt", "114.4", "name", "茶馆A", "address", "路1号",
                "pic", s.pic("p"));
    }

    /**
     * ll holds the from latitude, from longitude, to latitude and to longitude.
     */
    private static DriveStep step(double... ll) {
        DriveStep step = new DriveStep();
        step.setPolyline(Arrays.asList(new LatLonPoint(ll[0], ll[1]), new LatLonPoint(ll[2], ll[3])));
        return step;
    }

    /**
     * Every shop has class_id 3, distance 1km and address 路 plus its id, e.g. shop("7", "民宿B")
     * gives address 路7.
     */
    private static String shop(String id, String name) {
        return "{\"com_id\":\"" + id + "\",\"class_id\":\"3\",\"name\":\"" + name + "\",\"address\":\"路" + id
                + "\",\"distance\":\"1km\"}";
    }

    /**
     * kind prefixes the name and id keys. count is used both as the panel total and as the row's
     * c_count, e.g. area("12", "province", "湖北", "17") gives province_name 湖北, province_id 17,
     * count 12.
     */
    private static String area(String count, String kind, String name, String id) {
        return TestServer.ok("{\"count\":\"" + count + "\",\"list\":[{\"" + kind + "_name\":\"" + name + "\",\""
                + kind + "_id\":\"" + id + "\",\"c_count\":\"" + count + "\"}]}");
    }

    /**
     * Name and number of the first laid-out row of the area panel.
     */
    private static List<String> areaRow(ListView area) {
        View row = area.getChildAt(0);
        return Arrays.asList(text(row, R.id.item_area_name), text(row, R.id.item_area_num));
    }

    private static void assertDetail(Intent i, String comId, String name) {
        assertEquals(DetailAty.class.getName(), i.getComponent().getClassName());
        // Compared as one text, so a mismatch shows all three extras at once, e.g. "7 3 民宿B".
        assertEquals(comId + " 3 " + name, i.getStringExtra("com_id") + " " + i.getStringExtra("class_id")
                + " " + i.getStringExtra("name"));
    }

    /**
     * Joins the named values of the call's last request with spaces; a missing parameter appears
     * as "null".
     */
    private String params(String call, String... names) {
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            sb.append(sb.length() > 0 ? " " : "").append(s.last(call).get(n));
        }
        return sb.toString();
    }

    private static int rows(ListView lv) {
        // Returns -1 while there is no adapter, so await can poll before the first reply. Header
        // rows are not counted.
        return lv.getAdapter() == null ? -1 : lv.getCount() - lv.getHeaderViewsCount();
    }

    /** The names of the rows the list's adapter holds. */
    private static List<String> names(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
            // Adapter rows are maps whose "name" entry is the shop name; header positions are
            // skipped.
            out.add(((Map<?, ?>) lv.getItemAtPosition(i)).get("name").toString());
        }
        return out;
    }
}
