package com.renneren.gotiananmen.common.utils;

import android.graphics.Point;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void gps2mGivesMetres() {
        // 纬度差0.01度约1113米，与经度无关；参数顺序为 纬度,经度
        assertEquals(1113.2, Utils.gps2m(39.90, 116.39, 39.91, 116.39), 1.0);
        // 北京纬度上经度差0.01度约854米
        assertEquals(854.0, Utils.gps2m(39.90, 116.39, 39.90, 116.40), 1.0);
        assertEquals(0.0, Utils.gps2m(39.90, 116.39, 39.90, 116.39), 1e-9);
    }

    @Test
    public void pointInQuadrangle() {
        // 倾斜的四边形，按 a→b→c→d 成环
        Point a = new Point(0, 0);
        Point b = new Point(100, 20);
        Point c = new Point(120, 120);
        Point d = new Point(10, 100);
        assertTrue(Utils.pInQuadrangle(a, b, c, d, new Point(60, 60)));
        assertTrue(Utils.pInQuadrangle(a, b, c, d, new Point(50, 10)));   // 在边 a-b 上
        assertFalse(Utils.pInQuadrangle(a, b, c, d, new Point(90, 5)));   // 外接矩形内、四边形外
        assertFalse(Utils.pInQuadrangle(a, b, c, d, new Point(-5, 50)));
    }

    @Test
    public void checkFileMd5() throws Exception {
        File file = tmp.newFile("a.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("hello".getBytes("UTF-8"));
        out.close();
        String md5 = "5d41402abc4b2a76b9719d911017c592"; // md5("hello")
        assertTrue(Utils.checkFileMd5(file.getPath(), md5));
        assertTrue(Utils.checkFileMd5(file.getPath(), md5.toUpperCase()));
        assertFalse(Utils.checkFileMd5(file.getPath(), "00000000000000000000000000000000"));
        assertFalse(Utils.checkFileMd5(new File(tmp.getRoot(), "missing.txt").getPath(), md5));
    }
}
