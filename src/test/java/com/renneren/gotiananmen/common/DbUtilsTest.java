package com.renneren.gotiananmen.common;

import static org.junit.Assert.assertEquals;

import com.renneren.gotiananmen.common.database.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbUtilsTest {

    @Test
    public void insertUpdateAndSelectByName() {
        DbUtils db = DbUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("", db.selectByName("scenic_list"));
        db.insertEntity("scenic_list", "{\"a\":1}");
        db.insertEntity("route_list_3", "[]");
        assertEquals("{\"a\":1}", db.selectByName("scenic_list"));
        db.updateEntity("scenic_list", "{\"a\":2}");
        assertEquals("{\"a\":2}", db.selectByName("scenic_list"));
        assertEquals("[]", db.selectByName("route_list_3"));
    }
}
