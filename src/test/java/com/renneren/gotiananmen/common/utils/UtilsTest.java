/*
 * Pins several helpers to concrete numbers: the metre distance between two latitude/longitude
 * pairs, the point-in-quadrangle test, ReadTxtUtil's md5-checked file read, typed
 * SharedPreferences values and string lists, and DbUtils' cache keyed by name. The tests run on
 * the Robolectric application context, and the file test uses a TemporaryFolder.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.graphics.Point;

import com.renneren.gotiananmen.common.database.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void gps2mGivesMetres() {
        // 纬度差0.01度约1113米；北京纬度上经度差0.01度约854米；参数顺序为 纬度,经度
        assertEquals(1113.2, Utils.gps2m(39.90, 116.39, 39.91, 116.39), 1.0);
        // A degree of longitude shrinks with cos(latitude): 1113.2 × cos(39.90°) ≈ 1113.2 × 0.767
        // ≈ 854, within the 1-metre tolerance.
        assertEquals(854.0, Utils.gps2m(39.90, 116.39, 39.90, 116.40), 1.0);
    }

    @Test
    public void pointInQuadrangle() {
        // 倾斜的四边形，按 a→b→c→d 成环
        Point a = new Point(0, 0);
        Point b = new Point(100, 20);
        Point c = new Point(120, 120);
        Point d = new Point(10, 100);
        // (60,60) lies on the inner side of all four edges.
        assertTrue(Utils.pInQuadrangle(a, b, c, d, new Point(60, 60)));
        // Edge a-b runs along y = 0.2x, which gives 10 at x = 50, so a point on an edge counts as
        // inside.
        assertTrue(Utils.pInQuadrangle(a, b, c, d, new Point(50, 10)));   // 在边 a-b 上
        // At x = 90 edge a-b is at y = 18, and y = 5 lies on its outer side.
        assertFalse(Utils.pInQuadrangle(a, b, c, d, new Point(90, 5)));   // 外接矩形内、四边形外
        // Edge d-a runs along x = 0.1y, which gives x = 5 at y = 50, so x = -5 lies outside.
        assertFalse(Utils.pInQuadrangle(a, b, c, d, new Point(-5, 50)));
    }

    /**
     * result[0] stays null if the listener was not called before getJsonString returned, so these
     * assertions need the callback to run synchronously.
     */
    private String read(String pathAndMd5) {
        final String[] result = {null};
        ReadTxtUtil util = new ReadTxtUtil();
        util.setOnOberveJsonRead(json -> result[0] = json);
        util.getJsonString(pathAndMd5);
        return result[0];
    }

    @Test
    public void readsOnlyAFileWhoseMd5Matches() throws Exception {
        String json = "{\"scenicSpotList\":{\"scenic_spot_name\":\"天安门\"}}";
        File file = tmp.newFile("天安门.txt");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        // The md5 is taken from the written bytes; the upper-cased copy below still matches, so
        // the comparison ignores case.
        String md5 = Utils.getFileMd5(file);
        // 数据库里保存的 "路径,md5"
        assertEquals(json, read(file.getPath() + "," + md5.toUpperCase()));
        // md5 不符（文件被改过或下载不完整）或文件不在：回调 ""
        assertEquals("", read(file.getPath() + ",0123456789abcdef0123456789abcdef"));
        // The md5 is correct but for another file, so only the missing path makes this fail.
        assertEquals("", read(new File(tmp.getRoot(), "none.txt").getPath() + "," + md5));
    }

    @Test
    public void prefsListsAndTypedValues() {
        // 未保存过的列表是空列表（调用处直接 contains）
        assertTrue(SharedPreferencesUtil.getStrListValue(ctx, "shop_home_scenic").isEmpty());
        List<String> ids = Arrays.asList("3", "7");
        SharedPreferencesUtil.putStrListValue(ctx, "message_scenic_id", ids);
        // The list comes back equal and in the same order.
        assertEquals(ids, SharedPreferencesUtil.getStrListValue(ctx, "message_scenic_id"));
        // 按值的类型保存，按默认值的类型读出；null 删除
        SharedPreferencesUtil.saveData(ctx, "USER_INFO", "HAVE_HINT_PAUSE_POP", true);
        SharedPreferencesUtil.saveData(ctx, "USER_INFO", "n", 7);
        assertEquals(true, SharedPreferencesUtil.getData(ctx, "USER_INFO", "HAVE_HINT_PAUSE_POP", false));
        assertEquals(7, SharedPreferencesUtil.getData(ctx, "USER_INFO", "n", 0));
        SharedPreferencesUtil.saveData(ctx, "USER_INFO", "n", null);
        assertEquals(-1, SharedPreferencesUtil.getData(ctx, "USER_INFO", "n", -1));
    }

    @Test
    public void dbCacheInsertUpdateAndSelectByName() {
        DbUtils db = DbUtils.getInstance(ctx);
        // An unknown name gives "" rather than null.
        assertEquals("", db.selectByName("scenic_list"));
        db.insertEntity("scenic_list", "{\"a\":1}");
        // The update is made under the same name, so selectByName then returns the new text.
        db.updateEntity("scenic_list", "{\"a\":2}");
        assertEquals("{\"a\":2}", db.selectByName("scenic_list"));
    }
}
