/*
 * Robolectric tests for the shop detail and features screens. Before each test a fresh test server
 * starts, and preferences are seeded with an area name and a collect list holding shop 3.
 * detailAty() opens shop 7 of class 3, features() opens the features screen for shop 7 with HTML
 * under one extra, and detail() builds the scripted shop reply. The tests check rendered fields,
 * feature icons, collect toggling in shared preferences, call confirmation, route extras, and the
 * share panels before and after client packages are installed.
 */
package com.Alsavo.fxw;

import static com.Alsavo.fxw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Shop detail, share panels, features. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * The endpoint path shared by every scripted detail reply and by the checks on what was sent.
     */
    private static final String DETAIL = "Company/companyDetail";
    private TestServer s;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        s = new TestServer();
        ctx = RuntimeEnvironment.getApplication();
        // The area name appears beside the shop name in the detail title bar.
        PreferenceUtil.write(ctx, PreferenceUtil.sp_area_name, "武汉");
        // Collecting shop 7 from this state appends it after a comma, giving 3,7; removing it
        // restores 3.
        ctx.getSharedPreferences("COLLECT", 0).edit().putString("history_collect", "3").commit();
    }

    @After
    public void tearDown() {
        s.close();
    }

    @Test
    public void shopDetailShowsReplyAndOpensLinksAndMenu() {
        // The second entry has no cover_pic and must still be listed.
        s.reply(DETAIL, detail("\"shop_list\":[{\"name\":\"推荐1\",\"cover_pic\":\"" + s.pic("c1")
                + "\"},{\"name\":\"推荐2\"}]"));
        DetailAty a = detailAty().get();
        View strip = a.findViewById(R.id.bottom_recycler);
        // Waits until both recommended names are shown in the bottom strip.
        TestServer.await(() -> shown(strip, R.id.bottom_detail_title).size() == 2);
        // The request carries the com_id and class_id from the intent extras, 7 and 3.
        assertEquals("7 3", s.last(DETAIL).get("com_id") + " " + s.last(DETAIL).get("class_id"));
        assertEquals("茶馆A 武汉", text(a, R.id.aty_title3_tv_center) + " " + text(a, R.id.aty_title3_tv_right2));
        // With these fields the coffee block shows and the enterprise block stays hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_coffee).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linear_enterprise).getVisibility());
        // Joined with bars so one assertion covers every field; consume 50 shows as 50 with the
        // currency unit appended.
        assertEquals("9-21|50元|路1号|茶点|静心|品牌|产品|027-1234|标题", text(a, R.id.tv_time) + "|"
                + text(a, R.id.tv_money) + "|" + text(a, R.id.tv_address) + "|" + text(a, R.id.tv_special) + "|"
                + text(a, R.id.tv_idea) + "|" + text(a, R.id.tv_brand) + "|" + text(a, R.id.tv_product) + "|"
                + text(a, R.id.tv_phone) + "|" + text(a, R.id.tv_title));
        assertEquals(Arrays.asList("推荐1", "推荐2"), shown(strip, R.id.bottom_detail_title));
        // The price row opens per_url through ACTION_VIEW.
        a.findViewById(R.id.tv_price).performClick();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW + " http://127.0.0.1/per", view.getAction() + " " + view.getDataString());
        // The logo icon opens the side menu, whose rows start the settings and message screens.
        a.findViewById(R.id.icon_logo).performClick();
        assertTrue(((XCSlideView) menu(a)).isShow());
        menu(a).findViewById(R.id.linear_setting).performClick();
        assertEquals(SettingAty.class.getName(), next(a).getComponent().getClassName());
        menu(a).findViewById(R.id.linear_leave).performClick();
        assertEquals(LeaveMessageAty.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void featureIconsFollowFlagsEqualToOneInCodeOrder() {
        // is_cake 0 and is_animal 2 are both off, because only the value 1 turns a feature on.
        s.reply(DETAIL, detail("\"is_pick\":\"1\",\"is_eat\":\"1\",\"is_cake\":\"0\",\"is_animal\":\"2\","
                + "\"is_coffe\":\"1\",\"is_book\":\"1\",\"shop_list\":[]"));
        DetailAty a = detailAty().get();
        View icons = a.findViewById(R.id.tv_recycler);
        settle(s, DETAIL, 2);
        // The shown order is book, coffee, eating, picking: the screen's own order, not the
        // reply's key order.
        assertEquals(Arrays.asList("书店", "咖啡", "餐饮", "采摘"), shown(icons, R.id.tv_detail_title));
        List<Integer> res = new ArrayList<>();
        // Each icon's drawable must come from the matching resource, position by position.
        for (View v : views(icons, R.id.tv_detail_img)) {
            res.add(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList(R.drawable.icon_bookstore, R.drawable.icon_detail_coffee, R.drawable.icon_eat,
                R.drawable.icon_pick), res);
    }

    @Test
    public void wechatRowShownOnlyWhenNamed() {
        s.reply(DETAIL, detail("\"wechat\":\"茶公众号\",\"wechat_url\":\"http://127.0.0.1/wx\",\"shop_list\":[]"));
        ActivityController<DetailAty> c = detailAty();
        DetailAty a = c.get();
        View row = a.findViewById(R.id.linear_more_wechat);
        settle(s, DETAIL, 2);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("茶公众号", text(a, R.id.tv_name_wechat));
        row.performClick();
        assertEquals("http://127.0.0.1/wx", next(a).getDataString());
        // A second reply with an empty wechat name, fetched again after pause and resume, must
        // hide the row.
        s.reply(DETAIL, detail("\"wechat\":\"\",\"shop_list\":[]"));
        c.pause().resume();
        TestServer.await(() -> row.getVisibility() == View.GONE);
    }

    @Test
    public void phoneAsksThenCalls() {
        s.reply(DETAIL, detail("\"shop_list\":[]"));
        DetailAty a = detailAty().get();
        // The phone text appearing marks the reply as applied.
        TestServer.await(() -> text(a, R.id.tv_phone).length() > 0);
        a.findViewById(R.id.linear_phone).performClick();
        // The page's phone row and the menu's phone row must both ask before calling the same
        // number.
        assertCall(a, "tel: 027-1234");
        menu(a).findViewById(R.id.linear_phone).performClick();
        assertCall(a, "tel: 027-1234");
    }

    @Test
    public void addressOpensRouteWithPlace() {
        s.reply(DETAIL, detail("\"shop_list\":[]"));
        DetailAty a = detailAty().get();
        TestServer.await(() -> text(a, R.id.tv_address).length() > 0);
        a.findViewById(R.id.address_relat).performClick();
        Intent i = next(a);
        assertEquals(PathAty.class.getName(), i.getComponent().getClassName());
        // Latitude, longitude, name, address and picture go to the route screen as string extras
        // taken from the shop data.
        assertEquals("30.6 114.4 茶馆A 路1号 " + s.pic("big"), i.getStringExtra("lat") + " " + i.getStringExtra("lnt")
                + " " + i.getStringExtra("name") + " " + i.getStringExtra("address") + " " + i.getStringExtra("pic"));
    }

    @Test
    public void collectToggleAddsAndRemovesIdWithLabelAndIcon() {
        s.reply(DETAIL, detail("\"shop_list\":[]"));
        DetailAty a = detailAty().get();
        TextView collect = menu(a).findViewById(R.id.tv_collect);
        // The top compound drawable is set once the collect state is known, so the test waits for
        // it.
        TestServer.await(() -> collect.getCompoundDrawables()[1] != null);
        // Shop 7 is not in the list 3, so the label offers to collect; two clicks add and then
        // remove it, restoring 3.
        assertCollect(collect, "收藏", R.drawable.icon_collect3, "3");
        collect.performClick();
        assertCollect(collect, "已收藏", R.drawable.icon_yet_collect, "3,7");
        collect.performClick();
        assertCollect(collect, "收藏", R.drawable.icon_collect3, "3");
    }

    /** Shop 7 with "17,7,71" stored: only the whole id 7 counts, in DetailAty and FeaturesAty. */
    @Test
    public void collectToggleMatchesWholeIdsOnly() {
        ctx.getSharedPreferences("COLLECT", 0).edit().putString("history_collect", "17,7,71").commit();
        s.reply(DETAIL, detail("\"shop_list\":[]"));
        DetailAty a = detailAty().get();
        TextView collect = menu(a).findViewById(R.id.tv_collect);
        TestServer.await(() -> collect.getCompoundDrawables()[1] != null);
        assertCollect(collect, "已收藏", R.drawable.icon_yet_collect, "17,7,71");
        collect.performClick();
        // Removing drops only the middle entry; adding again appends 7 at the end, so the order
        // becomes 17,71,7.
        assertCollect(collect, "收藏", R.drawable.icon_collect3, "17,71");
        collect.performClick();
        assertCollect(collect, "已收藏", R.drawable.icon_yet_collect, "17,71,7");
        // Resets the store so the features screen starts from the same list.
        ctx.getSharedPreferences("COLLECT", 0).edit().putString("history_collect", "17,7,71").commit();
        TextView first = menu(features("1", "per_content")).findViewById(R.id.tv_collect);
        assertCollect(first, "已收藏", R.drawable.icon_yet_collect, "17,7,71");
        first.performClick();
        assertCollect(first, "收藏", R.drawable.icon_collect3, "17,71");
        // A freshly opened features screen reads the stored list again and agrees with the earlier
        // removal.
        TextView reopened = menu(features("1", "per_content")).findViewById(R.id.tv_collect);
        assertCollect(reopened, "收藏", R.drawable.icon_collect3, "17,71");
        reopened.performClick();
        assertCollect(reopened, "已收藏", R.drawable.icon_yet_collect, "17,71,7");
    }

    @Test
    public void sharePanelsShareOnlyWithClientInstalledAndToastResults() {
        s.reply(DETAIL, detail("\"shop_list\":[]"));
        // Both screens are driven through the same share steps.
        Activity[] screens = {detailAty().get(), features("1", "per_content")};
        for (Activity a : screens) {
            menu(a).findViewById(R.id.linear_share).performClick();
            assertEquals(View.VISIBLE, menu(a).findViewById(R.id.linear_bottom).getVisibility());
            // With no client package installed, each share row only toasts a prompt to install the
            // client.
            tap(a, R.id.linear_weixin, "请下载并安装微信客户端");
            tap(a, R.id.linear_friends, "请下载并安装微信客户端");
            tap(a, R.id.linear_qq, "请下载并安装QQ客户端");
            tap(a, R.id.linear_weibo, "敬请期待");
        }
        // Installing these two packages in the shadow package manager makes the clients count as
        // present.
        for (String pkg : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(ctx.getPackageManager()).installPackage(info);
        }
        for (Activity a : screens) {
            // With the clients present, sharing is attempted and, under test, ends in the failure
            // toast.
            tap(a, R.id.linear_weixin, "分享失败");
            tap(a, R.id.linear_friends, "分享失败");
            tap(a, R.id.linear_qq, "分享失败");
            // The screens themselves are the ShareSDK listeners: cancel toasts and keeps the
            // screen open, while completion toasts with the platform name and finishes it.
            PlatformActionListener l = (PlatformActionListener) a;
            l.onCancel(ShareSDK.getPlatform(Wechat.NAME), 9);
            idle();
            assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            l.onComplete(ShareSDK.getPlatform(QZone.NAME), 9, new HashMap<>());
            idle();
            assertEquals("QQ空间分享成功", ShadowToast.getTextOfLatestToast());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void featuresShowTitleAndHtmlByFromWithCollectAndHotline() {
        ctx.getSharedPreferences("COLLECT", 0).edit().putString("history_collect", "3,7").commit();
        // Each row holds the from value, the extra key that carries the HTML, and the expected
        // title; from 2 and 3 share a key and a title.
        String[][] cases = {{"1", "per_content", "人均消费"}, {"2", "special_food_content", "推荐"},
                {"3", "special_food_content", "推荐"}, {"4", "cut_product", "产品"}, {"5", "cut_brand", "品牌"}};
        FeaturesAty a = null;
        for (String[] c : cases) {
            a = features(c[0], c[1]);
            assertEquals(c[2], text(a, R.id.aty_title3_tv_center));
            WebView web = a.findViewById(R.id.feature_web);
            // The WebView gets exactly the HTML put in the extra.
            assertEquals("<p>" + c[1] + "</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        }
        // a here is the last screen opened, the one with from 5.
        TextView collect = menu(a).findViewById(R.id.tv_collect);
        assertCollect(collect, "已收藏", R.drawable.icon_yet_collect, "3,7");
        collect.performClick();
        assertCollect(collect, "收藏", R.drawable.icon_collect3, "3");
        collect.performClick();
        assertCollect(collect, "已收藏", R.drawable.icon_yet_collect, "3,7");
        // The phone row on this screen calls a fixed number.
        menu(a).findViewById(R.id.linear_phone).performClick();
        assertCall(a, "tel: 000-00000000");
    }

    /**
     * Builds the detail screen through setup and returns the controller, so a test can drive later
     * lifecycle steps.
     */
    private ActivityController<DetailAty> detailAty() {
        Intent i = new Intent(ctx, DetailAty.class).putExtra("com_id", "7").putExtra("class_id", "3")
                .putExtra("name", "茶馆A");
        return Robolectric.buildActivity(DetailAty.class, i).setup();
    }

    private FeaturesAty features(String from, String key) {
        Intent i = new Intent(ctx, FeaturesAty.class).putExtra("from", from).putExtra("com_id", "7")
                .putExtra(key, "<p>" + key + "</p>");
        return Robolectric.buildActivity(FeaturesAty.class, i).setup().get();
    }

    /**
     * Holds the fixed shop fields common to every test, with more spliced in as extra JSON
     * members; more must not be empty, or a trailing comma would remain.
     */
    private String detail(String more) {
        return TestServer.ok("{\"com_id\":\"7\",\"tel\":\"027-1234\",\"shop_hours\":\"9-21\",\"consume\":\"50\","
                + "\"address\":\"路1号\",\"special_food_content\":\"茶点\",\"idea\":\"静心\",\"brand_content\":\"品牌\","
                + "\"product\":\"产品\",\"title\":\"标题\",\"name\":\"茶馆A\",\"lat\":\"30.6\",\"lnt\":\"114.4\","
                + "\"per_url\":\"http://127.0.0.1/per\",\"pic\":\"" + s.pic("big") + "\"," + more + "}");
    }

    private void assertCollect(TextView collect, String label, int icon, String stored) {
        assertEquals(label, collect.getText().toString());
        // Index 1 of getCompoundDrawables is the top drawable.
        assertEquals(icon, shadowOf(collect.getCompoundDrawables()[1]).getCreatedFromResId());
        // Reads the raw stored list, which is null if the key is absent.
        assertEquals(stored, ctx.getSharedPreferences("COLLECT", 0).getString("history_collect", null));
    }

    private static void assertCall(Activity a, String tel) {
        // Reads the newest dialog, checks that it shows the tel: text, confirms, and expects
        // ACTION_CALL with that same URI.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, tel));
        find(dialog, "确认").performClick();
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL + " " + tel, call.getAction() + " " + call.getDataString());
    }

    private static void tap(Activity a, int id, String toast) {
        // Counting toasts before the click proves that this click made exactly one new toast,
        // rather than an older toast still lingering.
        int n = ShadowToast.shownToastCount();
        menu(a).findViewById(id).performClick();
        idle();
        assertEquals(n + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
