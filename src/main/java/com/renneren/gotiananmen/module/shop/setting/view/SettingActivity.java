/*
 * Settings screen showing the app's version name and a logout button; logout asks the server to
 * sign out and, only on success, clears the stored user and restarts the app at the login page.
 */
package com.renneren.gotiananmen.module.shop.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.BuildConfig;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.shop.address.view.ToastOnError;

import java.util.ArrayList;

/**
 * 设置: 当前版本, 退出登录 (signOut 成功后清除用户信息, 回到登录页, 之前的页面全部关闭)
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.me_setting));
        setLeftOnclickListener(true);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.me_version, BuildConfig.VERSION_NAME));
        // This activity is the listener; onClick passes every other view on to the base class.
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_logout) {
            loginOut();
        } else {
            super.onClick(v);
        }
    }

    private void loginOut() {
        // Only onNext is overridden here, so when the server call fails nothing local is cleared
        // and the screen stays open.
        NetworkRequestMethods.getInstance(this).postLoginOut(new ProgressSubscriber<>(new ToastOnError<ArrayList<String>>(this) {
            @Override
            public void onNext(ArrayList<String> strings) {
                // Clears the saved user fields and activated scenic lists before leaving, so
                // isLogin is false when the login page opens.
                UserModel.loginOut(SettingActivity.this);
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so going back from
                // login cannot reach pages of the signed-out user.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, this, "null"));
    }
}
