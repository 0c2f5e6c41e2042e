/*
 * Runs the in-app update flow for MoreScenicActivity. checkVersion queries UpdateModel, and the
 * listener built in the constructor shows an UpdatePopWindow when the server reports that an
 * update is needed. When the user confirms, an APK already on disk is installed directly if its
 * MD5 matches; otherwise it is deleted or missing and is downloaded with FileDownloader, checked
 * again and then installed. Every step finds the APK through getApkFile, so the download target
 * and the install source are always the same path inside the update folder.
 */
package com.renneren.gotiananmen.module.home.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.FileDownloadListenerUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.UpdateEntity;
import com.renneren.gotiananmen.module.home.model.UpdateModel;
import com.renneren.gotiananmen.module.home.view.activity.MoreScenicActivity;
import com.renneren.gotiananmen.module.home.widget.UpdatePopWindow;

import java.io.File;
import java.io.IOException;

public class MoreScenicPresenter {
    private MoreScenicActivity mContext;
    private SubscriberOnNextListener versionUpdateListener;

    public MoreScenicPresenter(MoreScenicActivity context) {
        mContext = context;
        // The listener must exist before checkVersion passes it to UpdateModel, so it is built
        // here rather than on demand.
        initListener();
    }

    private void initListener() {
        versionUpdateListener = new SubscriberOnNextListener<UpdateEntity>() {
            @Override
            public void onNext(final UpdateEntity updateEntity) {
                if (updateEntity != null) {

                    // An android_is_new value of 0 starts the update dialog; every other value
                    // skips it and only runs the notice check.
                    if (updateEntity.getAndroid_is_new() == 0) {//需要更新
                        final UpdatePopWindow updatePopWindow = new UpdatePopWindow(mContext);
                        updatePopWindow.showPopupWindow();
                        updatePopWindow.setOnSeekClick(new UpdatePopWindow.OnSeekClick() {
                            @Override
                            public void onClick(boolean clickState) {
                                if (clickState) {//是否点击了更新
                                    updatePopWindow.setTitle("" + updateEntity.getAndroid_version_name());
                                    // The version name names the file: version "2.1.0" maps to
                                    // verionsUpdate/2.1.0.apk under the root folder.
                                    File file = getApkFile(updateEntity);
                                    if (file != null && file.exists()) {
                                        //验证文件的MD5值
                                        boolean md5Matches = Utils.checkFileMd5(file.getPath()
                                                , updateEntity.getAndroid_file_md5());
                                        if (md5Matches) {
                                            updatePopWindow.showPopupWindow();
                                            installApk(updateEntity);
                                        } else {
                                            // A file with the wrong MD5 is removed first, so the
                                            // fresh download writes to a clean path.
                                            file.delete();
                                            downLoadUpdateFile( updateEntity,  updatePopWindow);
                                        }
                                    } else {
                                        downLoadUpdateFile( updateEntity,  updatePopWindow);
                                    }
                                } else {
                                    updatePopWindow.showPopupWindow();

                                }
                            }
                        });
                        updatePopWindow.setDownloadHintText(mContext.getString(R.string.string_download_dayan_hint));
                        updatePopWindow.startDownload();

                    } else {//无需更新
                        // No update needed, so only the notification check runs.
                        Utils.isOpenNotice(mContext);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        };
    }

    /**
     * 下载安装包
     */

    public void downLoadUpdateFile(final UpdateEntity updateEntity, final UpdatePopWindow updatePopWindow) {

        File apkFile = getApkFile(updateEntity);
        // A null result means the version name resolved outside the update folder or
        // canonicalisation failed, so nothing is downloaded.
        if (apkFile == null) {
            Utils.showToastStr(mContext, "文件下载出错");
            return;
        }
        final String apkPath = apkFile.getPath();
        FileDownloader.getImpl().create(updateEntity.getAndroid_file_path())
                .setPath(apkPath).setListener(new FileDownloadListenerUtils() {
            @Override
            protected void completed(BaseDownloadTask task) {
                // The MD5 is checked again on the finished file at the same path before
                // installing.
                boolean md5Matches = Utils.checkFileMd5(apkPath,
                        updateEntity.getAndroid_file_md5());

                if (md5Matches) {
                    installApk(updateEntity);
                } else {
                    Utils.showToastStr(mContext, "文件下载出错");
                }
                // This runs on both the match and mismatch branches of the completion callback.
                updatePopWindow.showPopupWindow();
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percentage comes from float division: 512 of 2048 bytes gives 25. A
                // totalBytes of 0 yields Infinity or NaN, which the int cast turns into
                // Integer.MAX_VALUE or 0.
                updatePopWindow.setDownloadProgress((int) (soFarBytes * 100f / totalBytes));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

                Utils.showToastStr(mContext, "文件下载出错");
            }
        }).start();

    }

    /**
     * 安装apk
     */

    public void installApk(UpdateEntity updateEntity) {
        File apkFile = getApkFile(updateEntity);
        if (apkFile == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so on this branch only the read grant is set and the
            // installer reads the file through the granted URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //临时授予读取此文件的权限
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.renneren.gotiananmen.fileProvider", apkFile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * 安装包文件，须位于更新目录内
     */
    private File getApkFile(UpdateEntity updateEntity) {
        // A file name such as "../x" would canonicalise outside this folder and fail the prefix
        // check.
        File dir = new File(ConstantUtils.ROOT_FOLDER + "verionsUpdate/");
        File file = new File(dir, updateEntity.getAndroid_version_name() + ".apk");
        try {
            // The trailing separator stops a sibling folder whose name starts with the same text
            // from passing the startsWith test.
            String dirPath = dir.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(dirPath)) {
                return file;
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * 版本更新查询
     */
    public void checkVersion() {
        String use_id = "YOUR_UPDATE_USE_ID";
        // The reply arrives asynchronously in versionUpdateListener, which decides whether to show
        // the update dialog.
        UpdateModel.getEntity(mContext, versionUpdateListener, use_id, 1);
    }
}
