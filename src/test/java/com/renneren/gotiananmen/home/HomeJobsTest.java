package com.renneren.gotiananmen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.guide.service.BackMusicPlayService;
import com.renneren.gotiananmen.module.guide.service.GuideAudioService;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeActivity;
import com.renneren.gotiananmen.module.home.view.activity.StartActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.UseragreementActivity;
import com.renneren.stub.HomeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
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
        assertTrue(shown(start, R.id.rryout_startactivity));
        StubTest.waitFor(start::isFinishing);
        Intent login = next(start);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("{}", login.getBundleExtra(Variable.ReceiverMessage).getString(Variable.ReceiverMessage));
    }

    @Test
    public void smsCodeLoginCountsDownSavesTheUserAndGoesHome() {
        String phone = "13800000001";
        LoginActivity a = open(LoginActivity.class, null);
        assertFalse(shown(a, R.id.rllyout_threesides));
        ((EditText) a.findViewById(R.id.edt_phone)).setText(phone);
        TextView getCode = a.findViewById(R.id.tv_get_authcode);
        getCode.performClick();
        StubTest.waitFor(() -> getCode.getText().toString().endsWith("s后重新发送"));
        assertFalse(getCode.isEnabled());
        assertTrue(a.findViewById(R.id.edt_authcode).isFocused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", getCode.getText().toString());

        ((EditText) a.findViewById(R.id.edt_authcode)).setText(HomeApi.sentCode(phone));
        ((CheckBox) a.findViewById(R.id.cb_agree_agreement)).setChecked(true);
        a.findViewById(R.id.btn_logingo).performClick();
        StubTest.waitFor(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(UserModel.isLogin(app));
        assertEquals(phone, UserModel.getUser_phone(app));

        // logged in: straight on to home with the push bundle; the phone is filled in
        Bundle push = new Bundle();
        LoginActivity again = open(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra(Variable.ReceiverMessage, push));
        Intent home = next(again);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(home.getBundleExtra(Variable.ReceiverMessage));
        assertEquals(phone, ((EditText) again.findViewById(R.id.edt_phone)).getText().toString());
    }

    @Test
    public void agreementOpensFromLoginAndClosesFromTitleBarOrBack() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_register_agreement).performClick();
        assertEquals(UseragreementActivity.class.getName(), next(login).getComponent().getClassName());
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
        StubTest.waitFor(() -> HomeApi.locations.size() == before + 1);
    }

    @Test
    public void homeShowsTheScenicListAndCachesIt() {
        HomeActivity home = openHome();
        assertEquals(app.getString(R.string.app_name), ((TextView) home.findViewById(R.id.tv_title_center_home)).getText().toString());
        assertEquals("天安门", ((TextView) home.findViewById(R.id.tv_top_name_home)).getText().toString());
        assertEquals("故宫", ((TextView) home.findViewById(R.id.tv_name_scenic_locak)).getText().toString());
        assertTrue(shown(home, R.id.rel_lock_status));
        assertFalse(shown(home, R.id.gv_home));
        assertEquals(4, Variable.scenicListEntity.getScenicSpotData().size());

        // server gone: the cached list is shown
        Variable.scenicListEntity = null;
        Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        HomeActivity offline = open(HomeActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天安门", ((TextView) offline.findViewById(R.id.tv_top_name_home)).getText().toString());
        assertNotNull(Variable.scenicListEntity);
    }

    @Test
    public void topCardOpensTheGuide() {
        HomeActivity home = openHome();
        home.findViewById(R.id.cardView).performClick();
        Intent guide = next(home);
        assertEquals(TourGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("天安门", guide.getStringExtra("choose_scenic_name"));
        assertEquals(server.fileUrl("home/tiananmen.png"), guide.getStringExtra("url_playing"));
        assertEquals(2, guide.getIntExtra("scenic_spot_id", -1));
    }

    @Test
    public void lockedCardUnlocksForALoggedInUser() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.rel_lock_status).performClick();
        Intent login = next(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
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
        assertEquals(5, next(home).getIntExtra("scenic_spot_id", -1));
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
        assertEquals(MessageActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void profileIconAsksForLoginThenOpensThePersonalCentre() throws Exception {
        HomeActivity home = openHome();
        home.findViewById(R.id.iv_title_me_home).performClick();
        Intent login = next(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(home).receiveResult(login, LoginActivity.RESULTCODE, null);
        assertEquals(AboutMeActivity.class.getName(), next(home).getComponent().getClassName());
        login("13800000003");
        home.findViewById(R.id.iv_title_me_home).performClick();
        assertEquals(AboutMeActivity.class.getName(), next(home).getComponent().getClassName());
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(hint.isShowing());
        assertEquals("2", UserModel.getUnlockScenic(app));
        assertEquals(2, next(home).getIntExtra("scenic_spot_id", -1));
        // offered once
        home.onLocationChanged(fix(39.9050, 116.3975));
        shadowOf(Looper.getMainLooper()).idle();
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
        GuideAudioService.AudioBinder audio = (GuideAudioService.AudioBinder) Robolectric.setupService(GuideAudioService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GuideAudioService.class),
                new ComponentName(app, GuideAudioService.class), audio);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackMusicPlayService.class),
                new ComponentName(app, BackMusicPlayService.class), Robolectric.setupService(BackMusicPlayService.class).onBind(null));
        UserEntity user = login("13800000004");
        HomeActivity home = openHome();
        StubTest.waitFor(() -> Variable.haveAddAlIListener);
        assertEquals(audio, Variable.callBack);
        assertTrue(Variable.backMusicCallBack instanceof BackMusicPlayService.MyBinder);
        assertTrue(HomeApi.imUsers.contains(user.getUser_id()));
        assertFalse(shown(home, R.id.rel_top_playing_hint));
        tearDownHome();
        assertEquals(null, Variable.callBack);
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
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

    static AMapLocation fix(double lat, double lng) {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
