/*
 * Presenter for the login page: getCodeForInter validates the phone and requests an SMS code,
 * starting a countdown on success; doLogin validates phone, code and agreement, then saves the
 * returned user, stops the countdown and moves to the home page. Third-party login asks the social
 * SDK for platform info. Errors reach the view through showError, posted to the main looper so
 * they appear after the view's own hint reset.
 */
package com.renneren.gotiananmen.module.user.presenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.renneren.gotiananmen.common.exception.ApiException;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.model.VerificationCodeEntity;
import com.renneren.gotiananmen.module.user.view.LoginViewImpl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 登录: 短信验证码登录, 第三方登录 (友盟)
 */
public class LoginPresenter {

    //验证码倒计时 60 秒
    private static final long CODE_WAIT_TIME = 60 * 1000;

    /**
     * Supplies the phone, code, agreement state and context, and receives every display update.
     */
    private LoginViewImpl mView;
    /**
     * At most one countdown runs: startCountDown cancels the previous one, and a successful login
     * cancels it too.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Bound to the main looper so posted error text is always set on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public LoginPresenter(LoginViewImpl view) {
        mView = view;
    }

    //获取验证码
    public void getCodeForInter() {
        final String phone = mView.getPhone();
        // An invalid number shows an error and sends no request.
        if (!checkPhone(phone)) {
            return;
        }
        NetworkRequestMethods.getInstance(mView.getContext()).getVerificationCode(new ProgressSubscriber<>(
                new SubscriberOnNextListener<VerificationCodeEntity>() {
                    @Override
                    public void onNext(VerificationCodeEntity entity) {
                        // The countdown starts only after the server accepts the code request, so
                        // a failed request leaves the button available.
                        mView.hideCodeErrorHint();
                        mView.changeFocus();
                        startCountDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(errorText(e));
                    }
                }, mView.getContext(), "null"), phone);
    }

    //登录
    public void doLogin() {
        String phone = mView.getPhone();
        String code = mView.getCode();
        // Checks run in order phone, code, agreement; the first failure shows its message and
        // stops, so only one error appears at a time.
        if (!checkPhone(phone)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showError("请输入验证码");
            return;
        }
        if (!mView.agreeUserAgreement()) {
            showError("请阅读并同意用户协议");
            return;
        }
        NetworkRequestMethods.getInstance(mView.getContext()).userLogin(new ProgressSubscriber<>(
                new SubscriberOnNextListener<UserEntity>() {
                    @Override
                    public void onNext(UserEntity userEntity) {
                        // The user is saved before navigating so the next screen already sees
                        // isLogin true.
                        UserModel.saveUser(mView.getContext(), userEntity);
                        // Stops the countdown so its ticks no longer update a page that is being
                        // closed.
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                        mView.hideInput();
                        mView.toHomeActivity();
                        //登录成功后关闭登录页面
                        if (mView.getContext() instanceof Activity) {
                            ((Activity) mView.getContext()).finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(errorText(e));
                    }
                }, mView.getContext(), "登录中"), phone, code);
    }

    public void loginWX(Activity activity) {
        thirdLogin(activity, SHARE_MEDIA.WEIXIN);
    }

    public void loginQQ(Activity activity) {
        thirdLogin(activity, SHARE_MEDIA.QQ);
    }

    public void loginSINA(Activity activity) {
        thirdLogin(activity, SHARE_MEDIA.SINA);
    }

    /**
     * Each public login method maps to one SHARE_MEDIA value; the SDK reports the outcome through
     * this listener.
     */
    private void thirdLogin(final Activity activity, SHARE_MEDIA platform) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Utils.showDebugLog("thirdLogin", platform + " " + data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Utils.showToastStr(activity, "第三方登录失败，请使用手机号登录");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Utils.showToastStr(activity, "已取消登录");
            }
        });
    }

    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            showError("请输入手机号");
            return false;
        }
        // Accepts exactly 11 digits starting with 1; e.g. 13800000000 passes, while 1380000000 (10
        // digits) and 23800000000 fail.
        if (!phone.matches("^1\\d{10}$")) {
            showError("请输入正确的手机号");
            return false;
        }
        return true;
    }

    //页面在调用之后会先隐藏提示, 所以提示放到下一次消息循环里显示
    private void showError(final String msg) {
        // Callable from any thread, since the handler always runs the update on the main looper.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.setLoginErrorTxt(msg);
            }
        });
    }

    private String errorText(Throwable e) {
        // ApiException carries a server message; any other Throwable, such as a network failure,
        // gets the fixed connection text.
        return e instanceof ApiException ? ((ApiException) e).getMsgString() : "网络连接失败，请检查你的网络设置";
    }

    private void startCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Ticks every 1000 ms across CODE_WAIT_TIME; the view gets the remaining milliseconds,
        // about 60000 on the first tick, then showGetCodeAgain once time runs out.
        mCountDownTimer = new CountDownTimer(CODE_WAIT_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mView.showGetCodeWait(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                mView.showGetCodeAgain();
            }
        };
        mCountDownTimer.start();
    }
}
