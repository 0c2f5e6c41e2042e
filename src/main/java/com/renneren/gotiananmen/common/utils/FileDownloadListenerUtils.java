/*
 * Gives every callback of the downloader's listener an empty body, so callers can subclass it and
 * override only the events they act on; the other events are ignored. Nothing here tracks progress
 * or state.
 */
package com.renneren.gotiananmen.common.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

//FileDownloadListener 的空实现，只需覆写关心的回调
public class FileDownloadListenerUtils extends FileDownloadListener {

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
