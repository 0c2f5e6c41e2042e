package com.renneren.gotiananmen.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.stub.HomeApi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared setup of the "me" tests: the stub server, nobody logged in; a login as the app does it.
 */
public abstract class MeTestBase {
    /** seeded in stubs/server/data/me/seed.json: two coupons (one expired), two records, one address */
    static final String SEEDED = "13800138000";
    final List<ActivityController<?>> started = new ArrayList<>();

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() {
        StubTest.server();
        Variable.stringForRecord = "";
        UserModel.loginOut(app());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    <T extends Activity> ActivityController<T> controller(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, new Intent(app(), cls)).setup();
        started.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    <T extends Activity> T start(Class<T> cls) {
        return controller(cls).get();
    }

    /** Logs in on the login screen with the code the stub sent to that phone. */
    void login(String phone) {
        UserModel.loginOut(app());
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        login.findViewById(R.id.tv_get_authcode).performClick();
        StubTest.waitFor(() -> HomeApi.sentCode(phone) != null);
        ((EditText) login.findViewById(R.id.edt_authcode)).setText(HomeApi.sentCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_agree_agreement)).setChecked(true);
        login.findViewById(R.id.btn_logingo).performClick();
        StubTest.waitFor(() -> UserModel.isLogin(app()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for a new list dialog and picks the item with that text. */
    static void pick(AlertDialog before, String item) {
        StubTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItemAtPosition(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }
}
