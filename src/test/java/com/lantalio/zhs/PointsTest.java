/*
 * Robolectric tests for the points-account screens: registering, logging in and out, binding an
 * invitation code, transferring points, resetting passwords, paged lists, the avatar, the amount
 * field and the SMS-code countdown. Each test gets a fresh local AppServer with seeded members
 * such as zhaolei, wangfang and linxiao, and reads its accounts, smsCodes and files maps to check
 * what the screens stored. Steps fill ("text") or tap ("click") views named by id, or press back,
 * grant a permission or answer a result; the activity a step returns is taken as the screen in
 * front.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.zhs.application.AppConfig;
import com.lantalio.zhs.ui.activity.BangDingActivity;
import com.lantalio.zhs.ui.activity.CutActviity;
import com.lantalio.zhs.ui.activity.JiFenActviity;
import com.lantalio.zhs.ui.activity.JiFenHomeActivity;
import com.lantalio.zhs.ui.activity.JiLuListActivity;
import com.lantalio.zhs.ui.activity.SetPwdActivity;
import com.lantalio.zhs.ui.activity.TurnJiFenActivity;
import com.lantalio.zhs.ui.activity.UpdatePwdActivity;
import com.lantalio.zhs.utils.CodeUtil;
import com.lantalio.zhs.utils.SharePerfenceUtil;
import com.lantalio.zhs.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** The older screens' points account, through the start command's steps. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        System.setProperty("zhs.server", server.base());
        // AppConfig.isHaveUser is static, so it is reset before each test; a value left by an
        // earlier test would otherwise carry into this one.
        AppConfig.isHaveUser = false;
    }

    @After
    public void tearDown() {
        System.clearProperty("zhs.server");
        server.stop();
    }

    static Activity step(String step, String... args) throws Exception {
        // The varargs arrive as a list, so one helper serves steps with any number of arguments,
        // such as a view id and the text to type.
        return Start.step(step, Arrays.asList(args));
    }

    static Activity open(Class<? extends Activity> cls) throws Exception {
        return Start.open(cls.getName(), new Intent());
    }

    /** What the screen in front shows, its dialog, the toasts and what left the app. */
    static String shown() {
        return Start.screen(Start.front());
    }

    static Activity login(String user, String pwd) throws Exception {
        // The click's returned screen is what callers check: JiFenHomeActivity when the server
        // accepts the pair, JiFenActviity when it does not.
        open(JiFenActviity.class);
        step("text", "login_name_edt", user);
        step("text", "login_pwd_edt", pwd);
        return step("click", "login_btn");
    }

    JSONObject account(String user) {
        // The server's own record for a user name, showing what the screens actually stored rather
        // than what they display.
        return server.accounts.getJSONObject(user);
    }

    @Test
    public void registerWithTheSmsCodeThenLogInAndLaterByItself() throws Exception {
        open(JiFenActviity.class);
        step("click", "rb_regist_tv");
        step("text", "user_name_edt", "zhangsan");
        step("text", "name_edt", "张三");
        step("text", "pwd_edt", "abc123");
        step("text", "phone_edt", "13900000009");
        // Asking for a code makes the server keep one under "MEMBER_REGISTER/" plus the phone,
        // read back below; a wrong code is tried first and must be refused.
        step("click", "code_btn");
        step("text", "code_edt", "wrong");
        step("click", "regist_btn");
        assertTrue(shown().contains("toast: 验证码错误"));
        step("text", "code_edt", server.smsCodes.getString("MEMBER_REGISTER/13900000009"));
        step("click", "regist_btn");
        assertTrue(shown().contains("toast: 注册成功"));
        // The server holds the Utils.pwdMd5 hash of "abc123", not the plain text.
        assertEquals(Utils.pwdMd5("abc123"), account("zhangsan").getString("password"));

        assertTrue(login("zhangsan", "abc124") instanceof JiFenActviity);
        assertTrue(shown().contains("toast: 用户名或密码错误"));
        // The right password reaches the home screen and saves the user name in shared
        // preferences, which the next open of the login screen uses to go straight home.
        assertTrue(login("zhangsan", "abc123") instanceof JiFenHomeActivity);
        assertTrue(shown().contains("姓        名：张三"));
        assertEquals("zhangsan", SharePerfenceUtil.getUserInfo(RuntimeEnvironment.getApplication()).getUserName());
        // the saved user logs in by itself
        assertTrue(open(JiFenActviity.class) instanceof JiFenHomeActivity);
    }

    @Test
    public void homeShowsTheServersPointsAndListsSharesTheCodeAndLogsOut() throws Exception {
        // zhaolei is seeded with 1200 points, own code YQ0003 and bound to YQ0001; shown() is also
        // the failure message, so a mismatch prints the screen.
        Activity home = login("zhaolei", "123456");
        assertTrue(shown(), shown().contains("1200") && shown().contains("YQ0003") && shown().contains("关  联  码：YQ0001"));
        assertEquals(2, ((ListView) home.findViewById(R.id.jilu_listView)).getAdapter().getCount());
        step("click", "tuijian_tv");
        assertEquals(1, ((ListView) home.findViewById(R.id.tuijian_listView)).getAdapter().getCount());
        // Sharing leaves the app through a chooser whose text carries the member's own code.
        step("click", "fenxiang_ll");
        assertTrue(shown().contains("left the app: android.intent.action.CHOOSER"));
        assertTrue(shown().contains("关联我的邀请码YQ0003"));
        // After the title's right button, out_login_tv logs out: the login screen returns and the
        // saved user name becomes empty.
        step("click", "title_right_rl");
        assertTrue(step("click", "out_login_tv") instanceof JiFenActviity);
        assertEquals("", SharePerfenceUtil.getUserInfo(RuntimeEnvironment.getApplication()).getUserName());
    }

    @Test
    public void anUnboundMemberIsAskedToBindAnInvitationCodeFirst() throws Exception {
        // linxiao has no invitation code bound, so home shows the no-points section and the
        // transfer button leads to binding instead.
        Activity home = login("linxiao", "123456");
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_jifen_ll).getVisibility());
        step("click", "zhuanrang_tv");
        assertTrue(step("click", "bangding_btn") instanceof BangDingActivity);
        // YQ0001 is linxiao's own code and is refused; YQ0002 is then accepted, stored on the
        // server, and switches home to the points section showing 500.
        step("text", "yaoqingma_edt", "YQ0001");
        step("click", "ok_btn");
        assertTrue(shown().contains("toast: 不能绑定自己的邀请码"));
        step("text", "yaoqingma_edt", "YQ0002");
        assertTrue(step("click", "ok_btn") instanceof JiFenHomeActivity);
        assertEquals("YQ0002", account("linxiao").getString("recommendCode"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.have_jifen_ll).getVisibility());
        assertTrue(shown().contains("500"));
    }

    @Test
    public void aTransferNeedsThePaymentPasswordAndMovesThePoints() throws Exception {
        // wangfang has no payment password yet, so the transfer is refused at confirmation until
        // one is set.
        login("wangfang", "123456");
        assertTrue(step("click", "zhuanrang_tv") instanceof TurnJiFenActivity);
        step("text", "user_name_edt", "zhaolei");
        step("text", "jifen_number_edt", "30.5");
        step("text", "pwd_edt", "112233");
        // ok_btn looks the recipient up and shows their name and phone for confirmation.
        step("click", "ok_btn");
        assertTrue(shown().contains("赵磊") && shown().contains("13800000003"));
        step("click", "bangding_btn");
        assertTrue(shown().contains("toast: 请先设置交易密码"));

        assertTrue(step("click", "updet_pwd_tv") instanceof SetPwdActivity);
        step("click", "code_btn");
        // The payment-password code is kept under "MEMBER_PAYPASSWORD/" plus wangfang's phone.
        step("text", "code_edt", server.smsCodes.getString("MEMBER_PAYPASSWORD/13800000002"));
        step("text", "pwd_edt", "112233");
        step("text", "repwd_edt", "112233");
        step("click", "ok_btn");
        assertEquals(Utils.pwdMd5("112233"), account("wangfang").getString("payPassword"));
        // Back on the transfer screen the recipient and amount are not typed again; the next two
        // clicks confirm the same 30.5.
        assertTrue(step("click", "ok_btn") instanceof TurnJiFenActivity);

        step("click", "ok_btn");
        step("click", "bangding_btn");
        assertTrue(shown().contains("30.5"));
        assertTrue(step("click", "ok_btn") instanceof JiFenHomeActivity);
        // wangfang keeps 49.5, so the account held 49.5 + 30.5 = 80 before, and zhaolei goes from
        // 1200 to 1200 + 30.5 = 1230.5.
        assertEquals("49.5", account("wangfang").getString("integral"));
        assertEquals("1230.5", account("zhaolei").getString("integral"));
        assertTrue(shown().contains("49.5"));
    }

    @Test
    public void theLoginPasswordIsResetWithAnSmsCode() throws Exception {
        open(JiFenActviity.class);
        // On the login screen updet_pwd_tv opens UpdatePwdActivity, while on the transfer screen
        // the same id opened SetPwdActivity.
        assertTrue(step("click", "updet_pwd_tv") instanceof UpdatePwdActivity);
        step("text", "user_name_edt", "wangfang");
        step("text", "phone_number_edt", "13800000002");
        step("click", "code_btn");
        step("text", "code_edt", "wrong");
        step("text", "pwd_edt", "newpass1");
        step("text", "repwd_edt", "newpass1");
        step("click", "ok_btn");
        assertTrue(shown().contains("toast: 验证码错误"));
        step("text", "code_edt", server.smsCodes.getString("MEMBER_FORGETPASSWORD/13800000002"));
        step("click", "ok_btn");
        // A last ok_btn returns to the login screen, where the old password now fails and the new
        // one logs in.
        assertTrue(step("click", "ok_btn") instanceof JiFenActviity);
        assertTrue(login("wangfang", "123456") instanceof JiFenActviity);
        assertTrue(login("wangfang", "newpass1") instanceof JiFenHomeActivity);
    }

    @Test
    public void theRecordListLoadsMoreAtItsEndAndSearches() throws Exception {
        login("zhaolei", "123456");
        Activity records = step("click", "look_more_jilu_tv");
        assertTrue(records instanceof JiLuListActivity);
        ListView list = records.findViewById(R.id.jifen_jilu_list);
        // The first page holds 20 rows, so selecting row 19, the last, and following the screen
        // loads page 2, which adds 2 rows for 22.
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        Start.follow(records);
        assertEquals(22, list.getAdapter().getCount());
        assertTrue(server.received.stream().anyMatch(r -> r.uri.startsWith("/zhsapp/transfer/list") && r.uri.contains("page=2")));
        step("text", "search_edt", "林晓");
        step("click", "title_right_rl");
        // Searching for 林晓 replaces the list with the 7 matching records.
        assertEquals(7, list.getAdapter().getCount());
    }

    @Test
    public void aListsNextPageIsAskedForOnceWhileItsAnswerIsOnTheWay() throws Exception {
        // 21 new members bound to zhaolei's code YQ0003, with phones 13900001010 to 13900001030,
        // give the recommendation list 1 + 21 = 22 rows, so it too has a second page of 2.
        for (int i = 0; i < 21; i++) {
            server.accounts.put("m" + i, new JSONObject().fluentPut("name", "会员" + i)
                    .fluentPut("cellphone", "139000010" + (10 + i)).fluentPut("recommendCode", "YQ0003"));
        }
        login("zhaolei", "123456");
        scrollToEndTwice(step("click", "look_more_jilu_tv"), R.id.jifen_jilu_list, "/zhsapp/transfer/list");
        // Back to home first, since the recommendation list is reached from its own tab there.
        step("back");
        step("click", "tuijian_tv");
        scrollToEndTwice(step("click", "look_more_tuijian_tv"), R.id.tuijian_list, "/zhsapp/recommend/list");
    }

    /** The list's end shows, and again 150 ms later, before the second page's answer is handled. */
    void scrollToEndTwice(Activity screen, int id, String path) throws Exception {
        ListView list = screen.findViewById(id);
        for (int i = 0; i < 2; i++) {
            // Each pass selects row 19, the last of the first page, then measures and lays the
            // list out at its present size so the selection is applied.
            list.setSelection(19);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            // The pause keeps the page-2 request in flight while the end is reached a second time.
            Thread.sleep(150);
        }
        Start.follow(screen);
        assertEquals(22, list.getAdapter().getCount());
        // Two arrivals at the end must produce a single page=2 request, and the list gains only
        // the 2 rows once.
        assertEquals(1, server.received.stream().filter(r -> r.uri.startsWith(path) && r.uri.contains("page=2")).count());
    }

    @Test
    public void aNewAvatarIsPickedCroppedAndUploaded() throws Exception {
        String picture = "file://" + new File("src/main/res/mipmap/zhs_logo1.png").getAbsolutePath();
        login("zhaolei", "123456");
        // the storage permission first; the screen asks again on the next tap
        step("click", "user_icon_img");
        // After user_icon_img, out_login_tv starts picking a picture rather than logging out; the
        // first tap asks for the storage permission, and only after "allow" and a second tap does
        // GET_CONTENT leave the app.
        step("click", "out_login_tv");
        step("allow");
        step("click", "user_icon_img");
        step("click", "out_login_tv");
        assertTrue(shown().contains("left the app: android.intent.action.GET_CONTENT"));
        // -1 is Activity.RESULT_OK, and the picture's file URI comes back as the picked content,
        // which opens the crop screen.
        assertTrue(step("answer", "-1", picture) instanceof CutActviity);
        assertTrue(step("click", "cutBtn") instanceof JiFenHomeActivity);
        assertTrue(shown().contains("toast: 头像设置成功"));
        String portrait = account("zhaolei").getString("portrait");
        // The server keeps the portrait as "files/" plus a key of its files map; substring(6)
        // drops that six-character prefix.
        assertTrue(portrait, portrait.startsWith("files/") && server.files.containsKey(portrait.substring(6)));
        // cancelling the crop uploads nothing
        step("click", "user_icon_img");
        step("click", "out_login_tv");
        step("answer", "-1", picture);
        assertTrue(step("click", "cancelBtn") instanceof JiFenHomeActivity);
        // Cancelling the crop returns home without another upload, so the map still holds the one
        // file.
        assertEquals(1, server.files.size());
    }

    @Test
    public void theAmountFieldGroupsThousandsAndKeepsTwoDecimals() throws Exception {
        EditText amount = open(TurnJiFenActivity.class).findViewById(R.id.jifen_number_edt);
        amount.setText("1234567.891");
        // The third decimal is dropped and commas group the thousands: "1234567.891" shows as
        // 1,234,567.89.
        assertEquals("1,234,567.89", amount.getText().toString());
        amount.setText("123456789012");
        // Twelve digits are cut to the first ten, 1234567890, before grouping.
        assertEquals("1,234,567,890", amount.getText().toString());
        amount.setText("1a2.3.4");
        // The letter and the second point are dropped: "1a2.3.4" becomes "12.34".
        assertEquals("12.34", amount.getText().toString());
    }

    @Test
    public void aCodeRequestStartsOneCountdownThatGoesOnInTheOtherScreens() throws Exception {
        open(JiFenActviity.class);
        step("click", "rb_regist_tv");
        step("text", "phone_edt", "13900000009");
        // Threads already running are noted so that only those the tap starts are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Button code = step("click", "code_btn").findViewById(R.id.code_btn);
        assertFalse(code.isEnabled());
        // one countdown thread: two would tick twice a second
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getClass().getEnclosingClass() == CodeUtil.class).count());
        // the end time is kept: a code button opened meanwhile counts down too
        Button other = open(UpdatePwdActivity.class).findViewById(R.id.code_btn);
        // The other screen's button is disabled and shows the remaining seconds without any code
        // request of its own.
        assertFalse(other.isEnabled());
        assertTrue(other.getText().toString().endsWith("秒后重新获取"));
    }
}
