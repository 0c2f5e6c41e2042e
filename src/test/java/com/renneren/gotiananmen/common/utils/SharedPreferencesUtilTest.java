package com.renneren.gotiananmen.common.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void strListRoundTripsAndIsNeverNull() {
        // 未保存过的列表是可修改的空列表（调用处直接 contains / add）
        List<String> none = SharedPreferencesUtil.getStrListValue(ctx, "shop_home_scenic");
        assertTrue(none.isEmpty());

        List<String> ids = new ArrayList<>(Arrays.asList("3", "7", "-1"));
        SharedPreferencesUtil.putStrListValue(ctx, "message_scenic_id", ids);
        assertEquals(ids, SharedPreferencesUtil.getStrListValue(ctx, "message_scenic_id"));
        // 不同的key互不影响
        assertTrue(SharedPreferencesUtil.getStrListValue(ctx, "shop_scenic_id").isEmpty());
    }

    @Test
    public void typedDataKeepsItsType() {
        SharedPreferencesUtil.saveData(ctx, "USER_INFO", "HAVE_HINT_PAUSE_POP", false);
        SharedPreferencesUtil.saveData(ctx, "USER_INFO", "USER_ACTIVATE_SCENIC", "3,7");
        SharedPreferencesUtil.saveData(ctx, "goByPoiFile", "count", 5);

        assertEquals(false, SharedPreferencesUtil.getData(ctx, "USER_INFO", "HAVE_HINT_PAUSE_POP", true));
        assertEquals("3,7", SharedPreferencesUtil.getData(ctx, "USER_INFO", "USER_ACTIVATE_SCENIC", ""));
        assertEquals(5, SharedPreferencesUtil.getData(ctx, "goByPoiFile", "count", 0));
        // 文件名是存储的一部分：别的文件里没有这个key，返回默认值
        assertEquals("", SharedPreferencesUtil.getData(ctx, "goByPoiFile", "USER_ACTIVATE_SCENIC", ""));
    }
}
