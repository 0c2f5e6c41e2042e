package com.renneren.gotiananmen.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.home.view.activity.HomeActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.stub.HomeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/**
 * Rules and error paths of issue 3: login checks, where a login leads, the home screen without data, the
 * "now playing" hint and the location hint for an unlocked spot.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest extends HomeTestBase {

    private static void expectError(LoginActivity a, int button, String message) {
        a.findViewById(button).performClick();
        TextView hint = a.findViewById(R.id.tv_authcode_errorhint);
        StubTest.waitFor(() -> hint.getVisibility() == View.VISIBLE && hint.getText().toString().equals(message));
    }

    @Test
    public void loginShowsEachCheckUnderTheFields() {
        String phone = "13900000001";
        LoginActivity a = open(LoginActivity.class, null);
        expectError(a, R.id.tv_get_authcode, "请输入手机号");
        type(a, R.id.edt_phone, "1390000");
        expectError(a, R.id.btn_logingo, "请输入正确的手机号");
        type(a, R.id.edt_phone, phone);
        expectError(a, R.id.btn_logingo, "请输入验证码");
        type(a, R.id.edt_authcode, "0000");
        expectError(a, R.id.btn_logingo, "请阅读并同意用户协议");
        ((CheckBox) a.findViewById(R.id.cb_agree_agreement)).setChecked(true);
        expectError(a, R.id.btn_logingo, "请先获取验证码");
        a.findViewById(R.id.tv_get_authcode).performClick();
        StubTest.waitFor(() -> HomeApi.sentCode(phone) != null);
        type(a, R.id.edt_authcode, HomeApi.sentCode(phone).equals("0000") ? "1111" : "0000");
        expectError(a, R.id.btn_logingo, "验证码错误");
        assertFalse(a.isFinishing());
    }

    private LoginActivity loginThrough(Intent intent, String phone) {
        LoginActivity a = open(LoginActivity.class, intent);
        type(a, R.id.edt_phone, phone);
        a.findViewById(R.id.tv_get_authcode).performClick();
        StubTest.waitFor(() -> HomeApi.sentCode(phone) != null);
        type(a, R.id.edt_authcode, HomeApi.sentCode(phone));
        ((CheckBox) a.findViewById(R.id.cb_agree_agreement)).setChecked(true);
        a.findViewById(R.id.btn_logingo).performClick();
        StubTest.waitFor(a::isFinishing);
        return a;
    }

    @Test
    public void loginForACallerReturnsResultCodeAndForMessagesOpensThem() {
        LoginActivity other = loginThrough(new Intent(app, LoginActivity.class).putExtra(LoginActivity.ISOTHER, true), "13900000002");
        assertEquals(LoginActivity.RESULTCODE, shadowOf(other).getResultCode());
        UserModel.loginOut(app);
        LoginActivity message = loginThrough(new Intent(app, LoginActivity.class).putExtra(LoginActivity.ISMESSAGE, true), "13900000003");
        started(message, MessageActivity.class);
    }

    @Test
    public void withoutDataEveryClickSaysTheNetworkIsDownUntilAResumeLoadsIt() {
        Variable.URL_USER_CHANGE = "http://127.0.0.1:1/";
        HomeActivity home = open(HomeActivity.class, null);
        idle(0);
        assertFalse(shown(home, R.id.img_new_msg));
        home.findViewById(R.id.cardView).performClick();
        assertEquals("当前网络不可用，请检查你的网络设置", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.rel_titlemsg_home).performClick();
        assertNull(next(home));

        StubTest.server();
        comeBack(home);
        TextView top = home.findViewById(R.id.tv_top_name_home);
        StubTest.waitFor(() -> "天安门".equals(top.getText().toString()));
        home.findViewById(R.id.cardView).performClick();
        assertEquals(2, guideId(home));
    }

    @Test
    public void nowPlayingHintShowsTheSpotAndOpensItsGuide() {
        HomeActivity home = openHome();
        assertFalse(shown(home, R.id.rel_top_playing_hint));
        Variable.NAME_PLAYING = "故宫";
        Variable.callBack = (AudioPlayerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AudioPlayerCallback.class}, (p, m, args) -> m.getName().equals("isPlaying") ? true : null);
        idle(1);
        assertTrue(shown(home, R.id.rel_top_playing_hint));
        assertEquals("正在播放：故宫", text(home, R.id.tv_hint_top));
        home.findViewById(R.id.rel_top_playing_hint).performClick();
        assertEquals(5, guideId(home));
    }

    @Test
    public void locationHintEntersTheGuideOfAnUnlockedSpotAndIgnoresFixesOutside() {
        SharedPreferencesUtil.saveData(app, "USER_INFO", "USER_ACTIVATE_SCENIC", "2");
        HomeActivity home = openHome();
        home.onLocationChanged(HomeJobsTest.fix(39.95, 116.45));
        idle(0);
        assertNull(shadowOf(app).getLatestPopupWindow());
        home.onLocationChanged(HomeJobsTest.fix(39.9080, 116.3960));
        PopupWindow hint = shadowOf(app).getLatestPopupWindow();
        TextView confirm = hint.getContentView().findViewById(R.id.btn_gotourguide);
        assertTrue(((TextView) hint.getContentView().findViewById(R.id.tv_hint)).getText().toString().contains("天安门"));
        confirm.performClick();
        assertFalse(hint.isShowing());
        assertTrue(Variable.haveShowAutoPopHint);
        assertEquals(2, guideId(home));
        assertEquals("2", SharedPreferencesUtil.getData(app, "USER_INFO", "USER_ACTIVATE_SCENIC", ""));
    }
}
