/*
 * Fills the form from the values cached in UserModel, lets the user change the birth date with a
 * DatePickerDialog and the region with RegionPicker, and on save posts every field as multipart
 * form data through saveUserInfo. Only when the request reaches onNext does it write the sent
 * values back into UserModel, post a PersonInfoEvent on the default EventBus, show a toast and
 * close. If the request does not succeed, onNext is not called, so the cached values and the open
 * screen stay as they were.
 */
package com.renneren.gotiananmen.module.user.view;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.address.view.RegionPicker;
import com.renneren.gotiananmen.module.shop.address.view.ToastOnError;
import com.renneren.gotiananmen.module.shop.entry.PersonInfoEvent;
import com.renneren.gotiananmen.module.user.model.UserModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

/**
 * 个人信息: 姓名、性别 ("1" 男, "2" 女)、出生日期 (yyyy-MM-dd)、所在地区, 通过 SaveUserInfo 保存
 */
public class PersonInformationActivity extends BaseActivity {
    private ImageView mIvHead;
    private EditText mEtName;
    private RadioButton mRbMan, mRbWoman;
    private TextView mTvBirth, mTvRegion;

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.me_person_info));
        setLeftOnclickListener(true);
        mIvHead = findViewById(R.id.iv_head);
        mEtName = findViewById(R.id.et_name);
        mRbMan = findViewById(R.id.rb_man);
        mRbWoman = findViewById(R.id.rb_woman);
        mTvBirth = findViewById(R.id.tv_birth);
        mTvRegion = findViewById(R.id.tv_region);
        mTvBirth.setOnClickListener(this);
        mTvRegion.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The avatar is loaded only when a URL is stored; otherwise mIvHead keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(UserModel.getUser_Img(this))) {
            DrawableLoadingWrapper.displayCircleImage(this, UserModel.getUser_Img(this), mIvHead, R.drawable.ic_default_head_red);
        }
        mEtName.setText(UserModel.getname(this));
        // Any stored value other than "1" or "2", the empty string included, leaves both buttons
        // unchecked.
        mRbMan.setChecked("1".equals(UserModel.getSex(this)));
        mRbWoman.setChecked("2".equals(UserModel.getSex(this)));
        mTvBirth.setText(UserModel.getBirth(this));
        mTvRegion.setText(UserModel.getAddressAll(this));
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_person_information;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_birth:
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; picking 5 March 1990
                        // arrives as (1990, 2, 5) and is shown as "1990-03-05".
                        mTvBirth.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, 1990, 0, 1).show();
                break;
            case R.id.tv_region:
                RegionPicker.show(this, mTvRegion);
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                // Any other clicked view is passed on to BaseActivity's onClick.
                super.onClick(v);
                break;
        }
    }

    private void save() {
        final String name = EditTextUtils.getString(mEtName);
        // With neither button checked the sex is sent as "" rather than a default.
        final String sex = mRbMan.isChecked() ? "1" : mRbWoman.isChecked() ? "2" : "";
        // Birth and region are read back from the TextViews, so if the user picked nothing, the
        // values initData showed are sent again, even if empty.
        final String birth = mTvBirth.getText().toString();
        final String address = mTvRegion.getText().toString();
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Every field is sent each time, changed or not.
        parts.add(MultipartBody.Part.createFormData("user_id", UserModel.getUid(this)));
        parts.add(MultipartBody.Part.createFormData("name", name));
        parts.add(MultipartBody.Part.createFormData("sex", sex));
        parts.add(MultipartBody.Part.createFormData("birth", birth));
        parts.add(MultipartBody.Part.createFormData("address", address));
        // The locals are final so that the anonymous onNext can cache exactly the values that were
        // sent.
        NetworkRequestMethods.getInstance(this).saveUserInfo(new ProgressSubscriber<>(new ToastOnError<String>(this) {
            @Override
            public void onNext(String s) {
                // The cache is written before the event is posted, so a receiver that reads
                // UserModel while handling PersonInfoEvent already sees the new values.
                UserModel.setname(PersonInformationActivity.this, name);
                UserModel.setSex(PersonInformationActivity.this, sex);
                UserModel.setBirth(PersonInformationActivity.this, birth);
                UserModel.setAddressAll(PersonInformationActivity.this, address);
                EventBus.getDefault().post(new PersonInfoEvent());
                Utils.showToastStr(PersonInformationActivity.this, getString(R.string.me_save_success));
                finish();
            }
        }, this, "null"), parts);
    }
}
