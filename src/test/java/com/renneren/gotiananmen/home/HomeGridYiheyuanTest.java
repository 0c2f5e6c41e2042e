/*
 * Robolectric tests of the grid home build: the grid's cells, their lock, login and unlock leading
 * into a guide, the more-scenic cell and the shop icon, closing home while an unlock animation
 * runs, third-party login failing, and the companion APK download with its md5 check before
 * install. install taps the download button and polls, idling between checks, until an install
 * intent is started.
 */
package com.renneren.gotiananmen.home;

import static com.renneren.gotiananmen.StubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.view.activity.*;
import com.renneren.gotiananmen.module.shop.home.view.fragment.ShopHomeActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** What only the grid builds show (run as com.renneren.yiheyuan). */
@RunWith(RobolectricTestRunner.class)
public class HomeGridYiheyuanTest extends HomeTestBase {

    @Test
    public void gridCellsUnlockOpenTheGuideAndLeadToMoreScenicAndTheShopIcon() {
        HomeActivity home = openHome();
        assertTrue(shown(home, R.id.gv_home));
        assertFalse(shown(home, R.id.llout_include));
        GridView grid = home.findViewById(R.id.gv_home);
        assertEquals(4, grid.getAdapter().getCount()); // 故宫, 颐和园, 天坛 and "more scenic spots"

        // A locked cell tapped while signed out starts the login screen.
        click(grid.getAdapter().getView(0, null, grid), R.id.rel_lock_status);
        started(home, LoginActivity.class);
        login("13700000001", LoginActivity.ISOTHER);
        // The cell is rebuilt after login so that it reflects the signed-in state.
        View cell = grid.getAdapter().getView(0, null, grid);
        click(cell, R.id.rel_lock_status);
        waitFor(() -> shown(cell, R.id.rel_unlock));
        click(cell, R.id.rel_unlock);
        assertEquals(5, guideId(home));

        View more = grid.getAdapter().getView(3, null, grid);
        assertTrue(shown(more, R.id.rel_please_expect));
        click(more, R.id.rel_please_expect);
        started(home, MoreScenicActivity.class);

        // the shop icon: the shop home, which the server's scenic list configures
        click(home, R.id.iv_title_shop_home);
        assertEquals("-1", started(home, ShopHomeActivity.class).getStringExtra("scenic_id"));

        // home closed while a cell's unlock animation runs: the app goes on
        Throwable[] crash = new Throwable[1];
        // The default handler is swapped so an exception from any thread is caught; it is put back
        // before the assertion, so a failure does not leave it installed.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        click(grid.getAdapter().getView(1, null, grid), R.id.rel_lock_status);
        finish();
        // 2.5 s of wall-clock time lets the unlock animation run out after home has finished.
        long end = System.currentTimeMillis() + 2500;
        waitFor(() -> System.currentTimeMillis() > end);
        Thread.setDefaultUncaughtExceptionHandler(old);
        assertNull(crash[0]);
    }

    @Test
    public void thirdPartyLoginSignsNobodyInAndStays() {
        LoginActivity a = start(LoginActivity.class, null);
        assertTrue(shown(a, R.id.rllyout_threesides));
        click(a, R.id.iv_login_wechat);
        idle(0);
        assertEquals("第三方登录失败，请使用手机号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private Intent install(MoreScenicActivity a) {
        click(a, R.id.iv_download);
        Intent[] install = new Intent[1];
        // FileDownloader hands its callbacks on with a short delay
        waitFor(() -> {
            idle(1);
            // The array carries the intent out of the lambda, which cannot assign a local
            // variable.
            return (install[0] = next(a)) != null;
        });
        // The intent's type is the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return install[0];
    }

    @Test
    public void moreScenicDownloadsTheCompanionApkChecksItAndInstalls() throws Exception {
        // External storage and ROOT_FOLDER point at a fresh temp directory, so the APK path below
        // is known and no earlier file is there.
        java.nio.file.Path storage = Files.createTempDirectory("storage");
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ConstantUtils.ROOT_FOLDER = storage + "/renneren/";
        File apk = new File(ConstantUtils.ROOT_FOLDER + "verionsUpdate/1.0.2.apk");
        // The downloader's service is started in-process so the download can run.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        MoreScenicActivity a = start(MoreScenicActivity.class, null);
        Intent first = install(a);
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        // The APK is offered through a content URI, not through a file path.
        assertEquals("content", first.getData().getScheme());
        // The downloaded file's md5 matches the stub server's APK.
        assertTrue(Utils.checkFileMd5(apk.getPath(), Utils.getFileMd5(StubServer.dataFile("home/dayan_1.0.2.apk"))));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        // the apk already there with the right md5 installs without a new download
        apk.setLastModified(1000);
        install(a);
        assertEquals(1000, apk.lastModified());
    }
}
