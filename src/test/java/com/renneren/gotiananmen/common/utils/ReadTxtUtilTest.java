package com.renneren.gotiananmen.common.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReadTxtUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String read(String pathAndMd5) {
        final String[] result = {null};
        ReadTxtUtil util = new ReadTxtUtil();
        util.setOnOberveJsonRead(new ReadTxtUtil.OnOberveJsonRead() {
            @Override
            public void obServeComplete(String jsonString) {
                result[0] = jsonString;
            }
        });
        util.getJsonString(pathAndMd5);
        return result[0];
    }

    @Test
    public void readsOnlyAFileWhoseMd5Matches() throws Exception {
        String json = "{\"scenicSpotList\":{\"scenic_spot_name\":\"天安门\"}}";
        File file = tmp.newFile("天安门.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write(json.getBytes("UTF-8"));
        out.close();
        String md5 = Utils.getFileMd5(file);

        // 数据库里保存的 "路径,md5"
        assertEquals(json, read(file.getPath() + "," + md5));
        // md5 不符（文件被改过或下载不完整）：拒绝，回调 ""
        assertEquals("", read(file.getPath() + ",0123456789abcdef0123456789abcdef"));
        assertEquals("", read(new File(tmp.getRoot(), "none.txt").getPath() + "," + md5));
    }
}
