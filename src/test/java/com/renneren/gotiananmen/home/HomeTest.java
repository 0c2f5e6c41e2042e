/*
 * Drives the home, login, agreement and message screens under Robolectric against the stub server,
 * asserting on views, toasts, popups, started intents and the static Variable and UserModel state
 * the app leaves behind. Each test starts from the reset in HomeTestBase.setUpHome. The nested
 * LocationClient shadow takes over AMapLocationClient and keeps the app's location listener in a
 * static field, so tests can feed it fixes built by fix. bind registers a real service binder on
 * the shadow application, so the app's bindService calls receive it. Some tests reset static flags
 * such as Variable.haveShowAutoPopHint partway through, because the app keeps them across screens.
 */
package com.renneren.gotiananmen.home;

import static com.renneren.gotiananmen.StubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.*;
import android.os.*;
import android.widget.*;

import com.amap.api.location.*;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.guide.service.*;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.view.activity.*;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.*;
import com.renneren.stub.HomeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import java.util.Arrays;

/** The home screen in the gotiananmen build. Seed: 天安门 (id 2, top card), 故宫 (5, bottom card), 颐和园 (3), 天坛 (4). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends HomeTestBase {

    @Test
    public void startOpensLoginWithThePushBundle() {
        Bundle push = new Bundle();
        push.putString(Variable.ReceiverMessage, "{}");
        StartActivity a = start(StartActivity.class, new Intent(app, StartActivity.class).putExtra(Variable.ReceiverMessage, push));
        // The test waits until StartActivity is finishing before it looks for the LoginActivity
        // intent it started.
        waitFor(a::isFinishing);
        // The bundle travels under the same key that holds the string inside it, so the key is
        // read twice: once for the bundle extra and once for the string.
        assertEquals("{}", started(a, LoginActivity.class).getBundleExtra(Variable.ReceiverMessage).getString(Variable.ReceiverMessage));
    }

    @Test
    public void smsCodeLoginSavesTheUserAndGoesHome() {
        String phone = "13800000001";
        LoginActivity a = start(LoginActivity.class, null);
        // A fresh login screen keeps rllyout_threesides hidden.
        assertFalse(shown(a, R.id.rllyout_threesides));
        type(a, R.id.edt_phone, phone);
        click(a, R.id.tv_get_authcode);
        // Requesting a code turns the button into a countdown ending in s后重新发送, and focus must
        // move to the code field.
        waitFor(() -> text(a, R.id.tv_get_authcode).endsWith("s后重新发送"));
        assertTrue(view(a, R.id.edt_authcode).isFocused());
        // Advancing the main looper 61 seconds runs the countdown out, and the button must then
        // read 重新获取验证码 again.
        idle(61);
        assertEquals("重新获取验证码", text(a, R.id.tv_get_authcode));

        // submit waits for the login screen to finish, so the HomeActivity intent has already been
        // recorded when it is read.
        submit(a, HomeApi.sentCode(phone));
        started(a, HomeActivity.class);
        assertEquals(phone, UserModel.getUser_phone(app));

        // logged in: straight on to home with the push bundle; the phone is filled in
        LoginActivity again = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra(Variable.ReceiverMessage, new Bundle()));
        // An empty Bundle is enough here, because the check is only that the extra is carried on
        // to home.
        assertNotNull(started(again, HomeActivity.class).getBundleExtra(Variable.ReceiverMessage));
        assertEquals(phone, text(again, R.id.edt_phone));
        assertTrue(again.isFinishing()); // and it closes, asking for nothing
        assertNull(shadowOf(again).getLastRequestedPermission());
        // for the message centre: on to it
        UserModel.loginOut(app);
        // After logout, a login started with ISMESSAGE set must end on MessageActivity rather than
        // HomeActivity. login returns the finished login screen, and its started intent is what
        // gets checked.
        started(login(phone, LoginActivity.ISMESSAGE), MessageActivity.class);
    }

    /**
     * instrumentedPackages brings com.amap.api.location under Robolectric's instrumentation, so
     * the LocationClient shadow can replace AMapLocationClient.
     */
    @Test
    @Config(shadows = LocationClient.class, instrumentedPackages = "com.amap.api.location")
    public void agreementOpensAndClosesAndGrantedPermissionsUploadOneFix() {
        // The later check compares against this snapshot of HomeApi.locations instead of assuming
        // the list starts empty.
        int before = HomeApi.locations.size();
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.tv_register_agreement);
        started(login, UseragreementActivity.class);
        // The agreement screen is started directly to try both ways out, its back icon and the
        // system Back key, and each must finish it.
        UseragreementActivity a = start(UseragreementActivity.class, null);
        click(a, R.id.title_left_iv_useragreement);
        assertTrue(a.isFinishing());
        UseragreementActivity b = start(UseragreementActivity.class, null);
        b.onBackPressed();
        assertTrue(b.isFinishing());

        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(perms);
        // The permission result is delivered by hand with both grants. The login screen's location
        // client must have registered its listener on the shadow by then, or the next call would
        // have no listener.
        login.onRequestPermissionsResult(127, perms, new int[]{0, 0});
        // a failed fix (AMap's errorCode 13: no cell or Wi-Fi data) uploads nothing
        AMapLocation failed = fix(0, 0);
        failed.setErrorCode(13);
        LocationClient.listener.onLocationChanged(failed);
        // all granted before: the next login screen locates at once and uploads its fix
        LocationClient.listener = null;
        // Grants add up on the shadow application, so the location pair granted earlier is still
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        start(LoginActivity.class, null);
        LocationClient.listener.onLocationChanged(fix(39.9, 116.4));
        // The upload puts longitude first, so the fix 39.9, 116.4 arrives as 116.4,39.9. Exactly
        // one new entry shows the failed fix added nothing.
        waitFor(() -> HomeApi.locations.contains("116.4,39.9"));
        assertEquals(before + 1, HomeApi.locations.size());
    }

    @Test
    public void homeLoadsTheListCachesItAndTheTopCardOpensTheGuide() {
        // no data yet: every click says the network is down
        String dead = Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        // Built with a controller rather than start, so the same activity can be paused and
        // resumed below.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = c.get();
        idle(0);
        assertFalse(shown(home, R.id.img_new_msg));
        click(home, R.id.cardView);
        assertEquals("当前网络不可用，请检查你的网络设置", ShadowToast.getTextOfLatestToast());
        click(home, R.id.rel_titlemsg_home);
        // A null next intent means the message icon opened nothing while offline.
        assertNull(next(home));

        // the next resume loads it
        server();
        c.pause().resume();
        waitFor(() -> "天安门".equals(text(home, R.id.tv_top_name_home)));
        assertEquals(app.getString(R.string.app_name), text(home, R.id.tv_title_center_home));
        // With the seed, 天安门 fills the top card and 故宫 the bottom card. The bottom card's lock
        // overlay is shown and the grid stays hidden.
        assertEquals("故宫", text(home, R.id.tv_name_scenic_locak));
        assertTrue(shown(home, R.id.rel_lock_status));
        assertFalse(shown(home, R.id.gv_home));
        // The loaded list is also kept in Variable.scenicListEntity, with all four seeded spots.
        assertEquals(4, Variable.scenicListEntity.getScenicSpotData().size());
        click(home, R.id.cardView);
        Intent guide = started(home, TourGuideActivity.class);
        assertEquals("天安门", guide.getStringExtra("choose_scenic_name"));
        // The guide gets the spot name, the image URL as served by the stub for the seeded
        // picture, and id 2.
        assertEquals(server().fileUrl("home/tiananmen.png"), guide.getStringExtra("url_playing"));
        assertEquals(2, guide.getIntExtra("scenic_spot_id", -1));
        c.pause().stop().destroy();

        // server gone: the cached list is shown
        Variable.scenicListEntity = null;
        // Clearing the list in memory and restoring the dead URL leaves only the cache written
        // during the load, so the 天安门 on the top card must come from that cache.
        Variable.URL_USER_CHANGE = dead;
        assertEquals("天安门", text(start(HomeActivity.class, null), R.id.tv_top_name_home));
    }

    @Test
    public void lockedCardUnlocksForALoggedInUser() {
        HomeActivity home = openHome();
        click(home, R.id.rel_lock_status);
        // Tapping the lock while logged out starts login with ISOTHER set to true.
        assertTrue(started(home, LoginActivity.class).getBooleanExtra(LoginActivity.ISOTHER, false));

        login("13800000002", LoginActivity.ISOTHER);
        // Once logged in, the same tap unlocks 故宫 (id 5). The unlocked overlay appears, and id 5
        // is stored as the unlocked spot and in both preference lists.
        click(home, R.id.rel_lock_status);
        waitFor(() -> shown(home, R.id.rel_unlock));
        assertEquals("5", UserModel.getUnlockScenic(app));
        assertEquals(Arrays.asList("5"), SharedPreferencesUtil.getStrListValue(app, "shop_scenic_id"));
        // message_scenic_id holds the spot id followed by -1, and logging out must empty it.
        assertEquals(Arrays.asList("5", "-1"), SharedPreferencesUtil.getStrListValue(app, "message_scenic_id"));
        // recorded on the server: handed back at the next login, with the message centre's row
        UserModel.loginOut(app);
        assertTrue(SharedPreferencesUtil.getStrListValue(app, "message_scenic_id").isEmpty());
        login("13800000002", LoginActivity.ISOTHER);
        // Logging in again restores id 5 from the server even though logout cleared it on the
        // device.
        assertEquals("5", UserModel.getUnlockScenic(app));
        MessageActivity centre = start(MessageActivity.class, null);
        waitFor(() -> centre.getAdapter().getItemCount() == 2);
        assertTrue(centre.getAdapter().getData().stream().anyMatch(row -> "故宫".equals(row.uname)));
        // The home screen opened before the logout still shows the unlocked overlay, and tapping
        // it opens the guide for id 5.
        click(home, R.id.rel_unlock);
        assertEquals(5, guideId(home));
    }

    @Test
    public void badgeCountsUnreadAndOpensMessagesAndBackLeaves() {
        // follows 故宫 (103); 天安门's 101, 102 are stored unread too, but the centre does not show them
        UserModel.saveUnlockScenic(app, "5");
        HomeActivity home = openHome();
        waitFor(() -> shown(home, R.id.img_new_msg));
        click(home, R.id.rel_titlemsg_home);
        // The centre is launched with the intent that home itself started, so it sees the same
        // extras.
        MessageActivity centre = start(MessageActivity.class, started(home, MessageActivity.class));
        waitFor(() -> centre.getAdapter().getItemCount() == 2);
        // The badge text must equal the sum of unreadNum over the centre's rows, compared as a
        // string.
        assertEquals(text(home, R.id.img_new_msg), "" + centre.getAdapter().getData().stream().mapToInt(r -> r.unreadNum).sum());
        // Back goes to the launcher without finishing
        home.onBackPressed();
        // Back must start an intent in the HOME category and leave home running.
        assertTrue(next(home).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void profileIconLogsInThenOpensAboutMe() {
        HomeActivity home = openHome();
        click(home, R.id.iv_title_me_home);
        Intent login = started(home, LoginActivity.class);
        // The finished login screen must carry RESULTCODE. The test then hands that result to home
        // itself through receiveResult, which must lead home to start AboutMeActivity.
        assertEquals(LoginActivity.RESULTCODE, shadowOf(login("13800000003", LoginActivity.ISOTHER)).getResultCode());
        shadowOf(home).receiveResult(login, LoginActivity.RESULTCODE, null);
        started(home, AboutMeActivity.class);
        // Once logged in, a second tap goes straight to AboutMeActivity.
        click(home, R.id.iv_title_me_home);
        started(home, AboutMeActivity.class);
    }

    @Test
    public void locationIsUploadedAndOffersTheSpotOnce() {
        HomeActivity home = openHome();
        int before = HomeApi.locations.size();
        // The fix at 39.95, 116.45 is uploaded, but no popup may appear for it.
        home.onLocationChanged(fix(39.95, 116.45));
        idle(0);
        assertNull(shadowOf(app).getLatestPopupWindow());
        // The fix at 39.9050, 116.3975 is stored in Variable.lat. Once both uploads are in, it
        // offers activation of 天安门 through a popup whose button reads 激活.
        home.onLocationChanged(fix(39.9050, 116.3975));
        assertEquals(39.9050, Variable.lat, 1e-9);
        waitFor(() -> HomeApi.locations.size() == before + 2);
        // Double formatting drops the trailing zero, so 39.9050 is uploaded as 39.905.
        assertTrue(HomeApi.locations.contains("116.3975,39.905"));
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        assertEquals("激活", text(hint.getContentView(), R.id.btn_gotourguide));
        click(hint.getContentView(), R.id.btn_gotourguide);
        // Two seconds of looper time let the activation complete and the popup close; id 2 is then
        // saved as unlocked and its guide opened.
        idle(2);
        assertFalse(hint.isShowing());
        assertEquals("2", UserModel.getUnlockScenic(app));
        assertEquals(2, guideId(home));
        // offered once
        home.onLocationChanged(fix(39.9050, 116.3975));
        idle(0);
        // The latest popup is still the earlier one, so the same fix does not show a new one.
        assertEquals(hint, shadowOf(app).getLatestPopupWindow());
        // Back while 故宫 is being activated: the offer stays closed and no guide opens
        Variable.haveShowAutoPopHint = false;
        home.onLocationChanged(fix(39.918, 116.397));
        PopupWindow gugong = shadowOf(app).getLatestPopupWindow();
        click(gugong.getContentView(), R.id.btn_gotourguide);
        gugong.dismiss(); // what Back does to the popup
        idle(2);
        assertFalse(gugong.isShowing());
        // No intent was started, so an activation that completes after the dismissal does not open
        // the guide.
        assertNull(next(home));

        // an unlocked spot: straight into its guide
        Variable.haveShowAutoPopHint = false;
        // This point falls in 天安门, which is already unlocked, so the popup offers to enter the
        // guide instead of activating.
        home.onLocationChanged(fix(39.9080, 116.3960));
        PopupWindow enter = shadowOf(app).getLatestPopupWindow();
        assertEquals("您已进入天安门景区，是否进入导览？", text(enter.getContentView(), R.id.tv_hint));
        click(enter.getContentView(), R.id.btn_gotourguide);
        // Here the popup closes as soon as it is clicked, without any idling, and the gate flag is
        // set again.
        assertFalse(enter.isShowing());
        assertTrue(Variable.haveShowAutoPopHint);
        assertEquals(2, guideId(home));
    }

    @Test
    public void powerSaveModeOffersTheAppsOnce() {
        // With the shadow PowerManager reporting power save mode, the first home screen shows the
        // hint popup.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        openHome();
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        click(pop.getContentView(), R.id.tv_hint_pop_sure);
        // Confirming the hint sets both the system and the user power-save flags.
        assertTrue(Variable.sysOpenSavePower && Variable.userOpenSavePower);
        Variable.sysOpenSavePower = false;
        openHome();
        // With only the system flag cleared, opening home again must not create a new popup: the
        // latest is still the first one.
        assertEquals(pop, shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void firstResumeBindsAudioRegistersImUserAndShowsNowPlaying() {
        // Binders are registered before home opens, so its first resume can receive them.
        IBinder audio = bind(GuideAudioService.class);
        bind(BackMusicPlayService.class);
        login("13800000004", LoginActivity.ISOTHER);
        HomeActivity home = openHome();
        // The test waits for haveAddAliListener before it checks the received callbacks and the IM
        // registration of the logged-in uid.
        waitFor(() -> Variable.haveAddAliListener);
        assertEquals(audio, Variable.callBack);
        assertTrue(Variable.backMusicCallBack instanceof BackMusicPlayService.MyBinder);
        assertTrue(HomeApi.imUsers.contains(UserModel.getUid(app)));

        // while a spot plays, the "now playing" hint names it and opens its guide
        assertFalse(shown(home, R.id.rel_top_playing_hint));
        Variable.NAME_PLAYING = "故宫";
        // A dynamic proxy of AudioPlayerCallback answers true to isPlaying and null to every other
        // call.
        Variable.callBack = (AudioPlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AudioPlayerCallback.class}, (p, m, args) -> m.getName().equals("isPlaying") ? true : null);
        // One second of looper time lets home notice the playback and show the hint naming
        // Variable.NAME_PLAYING.
        idle(1);
        assertTrue(shown(home, R.id.rel_top_playing_hint));
        assertEquals("正在播放：故宫", text(home, R.id.tv_hint_top));
        click(home, R.id.rel_top_playing_hint);
        assertEquals(5, guideId(home));
        finish();
        // Closing the screens must clear Variable.callBack again.
        assertNull(Variable.callBack);
        // closed before its first resume, a refused permission on the way: nothing to stop yet
        ActivityController<HomeActivity> early = Robolectric.buildActivity(HomeActivity.class).create();
        early.get().onRequestPermissionsResult(127, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        early.destroy();
        assertNull(Variable.backMusicCallBack);
    }

    /**
     * Clicks the button, then waits until the error hint is both shown and equal to the message.
     */
    private static void expectError(LoginActivity a, int button, String message) {
        click(a, button);
        waitFor(() -> shown(a, R.id.tv_authcode_errorhint) && text(a, R.id.tv_authcode_errorhint).equals(message));
    }

    /**
     * The checks come in a fixed order: empty phone, short phone, missing code, unticked
     * agreement, no code requested, wrong code. Each step supplies only what the previous error
     * asked for.
     */
    @Test
    public void loginShowsEachCheck() {
        String phone = "13900000001";
        LoginActivity a = start(LoginActivity.class, null);
        expectError(a, R.id.tv_get_authcode, "请输入手机号");
        type(a, R.id.edt_phone, "1390000");
        expectError(a, R.id.btn_logingo, "请输入正确的手机号");
        type(a, R.id.edt_phone, phone);
        expectError(a, R.id.btn_logingo, "请输入验证码");
        type(a, R.id.edt_authcode, "0000");
        expectError(a, R.id.btn_logingo, "请阅读并同意用户协议");
        ((CheckBox) view(a, R.id.cb_agree_agreement)).setChecked(true);
        expectError(a, R.id.btn_logingo, "请先获取验证码");
        click(a, R.id.tv_get_authcode);
        waitFor(() -> text(a, R.id.tv_get_authcode).endsWith("s后重新发送"));
        // Typing whichever of 0000 and 1111 differs from the code that was sent guarantees a wrong
        // code.
        type(a, R.id.edt_authcode, HomeApi.sentCode(phone).equals("0000") ? "1111" : "0000");
        expectError(a, R.id.btn_logingo, "验证码错误");
        // A wrong code keeps the login screen open.
        assertFalse(a.isFinishing());
    }

    // the host's part: the service answers a bind
    private IBinder bind(Class<? extends Service> cls) {
        // Creates the service through Robolectric, takes its onBind result and registers it on the
        // shadow application for that service's intent. The binder is returned so callers can
        // compare identities.
        IBinder binder = Robolectric.setupService(cls).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), new ComponentName(app, cls), binder);
        return binder;
    }

    private static AMapLocation fix(double lat, double lng) {
        // Builds a fix with the gps provider and the given coordinates; callers set an error code
        // themselves when they need one.
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** The device's part: the location client hands the app's listener the fix that the test gives. */
    @Implements(AMapLocationClient.class)
    public static class LocationClient {
        /**
         * Static so tests can reach the listener the app set. The latest setLocationListener call
         * wins, and tests overwrite it or set it to null between screens.
         */
        static AMapLocationListener listener;

        /**
         * The empty constructor replaces the real client's construction. The option, start, stop
         * and destroy methods are likewise empty, so only the captured listener is observable.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        @Implementation
        protected void setLocationOption(AMapLocationClientOption option) {
        }

        @Implementation
        protected void startLocation() {
        }

        @Implementation
        protected void stopLocation() {
        }

        @Implementation
        protected void onDestroy() {
        }
    }
}
