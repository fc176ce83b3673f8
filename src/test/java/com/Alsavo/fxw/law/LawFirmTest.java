/*
 * Robolectric tests for the law-firm screens. Each test queues canned JSON replies on a TestServer
 * by endpoint path and starts one screen. It waits until the reply is shown, then checks the bound
 * views, the parameters the screen sent and the Intent each click starts. setUp stores a city and
 * a district before every test, and these are the fallbacks the screens use when no district is
 * passed. office() builds the firm reply from an eight-character 0/1 string, and items() and
 * titles() bind every RecyclerView row through its adapter, so rows can be read without any layout
 * pass.
 */
package com.Alsavo.fxw.law;

import static com.Alsavo.fxw.Screens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Alsavo.fxw.LawServiceAty;
import com.Alsavo.fxw.PathAty;
import com.Alsavo.fxw.R;
import com.Alsavo.fxw.TestServer;
import com.Alsavo.fxw.WechatIntroduceAty;
import com.Alsavo.fxw.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Law firms, law firm, court column, legal answers, WeChat intro. */
@RunWith(RobolectricTestRunner.class)
public class LawFirmTest {

    /**
     * Flag keys in the order office() reads its flags string: character i becomes the value of
     * FLAGS[i]. For example, "10010001" sets take_card, record and agency, and lawFirm then
     * expects the services 取证, 立案 and 代理.
     */
    private static final String[] FLAGS = {"take_card", "change_files", "use_files", "record", "bid", "refer", "write", "agency"};

    private TestServer s;

    @Before
    public void setUp() throws Exception {
        // A fresh server for every test; tearDown closes it again.
        s = new TestServer();
        // Stored area name 西安市 and district 未央区. lawFirms expects 西安市 when no district extra is
        // given, and lawFirm expects 未央区 as district_name after a pick in the panel.
        PreferenceUtil.write(RuntimeEnvironment.getApplication(), PreferenceUtil.sp_area_name, "西安市");
        PreferenceUtil.write(RuntimeEnvironment.getApplication(), PreferenceUtil.sp_district, "未央区");
    }

    @After
    public void tearDown() {
        // Closes the server opened in setUp, so each test works only with the replies it queued
        // itself.
        s.close();
    }

    @Test
    public void lawFirms() {
        // One firm row. s.pic("c") is the picture URL that the row's image is later checked
        // against.
        s.reply("Office/officelist", TestServer.ok("[{\"o_id\":\"9\",\"name\":\"甲律所\",\"cover_pic\":\"" + s.pic("c") + "\"}]"));
        // With a district extra, the request sends the district name with type 1. The second start
        // below, without one, sends the stored area with type 0.
        SingleLawDetailAty a = start(SingleLawDetailAty.class, "district_name", "雁塔区", "district_id", "3");
        ListView list = a.findViewById(R.id.law_list_lv);
        // The request parameters and rows are read only after the reply has filled the list.
        TestServer.await(() -> list.getCount() == 1);
        assertEquals("雁塔区", s.last("Office/officelist").get("name"));
        assertEquals("1", s.last("Office/officelist").get("type"));
        assertEquals("律师事务所", text(a, R.id.aty_title3_tv_center));
        assertEquals("雁塔区", text(a, R.id.aty_title3_tv_right2));
        // getView with no recycled view builds row 0 directly, so its text and image can be read
        // without layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("甲律所", ((TextView) row.findViewById(R.id.item_company_title)).getText().toString());
        loaded(row.findViewById(R.id.item_company_img), s.pic("c"));
        // The click opens the firm screen with the row's o_id (9) under the district_id key;
        // district_name keeps 雁塔区.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Law_firmAty.class.getName(), next.getComponent().getClassName());
        assertEquals("雁塔区", next.getStringExtra("district_name"));
        assertEquals("9", next.getStringExtra("district_id"));

        // no district picked on LawAty: the stored area
        SingleLawDetailAty b = start(SingleLawDetailAty.class, "district_name", null, "district_id", null);
        // This waits on the request count, because the second screen's list is not checked.
        TestServer.await(() -> s.count("Office/officelist") == 2);
        assertEquals("西安市", s.last("Office/officelist").get("name"));
        assertEquals("0", s.last("Office/officelist").get("type"));
        assertEquals("西安市", text(b, R.id.aty_title3_tv_right2));
    }

