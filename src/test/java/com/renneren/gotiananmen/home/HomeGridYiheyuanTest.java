package com.renneren.gotiananmen.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.view.activity.*;
import com.renneren.gotiananmen.module.shop.home.view.ShopListActivity;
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

/**
 * Issue 3 jobs that only the builds with the scenic grid show (run as com.renneren.yiheyuan): the grid, the
 * more-scenic page and its companion download, the shop icon and the third-party login row.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridYiheyuanTest extends HomeTestBase {

    @Test
    public void gridCellsUnlockOpenTheGuideAndLeadToMoreScenic() throws Exception {
        HomeActivity home = openHome();
        assertTrue(shown(home, R.id.gv_home));
        assertFalse(shown(home, R.id.llout_include));
        GridView grid = home.findViewById(R.id.gv_home);
        assertEquals(4, grid.getAdapter().getCount()); // 故宫, 颐和园, 天坛 and "more scenic spots"

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rel_lock_status).performClick();
        started(home, LoginActivity.class);
        login("13700000001");
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.rel_lock_status).performClick();
        StubTest.waitFor(() -> cell.findViewById(R.id.rel_unlock).getVisibility() == View.VISIBLE);
        cell.findViewById(R.id.rel_unlock).performClick();
        assertEquals(5, guideId(home));

        View more = grid.getAdapter().getView(3, null, grid).findViewById(R.id.rel_please_expect);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        started(home, MoreScenicActivity.class);
    }

    @Test
    public void shopIconOpensTheShopForAllSpots() {
        HomeActivity home = openHome();
        home.findViewById(R.id.iv_title_shop_home).performClick();
        Intent list = started(home, ShopListActivity.class);
        assertEquals("全部", list.getStringExtra("nowScenicName"));
        SharedPreferencesUtil.sethaveHomeShop(app, true);
        home.findViewById(R.id.iv_title_shop_home).performClick();
        Intent shop = started(home, ShopHomeActivity.class);
        assertEquals("-1", shop.getStringExtra("scenic_id"));
    }

    @Test
    public void thirdPartyLoginSignsNobodyInAndStays() {
        LoginActivity a = open(LoginActivity.class, null);
        assertTrue(shown(a, R.id.rllyout_threesides));
        a.findViewById(R.id.iv_login_wechat).performClick();
        idle(0);
        assertEquals("第三方登录失败，请使用手机号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    private static java.nio.file.Path storage;

    /** One external storage for the JVM: FileProvider keeps the first root it is asked for. */
    private File apk() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ConstantUtils.ROOT_FOLDER = storage + "/renneren/";
        File apk = new File(ConstantUtils.ROOT_FOLDER + "verionsUpdate/1.0.2.apk");
        apk.delete();
        return apk;
    }

    private Intent installAfterDownloadClick() {
        MoreScenicActivity a = open(MoreScenicActivity.class, null);
        a.findViewById(R.id.iv_download).performClick();
        Intent[] install = new Intent[1];
        // FileDownloader hands its callbacks on with a short delay
        StubTest.waitFor(() -> {
            idle(1);
            return (install[0] = next(a)) != null;
        });
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        return install[0];
    }

    @Test
    public void moreScenicDownloadsTheCompanionApkChecksItAndInstalls() throws Exception {
        File apk = apk();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 0);
        Intent install = installAfterDownloadClick();
        assertEquals("content", install.getData().getScheme());
        String md5 = Utils.getFileMd5(StubServer.dataFile("home/dayan_1.0.2.apk"));
        assertTrue(Utils.checkFileMd5(apk.getPath(), md5));
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertFalse(pop.isShowing());
    }

    @Test
    public void anApkAlreadyThereWithTheRightMd5InstallsWithoutDownloading() throws Exception {
        File apk = apk();
        apk.getParentFile().mkdirs();
        Files.copy(StubServer.dataFile("home/dayan_1.0.2.apk").toPath(), apk.toPath());
        long modified = apk.lastModified();
        installAfterDownloadClick();
        assertEquals(modified, apk.lastModified());
    }
}
