/*
 * Robolectric tests of the complaint, history and search screens, each run against a local
 * AppServer set in the zhs.server property. The screens are driven through Start: open returns the
 * opened activity, front the one in front, and step sends a named action with string arguments
 * such as a view name and its text. Assertions read the rows shown and what the server recorded,
 * such as complaints, uploaded files, scans and deleted history entries.
 */
package com.lantalio.zhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.zhs.ui.activity.ComplaintsActivity;
import com.lantalio.zhs.ui.activity.ComplaintsResounActivity;
import com.lantalio.zhs.ui.activity.HistoryActivity;
import com.lantalio.zhs.ui.activity.PlusImageActivity;
import com.lantalio.zhs.ui.activity.SearchActivity;
import com.lantalio.zhs.ui.activity.WebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {
    /**
     * The relative path resolves against the working directory, so the tests must run from the
     * module root.
     */
    static final String PNG = "file://" + new File("src/main/res/mipmap/lsuccess.png").getAbsolutePath();
    AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start(0);
        System.setProperty("zhs.server", server.base());
        // Both storage permissions are held before each screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("zhs.server");
        server.stop();
    }

    void step(String step, String... args) throws Exception {
        // Varargs become the step's argument list; step("text", "user_phone_edt", "13812345678")
        // passes a view name and its text.
        Start.step(step, Arrays.asList(args));
    }

    /** Taps the item at position (the last one when -1) of the list or grid with that id in front. */
    static void tapItem(int listId, int position) throws Exception {
        AdapterView<?> list = Start.front().findViewById(listId);
        // -1 picks the last child, so with 3 children p is 2; position and id are both p.
        int p = position < 0 ? list.getChildCount() - 1 : position;
        list.performItemClick(list.getChildAt(p), p, p);
        Start.follow(Start.front());
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads name_tv of each child in order, so only rows that are laid out are counted.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void aComplaintWithItsImagesIsSentAndTheSentPageShows() throws Exception {
        Start.open(ComplaintsActivity.class.getName(), new Intent().putExtra("code", "http://c.service.example/q/1004")
                .putExtra("longitude", 120.16).putExtra("latitude", 30.25));
        // Three images are added, each by tapping the last grid cell and answering with -1 and
        // PNG.
        for (int i = 0; i < 3; i++) {
            tapItem(R.id.add_enterprise_zhengshu_gridView, -1);
            step("answer", "-1", PNG);
        }
        // the second image is looked at and deleted
        tapItem(R.id.add_enterprise_zhengshu_gridView, 1);
        assertTrue(Start.front() instanceof PlusImageActivity);
        step("click", "plus_delete");
        // After the deletion the grid still counts 3: two images and the last cell that the taps
        // above used for adding.
        assertEquals(3, ((AdapterView<?>) Start.front().findViewById(R.id.add_enterprise_zhengshu_gridView)).getCount());
        step("text", "user_name_edt", "林晓");
        step("text", "user_phone_edt", "13812345678");
        step("text", "context_edt", "验证未通过");
        step("click", "ok_btn");
        assertTrue(Start.front() instanceof ComplaintsResounActivity);
        // Two images remain, so the server holds two files and the complaint's images field lists
        // two URLs.
        assertEquals(2, server.files.size());
        Map<String, String> complaint = server.complaints.get(0);
        assertEquals("13812345678", complaint.get("cellphone"));
        assertEquals("http://c.service.example/q/1004", complaint.get("code"));
        String[] images = complaint.get("images").split(",");
        assertEquals(2, images.length);
        // Each URL's last path segment must be a key in server.files, tying the complaint to the
        // uploads.
        for (String url : images) assertTrue(url, server.files.containsKey(url.substring(url.lastIndexOf('/') + 1)));
        // title_left_rl finishes the result screen.
        step("click", "title_left_rl");
        assertTrue(Start.front().isFinishing());
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() throws Exception {
        Start.open(ComplaintsActivity.class.getName(), new Intent().putExtra("code", "c1"));
        // Each row fills one field before submit is tried, and hints[i] is the toast expected
        // after fills[i], so the two arrays must stay in the same order. Both 12345 and
        // 15412345678 get the same hint, while 15812345678 passes on to the reason check.
        String[][] fills = {{}, {"user_name_edt", "林晓"}, {"user_phone_edt", "12345"}, {"user_phone_edt", "15412345678"},
                {"user_phone_edt", "15812345678"}, {"context_edt", "假货"}};
        String[] hints = {"请输入姓名", "请输入手机号码", "请输入正确的手机号码", "请输入正确的手机号码", "请输入投诉原因",
                "请上传投诉所需的图片凭证"};
        for (int i = 0; i < fills.length; i++) {
            if (fills[i].length > 0) step("text", fills[i][0], fills[i][1]);
            step("click", "ok_btn");
            assertEquals(hints[i], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(Start.front() instanceof ComplaintsActivity);
        // No request reached the server while any check failed, including the last one, about
        // missing images.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void historyItemsArePinnedAndDeletedOnTheServerToo() throws Exception {
        // The scans are seeded in order, so their numbers are 1 to 4; 9999 matches no goods, so
        // only three rows show.
        for (String code : new String[]{"1001", "1002", "9999", "1004"}) {
            server.scans.add(Map.of("url", "http://c.service.example/q/" + code, "longitude", "", "latitude", ""));
        }
        HistoryActivity history = (HistoryActivity) Start.open(HistoryActivity.class.getName(), new Intent());
        ListView list = history.findViewById(R.id.ac_history_list);
        // newest first; the unknown code is no goods
        assertEquals(Arrays.asList("赤水晒醋 500ml", "龙井绿茶 250g", "五常大米 5kg"), names(list));
        step("click", "ac_history_set_tv");
        assertTrue(Start.popup() != null);
        // Row 2 is the oldest scan, 1001, number 1; first pins it to the top.
        list.getChildAt(2).findViewById(R.id.checkImag_rl).performClick();
        step("click", "first");
        assertEquals(Arrays.asList("五常大米 5kg", "赤水晒醋 500ml", "龙井绿茶 250g"), names(list));
        // the pinned one stays checked; a second one is checked too
        list.getChildAt(1).findViewById(R.id.checkImag_rl).performClick();
        // Scans 1 and 4 are checked, so deleting leaves only the row for 1002.
        step("click", "delet_btn");
        assertEquals(Arrays.asList("龙井绿茶 250g"), names(list));
        // the server took both checked scans off this device's history (his_id is the scan's number)
        assertEquals(new java.util.HashSet<>(Arrays.asList("1", "4")), server.deletedHistory.values().iterator().next());
        // back leaves edit mode first, then the screen
        step("back");
        assertFalse(history.isFinishing());
        assertEquals("编辑", ((TextView) history.findViewById(R.id.ac_history_set_tv)).getText().toString());
        step("back");
        assertTrue(history.isFinishing());
    }

    @Test
    public void historyEditsAfterAFailedLoadOnAPhoneWithoutBluetoothOrDeviceId() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        System.setProperty("zhs.server", "http://127.0.0.1:1");
        Activity history = Start.open(HistoryActivity.class.getName(), new Intent());
        step("click", "ac_history_set_tv");
        step("click", "first");
        // Edit mode still opens after the failed load: the label switches text.
        assertEquals("取消", ((TextView) history.findViewById(R.id.ac_history_set_tv)).getText().toString());
    }

    @Test
    public void searchListsTheGoodsAndAnItemOpensItsPage() throws Exception {
        SearchActivity search = (SearchActivity) Start.open(SearchActivity.class.getName(), new Intent());
        Spinner types = search.findViewById(R.id.ac_search_sp);
        // The type spinner holds five entries, and the third is checked by its text.
        assertEquals(5, types.getCount());
        assertEquals("法人", types.getItemAtPosition(2));
        ListView list = search.findViewById(R.id.ac_search_list);
        // The second row's name is kept before any typing, to look up its goods_id later.
        String name = names(list).get(1);
        step("text", "ac_search_edt", "大米");
        step("click", "ac_search_delet_rl");
        // After typing, ac_search_delet_rl must leave the search box empty.
        assertEquals("", ((TextView) search.findViewById(R.id.ac_search_edt)).getText().toString());
        tapItem(R.id.ac_search_list, 1);
        Activity web = Start.front();
        assertTrue(web instanceof WebActivity);
        // goods_id is found in the server's goods data by the name read earlier; the opened page's
        // web extra must end with ?id= and that id.
        Object id = server.data.getJSONArray("goods").stream().map(JSONObject.class::cast)
                .filter(goods -> goods.getString("goods_name").equals(name)).findFirst().get().get("goods_id");
        assertEquals("http://www.app-backend.example/index.php/index/demo/good.html?id=" + id, web.getIntent().getStringExtra("web"));
    }
}
