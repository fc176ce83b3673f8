/*
 * Robolectric tests for the app's main screens, each run against a new test server that is built
 * before and closed after every test. A test gives the server its replies by endpoint, builds an
 * activity and waits for the asynchronous results to reach the views. It then clicks and checks
 * the next started intent, the latest toast or dialog, stored preferences and the recorded
 * requests. assertOpens and loaded are the shared checks.
 */
package com.Alsavo.fxw;

import static com.Alsavo.fxw.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Alsavo.fx.broad.MyBroadCasr;
import com.Alsavo.fxw.law.LawAty;
import com.Alsavo.fxw.util.PreferenceUtil;
import com.Alsavo.fxw.widget.XCSlideView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private TestServer s;

    @Before
    public void start() throws Exception {
        // A new server per test keeps replies and recorded calls from carrying over into the next
        // test.
        s = new TestServer();
    }

    @After
    public void stop() {
        s.close();
    }

    @Test
    public void splashOpensMainAfterThreeSeconds() {
        SplashAty a = Robolectric.buildActivity(SplashAty.class).setup().get();
        // The app name shows at once, while nothing has been started yet.
        assertNotNull(find(a.getWindow().getDecorView(), a.getString(R.string.app_name)));
        assertNull(shadowOf(a).peekNextStartedActivity());
        // The splash finishing itself marks the hand-over; the started screen is checked only
        // after that.
        TestServer.await(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashLeftWithinThreeSecondsOpensNothing() throws Exception {
        // The screen is paused, stopped and destroyed right after setup, so it is gone long before
        // its delay ends.
        SplashAty a = Robolectric.buildActivity(SplashAty.class).setup().pause().stop().destroy().get();
        // Sleeping 3.5 seconds passes the three-second delay, so any start still scheduled would
        // be due before the check.
        Thread.sleep(3500);
        idle();
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    /** Tiles go by id, not by row order; ids other than 1 and 2 are ignored. */
    @Test
    public void homeShowsLogoAndTilesAndOpensScreens() {
        s.reply("AboutUs/logo", TestServer.ok("\"" + s.pic("logo") + "\""));
        // Rows come in the order id 2, 7, 1, so filling the tiles by position would put B first
        // and fail the checks below.
        s.reply("Index/index", TestServer.ok("[{\"id\":\"2\",\"name\":\"B\",\"ad_pic\":\"" + s.pic("b")
                + "\"},{\"id\":\"7\",\"name\":\"X\",\"ad_pic\":\"" + s.pic("x") + "\"},{\"id\":\"1\",\"name\":\"A\",\"ad_pic\":\""
                + s.pic("a") + "\"}]"));
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView logo = a.findViewById(R.id.img_icon);
        ImageView img1 = a.findViewById(R.id.img1);
        ImageView img2 = a.findViewById(R.id.img2);
        // Waits for the logo and both tiles together, since each picture loads on its own.
        TestServer.await(() -> loaded(logo) && loaded(img1) && loaded(img2));
        // The logo URL is also kept in preferences.
        assertEquals(s.pic("logo"), PreferenceUtil.readString(a, PreferenceUtil.sp_logo));
        assertEquals("「A」", text(a, R.id.tv_index1));
        assertEquals("「B」", text(a, R.id.tv_index2));
        // Each tile's tag is its own picture URL, so id 1 lands on img1 and id 2 on img2.
        assertEquals(s.pic("a"), img1.getTag());
        assertEquals(s.pic("b"), img2.getTag());
        assertOpens(a, R.id.aty_icon_right_img, SettingAty.class);
        assertOpens(a, R.id.img1, MessageInfoDetailAty.class);
        assertOpens(a, R.id.img2, LawAty.class);
        assertOpens(a, R.id.tv_collect, CollectAty.class);
    }

    @Test
    public void platformMenuOnHomeAndTeaRooms() {
        s.reply("AboutUs/introduce", TestServer.ok("{\"microblog\":\"wb\",\"microblog_url\":\"\",\"url\":\"http://127.0.0.1/shop\","
                + "\"list\":[{\"pic\":\"" + s.pic("p") + "\",\"name\":\"P1\"},{\"pic\":\"" + s.pic("q") + "\",\"name\":\"P2\"}]}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same side menu is checked on the home screen and on the tea room screen, each opened
        // by its own icon.
        checkMenu(main, R.id.img_icon);
        // Exactly one notice request is made across home screen setup and opening its menu.
        assertEquals(1, s.count("AboutUs/notice"));
        checkMenu(Robolectric.buildActivity(MessageInfoDetailAty.class).setup().get(), R.id.icon_img);
    }

    private void checkMenu(Activity a, int icon) {
        TextView link = a.findViewById(R.id.tv_link);
        // The menu is reached as the link's grandparent, so the test relies on that layout
        // nesting.
        XCSlideView menu = (XCSlideView) link.getParent().getParent();
        assertFalse(menu.isShow());
        a.findViewById(icon).performClick();
        assertTrue(menu.isShow());
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The link is filled by the asynchronous introduce reply, so it is awaited before the list
        // is counted.
        TestServer.await(() -> "http://127.0.0.1/shop".equals(link.getText().toString()));
        RecyclerView strip = a.findViewById(R.id.main_recycler);
        assertEquals(2, strip.getAdapter().getItemCount());
        assertEquals("wb", text(a, R.id.tv_weibo));
        link.performClick();
        // The link opens the shop URL through ACTION_VIEW.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/shop", view.getDataString());
        a.findViewById(R.id.tv_weibo).performClick();
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        assertOpens(a, R.id.tv_notice, NoticeAty.class);
        assertOpens(a, R.id.tv_comment, LeaveMessageAty.class);
    }

    @Test
    public void noticeShowsHtml() {
        s.reply("AboutUs/notice", TestServer.ok("\"<p>公告内容</p>\""));
        NoticeAty a = Robolectric.buildActivity(NoticeAty.class).setup().get();
        WebView web = a.findViewById(R.id.web_notice);
        TestServer.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>公告内容</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("公告", text(a, R.id.aty_title3_tv_center));
    }

    @Test
    public void leaveMessageSendsAndCloses() {
        // This body is not passed through ok(), and it carries flag and message at the top level.
        s.reply("FeedBack/addFeedback", "{\"flag\":\"success\",\"message\":\"留言成功\"}");
        LeaveMessageAty a = Robolectric.buildActivity(LeaveMessageAty.class).setup().get();
        submit(a, "好地方", "13812345678");
        // A successful send closes the screen and toasts the server's message.
        TestServer.await(a::isFinishing);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("好地方", s.last("FeedBack/addFeedback").get("content"));
        assertEquals("13812345678", s.last("FeedBack/addFeedback").get("phone"));
    }

    /** Empty content, empty phone, bad phone: each shows its tip and sends nothing. */
    @Test
    public void leaveMessageRefusals() throws Exception {
        LeaveMessageAty a = Robolectric.buildActivity(LeaveMessageAty.class).setup().get();
        submit(a, "", "13812345678");
        assertEquals("请输入要提交的内容", ShadowToast.getTextOfLatestToast());
        submit(a, "好地方", "");
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits starting with 12 must still be refused.
        submit(a, "好地方", "12812345678");
        assertEquals("请检查手机号", ShadowToast.getTextOfLatestToast());
        // Gives any stray background request time to arrive before checking that none was
        // recorded.
        Thread.sleep(300);
        assertTrue(s.calls.isEmpty());
        assertFalse(a.isFinishing());
    }

    /**
     * Both fields are set on every call, so one case's input never carries into the next.
     */
    private void submit(Activity a, String content, String phone) {
        ((EditText) a.findViewById(R.id.edit_content)).setText(content);
        ((EditText) a.findViewById(R.id.ed_opphone)).setText(phone);
        a.findViewById(R.id.tv_submit).performClick();
    }

    @Test
    public void settingsOpenAboutUsAndHotLine() {
        SettingAty a = Robolectric.buildActivity(SettingAty.class).setup().get();
        assertOpens(a, R.id.tv_about_us, AboutUsAty.class);
        assertOpens(a, R.id.tv_hot_line, HotLineAty.class);
    }

    @Test
    public void aboutUsShowsCompany() {
        // The company logo is checked with the same one-pixel test.
        s.reply("AboutUs/aboutUs", TestServer.ok("{\"com_logo\":\"" + s.pic("c") + "\",\"app_name\":\"峰行网\","
                + "\"company\":\"某公司\",\"copy_title\":\"© 2016\"}"));
        AboutUsAty a = Robolectric.buildActivity(AboutUsAty.class).setup().get();
        ImageView logo = a.findViewById(R.id.app_logo);
        TestServer.await(() -> loaded(logo));
        assertEquals("峰行网", text(a, R.id.app_name));
        assertEquals("某公司", text(a, R.id.tv_company));
        assertEquals("© 2016", text(a, R.id.tv_up));
    }

    @Test
    public void hotLineShowsContactsAndCalls() {
        s.reply("AboutUs/service", TestServer.ok("{\"service_tel\":\"4001234\",\"tel_time\":\"9:00-18:00\",\"email\":\"a@b.c\","
                + "\"email_address\":\"信箱1\",\"postcode\":\"100000\",\"receiver\":\"张三\"}"));
        HotLineAty a = Robolectric.buildActivity(HotLineAty.class).setup().get();
        // The call button shows the service number once the reply has been applied.
        TestServer.await(() -> "4001234".equals(text(a, R.id.btn_mine_call)));
        assertEquals("9:00-18:00", text(a, R.id.tv_mine_hours));
        assertEquals("客服邮箱: a@b.c", text(a, R.id.tv_call_email));
        assertEquals("信箱地址: 信箱1", text(a, R.id.tv_call_xinxiang));
        assertEquals("邮编: 100000", text(a, R.id.tc_call_youbian));
        assertEquals("收信人: 张三", text(a, R.id.tv_call_shouxin));
        a.findViewById(R.id.btn_mine_call).performClick();
        // Calling first asks in a dialog that shows the tel: URI; confirming starts ACTION_CALL
        // with that same URI, space included.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, "tel: 4001234"));
        find(dialog, "确认").performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: 4001234", call.getDataString());
    }

    @Test
    public void broadcastReceiverRegisteredForCwx() {
        // The first receiver resolved for this action must be MyBroadCasr.
        assertEquals(MyBroadCasr.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent("com.Alsavo.cwx"), 0).get(0).activityInfo.name);
    }

    @Test
    public void serverNotAnsweringShowsToast() {
        // The server is closed before the screen starts, so the screen's request cannot connect.
        s.close();
        Robolectric.buildActivity(AboutUsAty.class).setup();
        TestServer.await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        // The last dialog shown must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void assertOpens(Activity a, int id, Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call checks only the
        // latest click.
        a.findViewById(id).performClick();
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Shows the server's 1x1 picture (the layouts' own pictures are bigger). */
    private static boolean loaded(ImageView v) {
        // getDrawable can be null before any image is set, so it is checked first.
        return v.getDrawable() != null && v.getDrawable().getIntrinsicWidth() == 1;
    }
}
