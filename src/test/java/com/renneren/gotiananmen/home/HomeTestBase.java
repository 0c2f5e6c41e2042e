package com.renneren.gotiananmen.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.view.activity.HomeActivity;
import com.renneren.gotiananmen.module.user.model.*;
import com.renneren.stub.HomeApi;
import com.renneren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Shared set-up of the home tests: the stub server, a clean Variable state, opened screens closed after each test.
 */
public abstract class HomeTestBase {
    protected Application app;
    protected StubServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUpHome() {
        app = RuntimeEnvironment.getApplication();
        server = StubTest.server();
        Variable.scenicListEntity = null;
        Variable.callBack = null;
        Variable.backMusicCallBack = null;
        Variable.haveShowAutoPopHint = Variable.haveAddAlIListener = Variable.shouldShowMoreScenic = false;
        Variable.sysOpenSavePower = Variable.userOpenSavePower = Variable.hasShowOpenPowerHint = false;
        Variable.unReadNum = Variable.unReadShopNum = 0;
    }

    @After
    public void tearDownHome() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Pauses and resumes an opened screen, as coming back to it does. */
    protected void comeBack(Activity a) {
        for (ActivityController<?> c : opened) {
            if (c.get() == a) {
                c.pause().resume();
            }
        }
    }

    /** Home screen with the scenic list loaded. */
    protected HomeActivity openHome() {
        HomeActivity home = open(HomeActivity.class, null);
        TextView top = home.findViewById(R.id.tv_top_name_home);
        StubTest.waitFor(() -> top.getText().length() > 0);
        return home;
    }

    /** Logs in through the stub server's code endpoints, as the login screen does. */
    protected UserEntity login(String phone) throws Exception {
        get("index.php/api/user/AppSendCode", "{\"phone\":\"" + phone + "\"}");
        JsonObject data = get("index.php/api/user/AppLogin",
                "{\"phone\":\"" + phone + "\",\"code\":\"" + HomeApi.sentCode(phone) + "\"}");
        UserEntity user = new Gson().fromJson(data, UserEntity.class);
        UserModel.saveUser(app, user);
        return user;
    }

    private JsonObject get(String path, String p) throws Exception {
        try (InputStream in = new URL(server.url() + path + "?p=" + URLEncoder.encode(p, "UTF-8")).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class)
                    .getAsJsonObject("data");
        }
    }

    /** The next activity started, permission requests left out. */
    protected static Intent next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        while (intent != null && intent.getAction() != null && intent.getAction().endsWith("REQUEST_PERMISSIONS")) {
            intent = shadowOf(a).getNextStartedActivity();
        }
        return intent;
    }

    protected static Intent started(Activity a, Class<?> cls) {
        Intent intent = next(a);
        org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static int guideId(Activity a) {
        return started(a, com.renneren.gotiananmen.module.guide.view.TourGuideActivity.class).getIntExtra("scenic_spot_id", -1);
    }

    protected static void idle(int seconds) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    protected static void type(Activity a, int id, String text) {
        ((android.widget.EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
