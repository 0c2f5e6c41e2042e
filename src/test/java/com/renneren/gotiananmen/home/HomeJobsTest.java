package com.renneren.gotiananmen.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.*;
import android.widget.*;

import com.amap.api.location.AMapLocation;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.guide.service.*;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.view.activity.*;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.user.model.*;
import com.renneren.gotiananmen.module.user.view.*;
import com.renneren.stub.HomeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Issue 3 (start, login, home) in the com.renneren.gotiananmen build, one test per job, against the stub server.
 * Seed (stubs/server/data/home): 天安门 (id 2, top card), 故宫 (id 5, bottom card), 颐和园 (3), 天坛 (4).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends HomeTestBase {

    @Test
    public void startOpensLoginAfterOneSecondWithThePushBundle() {
        Bundle push = new Bundle();
        push.putString(Variable.ReceiverMessage, "{}");
        StartActivity start = open(StartActivity.class,
                new Intent(app, StartActivity.class).putExtra(Variable.ReceiverMessage, push));
        StubTest.waitFor(start::isFinishing);
        Intent login = started(start, LoginActivity.class);
        assertEquals("{}", login.getBundleExtra(Variable.ReceiverMessage).getString(Variable.ReceiverMessage));
    }

    @Test
    public void smsCodeLoginCountsDownSavesTheUserAndGoesHome() {
        String phone = "13800000001";
        LoginActivity a = open(LoginActivity.class, null);
        assertFalse(shown(a, R.id.rllyout_threesides));
        type(a, R.id.edt_phone, phone);
        TextView getCode = a.findViewById(R.id.tv_get_authcode);
        getCode.performClick();
        StubTest.waitFor(() -> getCode.getText().toString().endsWith("s后重新发送"));
        assertTrue(a.findViewById(R.id.edt_authcode).isFocused());
        idle(61);
        assertEquals("重新获取验证码", getCode.getText().toString());

        type(a, R.id.edt_authcode, HomeApi.sentCode(phone));
        ((CheckBox) a.findViewById(R.id.cb_agree_agreement)).setChecked(true);
        a.findViewById(R.id.btn_logingo).performClick();
        StubTest.waitFor(a::isFinishing);
        started(a, HomeActivity.class);
        assertTrue(UserModel.isLogin(app));
        assertEquals(phone, UserModel.getUser_phone(app));

        // logged in: straight on to home with the push bundle; the phone is filled in
        Bundle push = new Bundle();
        LoginActivity again = open(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra(Variable.ReceiverMessage, push));
        Intent home = started(again, HomeActivity.class);
        assertNotNull(home.getBundleExtra(Variable.ReceiverMessage));
        assertEquals(phone, text(again, R.id.edt_phone));
    }

    @Test
    public void agreementOpensFromLoginAndClosesFromTitleBarOrBack() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_register_agreement).performClick();
        started(login, UseragreementActivity.class);
        UseragreementActivity a = open(UseragreementActivity.class, null);
        a.findViewById(R.id.title_left_iv_useragreement).performClick();
        assertTrue(a.isFinishing());
        UseragreementActivity b = open(UseragreementActivity.class, null);
        b.onBackPressed();
        assertTrue(b.isFinishing());
    }

    @Test
    public void grantedPermissionsUploadOneLocation() {
        int before = HomeApi.locations.size();
        LoginActivity a = open(LoginActivity.class, null);
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(perms);
        a.onRequestPermissionsResult(127, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // AMap answers (errorCode 13 here, no cell or Wi-Fi data) after its own timeouts
        idle(30);
        StubTest.waitFor(() -> HomeApi.locations.size() == before + 1);
    }

    @Test
    public void homeShowsTheScenicListAndCachesIt() {
        HomeActivity home = openHome();
        assertEquals(app.getString(R.string.app_name), text(home, R.id.tv_title_center_home));
        assertEquals("天安门", text(home, R.id.tv_top_name_home));
        assertEquals("故宫", text(home, R.id.tv_name_scenic_locak));
        assertTrue(shown(home, R.id.rel_lock_status));
        assertFalse(shown(home, R.id.gv_home));
        assertEquals(4, Variable.scenicListEntity.getScenicSpotData().size());

        // server gone: the cached list is shown
        Variable.scenicListEntity = null;
        Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        HomeActivity offline = open(HomeActivity.class, null);
        idle(0);
        assertEquals("天安门", text(offline, R.id.tv_top_name_home));
        assertNotNull(Variable.scenicListEntity);
    }

    @Test
    public void topCardOpensTheGuide() {
        HomeActivity home = openHome();
        home.findViewById(R.id.cardView).performClick();
        Intent guide = started(home, TourGuideActivity.class);
        assertEquals("天安门", guide.getStringExtra("choose_scenic_name"));
        assertEquals(server.fileUrl("home/tiananmen.png"), guide.getStringExtra("url_playing"));
        assertEquals(2, guide.getIntExtra("scenic_spot_id", -1));
    }

    @Test
    public void lockedCardUnlocksForALoggedInUser() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.rel_lock_status).performClick();
        Intent login = started(home, LoginActivity.class);
        assertTrue(login.getBooleanExtra(LoginActivity.ISOTHER, false));

        login("13800000002");
        home.findViewById(R.id.rel_lock_status).performClick();
        StubTest.waitFor(() -> shown(home, R.id.rel_unlock));
        assertEquals("5", UserModel.getUnlockScenic(app));
        assertEquals(Arrays.asList("5"), SharedPreferencesUtil.getStrListValue(app, "shop_scenic_id"));
        assertEquals(Arrays.asList("5", "-1"), SharedPreferencesUtil.getStrListValue(app, "message_scenic_id"));
        // recorded on the server: handed back at the next login
        UserModel.loginOut(app);
        assertEquals("5", login("13800000002").getActivate_scenic());
        home.findViewById(R.id.rel_unlock).performClick();
        assertEquals(5, guideId(home));
    }

    @Test
    public void badgeCountsUnreadMessagesAndOpensTheMessageCentre() {
        HomeActivity home = openHome();
        TextView badge = home.findViewById(R.id.img_new_msg);
        // the server's newest messages for everyone (seed 101, 102, 103) are stored unread
        StubTest.waitFor(() -> shown(home, R.id.img_new_msg));
        assertEquals(String.valueOf(Variable.unReadNum), badge.getText().toString());
        assertTrue(Variable.unReadNum >= 3);
        home.findViewById(R.id.rel_titlemsg_home).performClick();
        started(home, MessageActivity.class);
    }

    @Test
    public void profileIconAsksForLoginThenOpensThePersonalCentre() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.iv_title_me_home).performClick();
        Intent login = started(home, LoginActivity.class);
        shadowOf(home).receiveResult(login, LoginActivity.RESULTCODE, null);
        started(home, AboutMeActivity.class);
        login("13800000003");
        home.findViewById(R.id.iv_title_me_home).performClick();
        started(home, AboutMeActivity.class);
    }

    @Test
    public void locationFixIsUploadedAndOffersTheSpotOnce() {
        HomeActivity home = openHome();
        int before = HomeApi.locations.size();
        home.onLocationChanged(fix(39.9050, 116.3975));
        assertEquals(39.9050, Variable.lat, 1e-9);
        StubTest.waitFor(() -> HomeApi.locations.size() == before + 1);
        assertEquals("116.3975,39.905", HomeApi.locations.get(before));
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        assertTrue(hint.isShowing());
        TextView confirm = hint.getContentView().findViewById(R.id.btn_gotourguide);
        assertEquals("激活", confirm.getText().toString());
        confirm.performClick();
        idle(2);
        assertFalse(hint.isShowing());
        assertEquals("2", UserModel.getUnlockScenic(app));
        assertEquals(2, guideId(home));
        // offered once
        home.onLocationChanged(fix(39.9050, 116.3975));
        idle(0);
        assertEquals(hint, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void powerSavingPhoneOffersTheAppsPowerSavingOnce() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        openHome();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.tv_hint_pop_sure).performClick();
        assertTrue(Variable.sysOpenSavePower && Variable.userOpenSavePower);
        Variable.sysOpenSavePower = false;
        openHome();
        assertEquals(pop, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void firstResumeBindsTheAudioServicesAndRegistersTheImUser() throws Exception {
        IBinder audio = bind(GuideAudioService.class);
        bind(BackMusicPlayService.class);
        UserEntity user = login("13800000004");
        HomeActivity home = openHome();
        StubTest.waitFor(() -> Variable.haveAddAlIListener);
        assertEquals(audio, Variable.callBack);
        assertTrue(Variable.backMusicCallBack instanceof BackMusicPlayService.MyBinder);
        assertTrue(HomeApi.imUsers.contains(user.getUser_id()));
        assertFalse(shown(home, R.id.rel_top_playing_hint));
        tearDownHome();
        assertEquals(null, Variable.callBack);
        assertEquals(null, Variable.backMusicCallBack);
    }

    @Test
    public void backGoesToTheLauncherWithoutFinishing() {
        HomeActivity home = openHome();
        home.onBackPressed();
        Intent launcher = next(home);
        assertEquals(Intent.ACTION_MAIN, launcher.getAction());
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    /** The host's part: the service answers a bind. */
    private IBinder bind(Class<? extends Service> cls) {
        IBinder binder = Robolectric.setupService(cls).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), binder);
        return binder;
    }

    static AMapLocation fix(double lat, double lng) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
