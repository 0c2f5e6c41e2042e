/*
 * Runs a phone-and-code login screen driven by a LoginPresenter. The presenter reads the phone
 * number, code and agreement checkbox through the view methods, and calls back to update the
 * countdown, error hint, focus and keyboard, and to navigate after a successful login. A user who
 * is already logged in is forwarded straight to HomeActivity. On open, any missing location,
 * storage and phone-state permissions are requested; once they are granted, a single high-accuracy
 * location fix is taken and its coordinates are uploaded. The ISOTHER and ISMESSAGE intent extras
 * decide where a successful login leads, and activity results are forwarded to the share SDK.
 */
package com.renneren.gotiananmen.module.user.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.umeng.socialize.UMShareAPI;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.view.activity.HomeActivity;
import com.renneren.gotiananmen.module.message.view.MessageActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.presenter.LoginPresenter;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements LoginViewImpl {
    private EditText mEdtPhone, mEdtAuthcode;
    private TextView mTvGetAuthcode, mTvRegisterAgreement, mTvAuthcodeErrorhint, mTvThreesides;
    private Button mBtnLogingo;
    private ImageView mIvLoginWX, mIvLoginQQ, mIvLoginSina;
    private CheckBox mCbAgreeAgreement;
    private LoginPresenter mLoginPresenter;
    private RelativeLayout mRllyoutThreesides;
    /**
     * Intent extra keys that initView reads once into is_other and is_message; both flags stay
     * false when the extra is absent.
     */
    public static final String ISOTHER="is_other";
    public static final String ISMESSAGE="is_message";
    private boolean is_other=false;
    private boolean is_message=false;

    @Override
    protected void initData() {
        // Relies on initView having already bound mEdtPhone. The presenter created here is the one
        // every click handler in onClick calls into.
        mLoginPresenter = new LoginPresenter(this);
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getUserPhone(this))) {
            mEdtPhone.setText(SharedPreferencesUtil.getUserPhone(this));
            // Puts the cursor after the prefilled number, so typing continues at the end; for
            // example, a stored 11-digit number puts it at index 11.
            mEdtPhone.setSelection(mEdtPhone.getText().length());
        }

    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    protected void initView() {
        // A user who is already logged in is sent on to HomeActivity, carrying any ReceiverMessage
        // bundle along, and this screen closes. The rest of initView still runs afterwards, so
        // every view below is bound either way; only the permission request is skipped.
        if (UserModel.isLogin(this)) {
            Intent intent=new Intent(this, HomeActivity.class);
            if (getIntent() != null && getIntent().getBundleExtra(Variable.ReceiverMessage)!=null){
                intent.putExtra(Variable.ReceiverMessage, getIntent().getBundleExtra(Variable.ReceiverMessage));
            }
            startActivity(intent);
            finish();
        }

        setTitleCenter(getString(R.string.string_title_loginactivity));
        setLeftOnclickListener(true);
        // Both flags keep their false defaults when there is no intent; only toHomeActivity reads
        // them.
        if(getIntent() != null){
            is_other=getIntent().getBooleanExtra(ISOTHER,false);
            is_message=getIntent().getBooleanExtra(ISMESSAGE,false);
        }
        mEdtPhone = findViewById(R.id.edt_phone);
        mEdtAuthcode = findViewById(R.id.edt_authcode);
        mTvGetAuthcode = findViewById(R.id.tv_get_authcode);
        mTvAuthcodeErrorhint = findViewById(R.id.tv_authcode_errorhint);
        mTvGetAuthcode.setOnClickListener(this);
        mBtnLogingo = findViewById(R.id.btn_logingo);
        mBtnLogingo.setOnClickListener(this);
        mCbAgreeAgreement = findViewById(R.id.cb_agree_agreement);
        mTvRegisterAgreement = findViewById(R.id.tv_register_agreement);
        mTvRegisterAgreement.setOnClickListener(this);
        mIvLoginWX = findViewById(R.id.iv_login_wechat);
        mIvLoginQQ = findViewById(R.id.iv_login_qq);
        mIvLoginSina = findViewById(R.id.iv_login_sina);
        mRllyoutThreesides = findViewById(R.id.rllyout_threesides);
        mTvThreesides = findViewById(R.id.tv_threesides);
        mIvLoginWX.setOnClickListener(this);
        mIvLoginQQ.setOnClickListener(this);
        mIvLoginSina.setOnClickListener(this);
        // Builds whose package name contains "tiananmen" hide the third-party login row and its
        // caption, though the icons keep their click listeners.
        if (Utils.getPackageName(this).contains("tiananmen")){
            mRllyoutThreesides.setVisibility(View.GONE);
            mTvThreesides.setVisibility(View.GONE);
        }

        // Once the logged-in redirect above has called finish(), no permissions are requested and
        // no location is taken.
        if (!isFinishing()) getPermissions();


    }

    /**
     * Request code that links requestPermissions in getPermissions to the matching case in
     * onRequestPermissionsResult.
     */
    private final int SDK_PERMISSION_REQUEST = 127;
    @TargetApi(Build.VERSION_CODES.M)
    private void getPermissions() {
        // Runtime permissions exist only from API 23. Below that nothing is requested here, and
        // the location is fetched at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only the permissions not yet granted, in a fixed order: fine location,
            // coarse location, storage, then phone state.
            ArrayList<String> permissions = new ArrayList<String>();
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            // A request is only made when something is missing, and its answer decides on the
            // location. If everything is already granted, the location is fetched at once.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
                return;
            }
        }
        getLocation();
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case SDK_PERMISSION_REQUEST:
                // Only grantResults[0] is checked, and it belongs to the first missing permission
                // in that order. If fine location was missing, granting it alone starts
                // getLocation; if only phone state was missing, granting phone state does. An
                // empty array, as on a cancelled request, takes the toast branch.
                if (grantResults.length > 0
                        && grantResults[0]==PackageManager.PERMISSION_GRANTED
                        ) {

                    getLocation();
                } else {
                    Toast.makeText(this, "您拒绝了某些权限，可能会影响功能的使用", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The get-code and login clicks hand the work to the presenter and then clear any earlier
        // error hint. The three icon clicks pass this activity to the presenter for third-party
        // login.
        switch (v.getId()) {
            case R.id.tv_get_authcode:
                mLoginPresenter.getCodeForInter();
                mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_logingo:
                mLoginPresenter.doLogin();
                mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_register_agreement:
                goToActivity(this, UseragreementActivity.class);
                break;
            case R.id.iv_login_wechat:
                mLoginPresenter.loginWX(this);
                break;
            case R.id.iv_login_qq:
                mLoginPresenter.loginQQ(this);
                break;
            case R.id.iv_login_sina:
                mLoginPresenter.loginSINA(this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public String getPhone() {
        // Read by the presenter, together with getCode and agreeUserAgreement, when it requests a
        // code or logs in.
        return EditTextUtils.getString(mEdtPhone);
    }

    @Override
    public String getCode() {
        return EditTextUtils.getString(mEdtAuthcode);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setLoginErrorTxt(String str) {
        // The hint is otherwise set INVISIBLE rather than GONE, so it keeps its space and showing
        // it does not shift the layout.
        mTvAuthcodeErrorhint.setVisibility(View.VISIBLE);
        mTvAuthcodeErrorhint.setText(str);
    }

    @Override
    public void showGetCodeWait(long time) {
        // Integer division turns milliseconds into whole seconds; for example, 59999 ms shows 59s
        // and 999 ms shows 0s. The control stays disabled and restyled until showGetCodeAgain
        // restores it.
        mTvGetAuthcode.setText(time / 1000 + "s后重新发送");
        mTvGetAuthcode.setEnabled(false);
        mTvGetAuthcode.setTextColor(getResources().getColor(R.color.tv_getauthcodewait_loginactivity));
        mTvGetAuthcode.setBackgroundResource(R.drawable.shape_authcode_wait);
    }

    @Override
    public void showGetCodeAgain() {
        // Reverses every change showGetCodeWait makes: the text, enabled state, colour and
        // background.
        mTvGetAuthcode.setText("重新获取验证码");
        mTvGetAuthcode.setEnabled(true);
        mTvGetAuthcode.setTextColor(getResources().getColor(R.color.tv_getauthcode_stroke));
        mTvGetAuthcode.setBackgroundResource(R.drawable.shape_authcode);
    }

    @Override
    public boolean agreeUserAgreement() {
        return mCbAgreeAgreement.isChecked();
    }

    @Override
    public void hideCodeErrorHint() {
        mTvAuthcodeErrorhint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void toHomeActivity() {
        // There are three outcomes. With ISOTHER set, only RESULTCODE with an empty intent is
        // recorded for the caller and nothing is started. Otherwise ISMESSAGE picks
        // MessageActivity over HomeActivity. ISOTHER takes precedence when both are set.
        if(is_other){
            Intent intent=new Intent();
            setResult(RESULTCODE,intent);
        }else {
            if(is_message){
                goToActivity(this, MessageActivity.class);
            }else {
                goToActivity(this, HomeActivity.class);
            }
        }
    }

    @Override
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the decor view's window token, so the keyboard is hidden whichever field has
            // focus; a null service is skipped.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void changeFocus() {
        mEdtAuthcode.requestFocus();
    }

    /**
     * Public and not final, so it can be changed elsewhere; toHomeActivity passes its value at the
     * time of the call to setResult.
     */
    public static int RESULTCODE=2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result goes to the share SDK after the base class has handled it, so the SDK
        // receives the results of the screens it launches.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private void getLocation(){
        try {
                // Declared final so the listener can stop and destroy this same client from inside
                // its callback.
                final AMapLocationClient locationClient = new AMapLocationClient(this);
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Stops and releases the client on the first callback, whether it
                        // succeeded or failed, so each getLocation call leads to at most one
                        // upload.
                        locationClient.stopLocation();
                        locationClient.onDestroy();
                        // A failed fix carries no coordinates, so nothing is uploaded.
                        if (aMapLocation.getErrorCode() != 0) return;
                        SubscriberOnNextListener initLocationListion=new SubscriberOnNextListener<String>() {
                            @Override
                            public void onNext(String o) {
                                Utils.showDebugLog("uploadLocationInfo", "Success upload, time : " + System.currentTimeMillis());
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        };
                        // Longitude is passed before latitude. A successful upload is only written
                        // to the debug log.
                        NetworkRequestMethods.getInstance(LoginActivity.this).initLocationInfo(
                                new ProgressSubscriber(initLocationListion, LoginActivity.this, "null"),aMapLocation.getLongitude(),aMapLocation.getLatitude());
                        Log.i("MYLocation:",aMapLocation.getLatitude()+"==="+aMapLocation.getLongitude()+"");
                    }
                });
                // Asks for a single fix. The option is applied before startLocation so it takes
                // effect for this run.
                locationOption.setOnceLocation(true);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
        }catch (Exception e) {
            Toast.makeText(this,"定位失败",Toast.LENGTH_LONG).show();
        }

    }



}