    @Test
    public void lawFirm() {
        // office("10010001", ...) gives the services 取证, 立案 and 代理. The non-empty wechat text
        // keeps the more-wechat row visible.
        s.reply("Office/office", office("10010001", "甲律所公众号"));
        // areaList reply for the logo's area panel, used near the end of the test.
        s.reply("Office/areaList", TestServer.ok("[{\"o_id\":\"11\",\"district_id\":\"碑林区\"}]"));
        Law_firmAty a = start(Law_firmAty.class, "district_name", "雁塔区", "district_id", "9");
        TestServer.await(() -> "甲律所".equals(text(a, R.id.aty_title3_tv_center)));
        assertEquals("9", s.last("Office/office").get("o_id"));
        assertEquals("雁塔区", s.last("Office/office").get("district_name"));
        // View ids paired by index with the texts the office reply should put into them.
        int[] ids = {R.id.aty_title3_tv_right2, R.id.tv_service, R.id.tv_shop_hours, R.id.tv_tel, R.id.tv_address_item,
                R.id.tv_distance, R.id.img_name_tv, R.id.tv_name_wechat};
        String[] texts = {"雁塔区", "诉讼代理", "9:00-18:00", "029", "雁塔路1号", "1.2km", "法院专栏", "甲律所公众号"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(a, ids[i]));
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_more_wechat).getVisibility());
        loaded(a.findViewById(R.id.tv_img), s.pic("p"));
        assertArrayEquals(new String[] {"取证", "立案", "代理"}, titles(a.findViewById(R.id.law_recycler), R.id.tv_detail_title));
        // The bottom recycler is filled from the reply's shop_list, which holds one entry, 乙律所.
        assertArrayEquals(new String[] {"乙律所"}, titles(a.findViewById(R.id.bottom_detail_recycler), R.id.bottom_detail_title));

        // Tapping the phone opens a confirm dialog, and only pressing 确认 starts the call. The
        // call's data is "tel: " followed by the reply's tel, space included.
        a.findViewById(R.id.tv_tel).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, next.getAction());
        assertEquals("tel: 029", next.getDataString());
        a.findViewById(R.id.tv_address).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(PathAty.class.getName(), next.getComponent().getClassName());
        // Extras the map screen gets, taken from the reply's lat, lnt, address, name and pic.
        String[] keys = {"lat", "lnt", "address", "name", "pic"};
        String[] values = {"34.2", "108.9", "雁塔路1号", "甲律所", s.pic("p")};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], next.getStringExtra(keys[i]));
        }
        // The real_distance view, not tv_distance, opens the court column with the firm's o_id.
        a.findViewById(R.id.real_distance).performClick();
        next = shadowOf(a).getNextStartedActivity();
        assertEquals(Coutrt_ColumnAty.class.getName(), next.getComponent().getClassName());
        assertEquals("9", next.getStringExtra("o_id"));
        // The picture opens the reply's url, and the more-wechat row opens wechat_url.
        a.findViewById(R.id.tv_img).performClick();
        assertEquals("http://127.0.0.1/site", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.linear_more_wechat).performClick();
        assertEquals("http://127.0.0.1/wx", shadowOf(a).getNextStartedActivity().getDataString());

        // the hidden logo's handler: area panel, a picked row reloads the firm (its services replaced)
        a.findViewById(R.id.icon_logo).performClick();
        ListView panel = a.findViewById(R.id.law_area_list);
        TestServer.await(() -> panel.getCount() == 1);
        assertEquals("碑林区", ((TextView) panel.getAdapter().getView(0, null, panel)
                .findViewById(R.id.item_slide_law)).getText().toString());
        // The reload reply keeps only bid and empties wechat. After the pick the services are 投标
        // alone and the more-wechat row is GONE.
        s.reply("Office/office", office("00001000", ""));
        shadowOf(panel).performItemClick(0);
        // Both conditions are awaited, so the checks below run only once the second reply has been
        // bound.
        TestServer.await(() -> s.count("Office/office") == 2
                && a.findViewById(R.id.linear_more_wechat).getVisibility() == View.GONE);
        // The picked row's o_id (11) is sent. district_name is the stored 未央区, not the row's 碑林区
        // or the start extra 雁塔区.
        assertEquals("11", s.last("Office/office").get("o_id"));
        assertEquals("未央区", s.last("Office/office").get("district_name"));
        assertArrayEquals(new String[] {"投标"}, titles(a.findViewById(R.id.law_recycler), R.id.tv_detail_title));
    }

    // rule: one service icon per flag "1", in the code's order
    @Test
    public void lawFirmServices() {
        // All eight flags are set, so every service icon appears.
        s.reply("Office/office", office("11111111", ""));
        Law_firmAty a = start(Law_firmAty.class, "district_name", "雁塔区", "district_id", "9");
        TestServer.await(() -> "甲律所".equals(text(a, R.id.aty_title3_tv_center)));
        RecyclerView icons = a.findViewById(R.id.law_recycler);
        assertArrayEquals(new String[] {"取证", "调档", "组案卷", "立案", "投标", "咨询", "写文书", "代理"},
                titles(icons, R.id.tv_detail_title));
        // Expected drawable for each icon, in the same order as the titles.
        int[] res = {R.drawable.icon_quzheng, R.drawable.icon_diaodang, R.drawable.icon_zuanjuan, R.drawable.icon_lian,
                R.drawable.icon_toubiao, R.drawable.icon_zixun, R.drawable.icon_write_wenshu, R.drawable.icon_daili};
        View[] items = items(icons);
        for (int i = 0; i < res.length; i++) {
            ImageView icon = items[i].findViewById(R.id.tv_detail_img);
            // getCreatedFromResId tells which resource the ImageView's drawable was loaded from.
            assertEquals(res[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void courtColumn() {
        s.reply("Office/column", TestServer.ok("{\"name\":\"案例名\",\"title\":\"案例标题\",\"content\":\"<p>案情</p>\","
                + "\"f_pic\":\"" + s.pic("f") + "\",\"f_url\":\"http://127.0.0.1/f\"}"));
        Coutrt_ColumnAty a = start(Coutrt_ColumnAty.class, "o_id", "9");
        TestServer.await(() -> "案例名".equals(text(a, R.id.court_title)));
        assertEquals("9", s.last("Office/column").get("o_id"));
        assertEquals("法院专栏", text(a, R.id.aty_title3_tv_center));
        assertEquals("案例标题", text(a, R.id.tv_title));
        // The column content reaches the WebView as HTML data, not as a URL.
        assertEquals("<p>案情</p>", html(a, R.id.court_content_web));
        loaded(a.findViewById(R.id.court_img), s.pic("f"));
        a.findViewById(R.id.court_img).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://127.0.0.1/f", next.getDataString());
    }

    @Test
    public void legalAnswers() {
        s.reply("Office/service", TestServer.ok("{\"content\":\"<p>解答</p>\"}"));
        // No extras are needed. setup() runs the activity through create, start and resume.
        LawServiceAty a = Robolectric.buildActivity(LawServiceAty.class).setup().get();
        assertEquals("法律顾问解答", text(a, R.id.aty_title3_tv_center));
        // The WebView gets its HTML only after the reply arrives, so the test waits until html()
        // is not null.
        TestServer.await(() -> html(a, R.id.law_service_wb) != null);
        assertEquals("<p>解答</p>", html(a, R.id.law_service_wb));
    }

    @Test
    public void wechatIntro() {
        // No server reply is involved, because the content comes only from the wechat_content
        // extra, so the checks run right after start.
        WechatIntroduceAty a = start(WechatIntroduceAty.class, "wechat_content", "<p>公众号</p>");
        assertEquals("微信介绍", text(a, R.id.aty_title3_tv_center));
        assertEquals("<p>公众号</p>", html(a, R.id.wechat_web));
    }

    /** An office reply; flags: eight 0/1 in FLAGS order. */
    private String office(String flags, String wechat) {
        // Fixed firm fields plus one shop_list entry. The object is left open so that the flags
        // can be appended.
        StringBuilder b = new StringBuilder("{\"name\":\"甲律所\",\"url\":\"http://127.0.0.1/site\",\"service\":\"诉讼代理\","
                + "\"shop_hours\":\"9:00-18:00\",\"tel\":\"029\",\"address\":\"雁塔路1号\",\"distance\":\"1.2km\","
                + "\"pic\":\"" + s.pic("p") + "\",\"pic_name\":\"法院专栏\",\"wechat_url\":\"http://127.0.0.1/wx\","
                + "\"wechat\":\"" + wechat + "\",\"o_id\":\"9\",\"lat\":\"34.2\",\"lnt\":\"108.9\","
                + "\"shop_list\":[{\"name\":\"乙律所\",\"cover_pic\":\"" + s.pic("s") + "\"}]");
        // Appends "key":"c" for each flag. A flags string shorter than eight characters makes
        // charAt throw StringIndexOutOfBoundsException.
        for (int i = 0; i < FLAGS.length; i++) {
            b.append(",\"").append(FLAGS[i]).append("\":\"").append(flags.charAt(i)).append('"');
        }
        return TestServer.ok(b + "}");
    }

    /**
     * Gives null until the WebView was given data through loadDataWithBaseURL, otherwise the HTML
     * passed there.
     */
    private static String html(Activity a, int id) {
        WebView web = a.findViewById(id);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The recycler's rows, each bound by its adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View[] items(RecyclerView list) {
        // A raw adapter type, so that bindViewHolder accepts the holder. View type 0 is used for
        // every row.
        RecyclerView.Adapter adapter = list.getAdapter();
        View[] views = new View[adapter.getItemCount()];
        for (int i = 0; i < views.length; i++) {
            // A new holder for each position is created and bound without layout, so rows outside
            // any visible area are read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            views[i] = holder.itemView;
        }
        return views;
    }

    private static String[] titles(RecyclerView list, int id) {
        View[] views = items(list);
        String[] texts = new String[views.length];
        for (int i = 0; i < views.length; i++) {
            // Each row must contain a TextView with the given id, or this throws
            // NullPointerException.
            texts[i] = ((TextView) views[i].findViewById(id)).getText().toString();
        }
        return texts;
    }
}
