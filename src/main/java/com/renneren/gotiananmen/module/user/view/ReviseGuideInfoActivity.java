/*
 * Takes a guide's name and certificate number and refuses to send unless both are filled.
 * Otherwise it submits them, with the user id, through editGuide. On success it keeps only the
 * number in shared preferences, shows a toast and closes. Nothing is prefilled, so the form starts
 * empty each time.
 */
package com.renneren.gotiananmen.module.user.view;

import android.view.View;
import android.widget.EditText;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.shop.address.view.ToastOnError;

/**
 * 导游备案: 导游姓名和导游证号通过 SaveGuideInfo 保存, 证号存为 USER_INFO/USER_IDENTITY
 */
public class ReviseGuideInfoActivity extends BaseActivity {
    private EditText mEtGuideName, mEtGuideNumber;

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.me_guide_info));
        setLeftOnclickListener(true);
        mEtGuideName = findViewById(R.id.et_guide_name);
        mEtGuideNumber = findViewById(R.id.et_guide_number);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * No stored values are loaded, so the fields start empty even when a number was saved before.
     */
    @Override
    protected void initData() {
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_revise_guide_info;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            submit();
        } else {
            // Any other clicked view is handled by BaseActivity's onClick.
            super.onClick(v);
        }
    }

    private void submit() {
        String name = EditTextUtils.getString(mEtGuideName);
        // number is final because the success callback stores it; name is only sent, never cached.
        final String number = EditTextUtils.getString(mEtGuideNumber);
        // The check runs before any request, so a blank field only shows a toast and nothing goes
        // to the network.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
            Utils.showToastStr(this, getString(R.string.me_guide_info_empty));
            return;
        }
        NetworkRequestMethods.getInstance(this).editGuide(new ProgressSubscriber<>(new ToastOnError<String>(this) {
            @Override
            public void onNext(String s) {
                // This is written only after success, so a failed request leaves the previously
                // cached number in place.
                SharedPreferencesUtil.saveData(ReviseGuideInfoActivity.this, SharedPreferencesUtil.USER_INFO, "USER_IDENTITY", number);
                Utils.showToastStr(ReviseGuideInfoActivity.this, getString(R.string.me_save_success));
                finish();
            }
        }, this, "null"), UserModel.getUid(this), name, number);
    }
}
