/*
 * Splash screen without a title bar that waits one second, then opens LoginActivity and closes
 * itself. Any Bundle stored under Variable.ReceiverMessage in the launching intent is forwarded,
 * so the login screen receives it. The timer subscription is kept so onDestroy can cancel it,
 * which stops the delayed launch if the splash is destroyed first.
 */
package com.renneren.gotiananmen.module.home.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class StartActivity extends BaseActivity {

    private RelativeLayout rryoutStartactivity;
    private Subscription mSubscription = null;

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    @Override
    protected void initData() {
        // Observable.timer emits on a background scheduler, so observeOn moves the callback to the
        // main thread before the activity is started.
        mSubscription = Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                Intent intent = new Intent(StartActivity.this, LoginActivity.class);
                // Both the intent and the bundle are null-checked, so a plain launch passes no
                // extra.
                if (StartActivity.this.getIntent() != null && StartActivity.this.getIntent().getBundleExtra(Variable.ReceiverMessage) != null) {
                    intent.putExtra(Variable.ReceiverMessage, StartActivity.this.getIntent().getBundleExtra(Variable.ReceiverMessage));
                }
                startActivity(intent);
                // Finishing here means Back from the login screen does not return to the splash.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels a timer that has not fired yet; after it fires, isUnsubscribed is
        // already true and this step is skipped.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

    }

    @Override
    public boolean firstActivityDispose() {
        return true;
    }

    @Override
    protected void initView() {
        rryoutStartactivity = (RelativeLayout) findViewById(R.id.rryout_startactivity);
        rryoutStartactivity.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_start;
    }
}
