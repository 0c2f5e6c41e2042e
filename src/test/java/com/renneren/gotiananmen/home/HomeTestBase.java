/*
 * Shared set-up for the home tests. Before each test it takes the Robolectric application, calls
 * server() and resets the static Variable callbacks, flags and counters the app keeps across
 * screens; after each test it calls finish(). The helpers log in through the real login screen
 * with the code the stub recorded, then read the activities started next while skipping permission
 * requests. They also advance the main looper's clock.
 */
package com.renneren.gotiananmen.home;

import static com.renneren.gotiananmen.StubTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.view.activity.HomeActivity;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.stub.HomeApi;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Set-up of the home tests: stub server, clean Variable state, screens closed after each test. */
public abstract class HomeTestBase {
    protected Application app;

    @Before
    public void setUpHome() {
        app = RuntimeEnvironment.getApplication();
        server();
        // These statics are written by the app and by tests, so each test starts from null, false
        // and zero.
        Variable.scenicListEntity = null;
        Variable.callBack = null;
        Variable.backMusicCallBack = null;
        Variable.haveShowAutoPopHint = Variable.haveAddAliListener = false;
        Variable.sysOpenSavePower = Variable.userOpenSavePower = Variable.hasShowOpenPowerHint = false;
        Variable.unReadNum = Variable.unReadShopNum = 0;
    }

    @After
    public void tearDownHome() {
        finish();
    }

    protected HomeActivity openHome() {
        HomeActivity home = start(HomeActivity.class, null);
        // A non-empty top card name shows that the spot list has loaded.
        waitFor(() -> !text(home, R.id.tv_top_name_home).isEmpty());
        return home;
    }

    // logs in on the login screen started with that extra
    protected LoginActivity login(String phone, String extra) {
        // The extra is set to true; callers pass LoginActivity.ISOTHER or ISMESSAGE to choose
        // where login leads.
        LoginActivity a = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra(extra, true));
        type(a, R.id.edt_phone, phone);
        click(a, R.id.tv_get_authcode);
        // The stub records the code it sends for each phone, so a non-null code shows the request
        // reached it.
        waitFor(() -> HomeApi.sentCode(phone) != null);
        submit(a, HomeApi.sentCode(phone));
        return a;
    }

    /**
     * Ticks the agreement, which the login checks require, clicks login and waits for the screen
     * to finish.
     */
    protected static void submit(LoginActivity a, String code) {
        type(a, R.id.edt_authcode, code);
        ((CheckBox) view(a, R.id.cb_agree_agreement)).setChecked(true);
        click(a, R.id.btn_logingo);
        waitFor(a::isFinishing);
    }

    // the next activity started, permission requests left out
    protected static Intent next(Activity a) {
        Intent i;
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && String.valueOf(i.getAction()).endsWith("REQUEST_PERMISSIONS"));
        return i;
    }

    protected static Intent started(Activity a, Class<?> cls) {
        Intent intent = next(a);
        // Compares class names, so the started intent must name an explicit component.
        Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static int guideId(Activity a) {
        return started(a, TourGuideActivity.class).getIntExtra("scenic_spot_id", -1);
    }

    protected static void idle(int seconds) {
        // Moves the main looper's clock forward by that many seconds and runs whatever falls due;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
