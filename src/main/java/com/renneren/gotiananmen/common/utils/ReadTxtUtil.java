/*
 * Splits the stored value at its last comma into a path and an md5. The file is read only when
 * Utils.checkFileMd5 matches. The text, or an empty string, is passed to the listener
 * synchronously, so the listener must be set before getJsonString is called or the result is
 * dropped.
 */
package com.renneren.gotiananmen.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 读取景区的json配置文件（txt）, 参数为数据库中保存的 "文件路径,md5": 文件的md5与记录相同时
 * 在调用线程中回调文件内容，文件不存在、md5不符或读取失败时回调 ""
 */
public class ReadTxtUtil {

    private OnOberveJsonRead onOberveJsonRead;

    public interface OnOberveJsonRead {
        void obServeComplete(String jsonString);
    }

    public void setOnOberveJsonRead(OnOberveJsonRead onOberveJsonRead) {
        this.onOberveJsonRead = onOberveJsonRead;
    }

    public void getJsonString(String pathAndMd5) {
        String json = "";
        // lastIndexOf > 0 requires a non-empty path: "/a/b.txt,abc" splits into "/a/b.txt" and
        // "abc", while ",abc" is rejected. Using the last comma lets commas inside the path
        // survive.
        if (!TextUtils.isEmpty(pathAndMd5) && pathAndMd5.lastIndexOf(',') > 0) {
            int comma = pathAndMd5.lastIndexOf(',');
            String path = pathAndMd5.substring(0, comma);
            String md5 = pathAndMd5.substring(comma + 1);
            if (Utils.checkFileMd5(path, md5)) {
                json = readFile(new File(path));
            }
        }
        if (onOberveJsonRead != null) {
            onOberveJsonRead.obServeComplete(json);
        }
    }

    private String readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters from
            // being split at buffer boundaries.
            String text = out.toString("UTF-8");
            // 去掉 UTF-8 的 BOM
            if (text.startsWith("\uFEFF")) {
                text = text.substring(1);
            }
            return text;
        } catch (Exception e) {
            return "";
        }
    }
}
