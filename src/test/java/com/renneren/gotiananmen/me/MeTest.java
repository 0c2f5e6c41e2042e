/*
 * Exercises the profile page and the screens it opens (personal info, orders, coupons, addresses,
 * guide filing and records, settings) against the stub server, then the fallbacks and error paths.
 * setUp calls server(), clears Variable.stringForRecord and logs out, so every test begins logged
 * out; tearDown calls finish(). login goes through the real login screen with the code the stub
 * recorded for that phone. The helpers count list rows, read the latest toast and step through the
 * region picker's chain of list dialogs.
 */
package com.renneren.gotiananmen.me;

import static com.renneren.gotiananmen.StubTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.widget.*;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeActivity;
import com.renneren.gotiananmen.module.record.view.RecordListActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderListActivity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.model.*;
import com.renneren.gotiananmen.module.user.view.*;
import com.renneren.stub.HomeApi;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

/**
 * One test per use of the "me" page and the screens it opens, then the rules and error paths.
 * SEEDED (stubs/server/data/me/seed.json): two coupons (one expired), two records, one address.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    static final String SEEDED = "13800138000";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server();
        Variable.stringForRecord = "";
        UserModel.loginOut(app);
    }

    @After
    public void tearDown() {
        finish();
    }

    <T extends Activity> T start(Class<T> cls) {
        return StubTest.start(cls, new Intent(app, cls));
    }

    /** Logs in on the login screen with the code the stub sent to that phone. */
    void login(String phone) {
        // Logs out first: a logged-in login screen finishes at once, so the form would never be
        // filled in.
        UserModel.loginOut(app);
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        click(login, R.id.tv_get_authcode);
        waitFor(() -> HomeApi.sentCode(phone) != null);
        ((EditText) login.findViewById(R.id.edt_authcode)).setText(HomeApi.sentCode(phone));
        ((CheckBox) login.findViewById(R.id.cb_agree_agreement)).setChecked(true);
        click(login, R.id.btn_logingo);
        // Waits on UserModel.isLogin rather than on the screen finishing.
        waitFor(() -> UserModel.isLogin(app));
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static int rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        // -1 marks a list whose adapter is not set yet, so tests can wait for a load that ends
        // with zero rows.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the region picker and picks these items, one list dialog each. */
    static void region(Activity a, String... items) {
        // Each pick opens the next dialog, so the loop waits for a dialog different from the one
        // handled before clicking.
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(a, R.id.tv_region);
        for (String item : items) {
            AlertDialog old = before;
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != old && ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ListView list = dialog.getListView();
            int i = 0;
            while (!item.equals(list.getItemAtPosition(i).toString())) i++;
            shadowOf(dialog).clickOnItem(i);
            before = dialog;
        }
        // Returns only once tv_region shows the picks joined by spaces, for example 北京市 东城区.
        waitFor(() -> text(a, R.id.tv_region).equals(String.join(" ", items)));
    }

    @Test
    public void profileShowsPhoneThenEditedInfo() {
        login("13900000001");
        AboutMeActivity me = start(AboutMeActivity.class);
        assertEquals("13900000001", text(me, R.id.tv_nickname));
        assertEquals("性别", text(me, R.id.tv_sex));
        assertEquals("年龄", text(me, R.id.tv_age));
        assertEquals("地址", text(me, R.id.tv_address));

        PersonInformationActivity info = start(PersonInformationActivity.class);
        type(info, R.id.et_name, "李四");
        click(info, R.id.rb_woman);
        // The birth date is January 1 thirty years before the current year, so the age shown is
        // 30岁 on any day the test runs.
        type(info, R.id.tv_birth, (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01");
        region(info, "河北省", "石家庄市", "长安区");
        click(info, R.id.btn_save);
        waitFor(info::isFinishing);

        // The woman button stores sex as 2 and shows 女. The address shows province and city
        // without the district.
        assertEquals("2", UserModel.getSex(app));
        assertEquals("李四", text(me, R.id.tv_nickname));
        assertEquals("女", text(me, R.id.tv_sex));
        assertEquals("30岁", text(me, R.id.tv_age));
        assertEquals("河北省石家庄市", text(me, R.id.tv_address));
    }

    @Test
    public void orderRowsOpenTheListByState() {
        login("13900000002");
        AboutMeActivity me = start(AboutMeActivity.class);
        // Each row is paired with the order_type extra it must send: empty for all orders, then 1,
        // 2 and 3 for the three order states.
        int[] rows = {R.id.rl_my_order, R.id.ll_wait_pay, R.id.ll_wait_send, R.id.ll_wait_receive};
        String[] types = {"", "1", "2", "3"};
        for (int i = 0; i < rows.length; i++) {
            click(me, rows[i]);
            assertEquals(types[i], opened(me, OrderListActivity.class).getStringExtra("order_type"));
        }
    }

    @Test
    public void couponsListsTheUsersValidOnesOrSaysThereAreNone() {
        login(SEEDED);
        MyCouponsActivity coupons = start(MyCouponsActivity.class);
        // rows stays -1 until the adapter is set, so this waits for the load. The seed's expired
        // coupon is left out, which leaves one row.
        waitFor(() -> rows(coupons, R.id.lv_coupons) >= 0);
        assertEquals(1, rows(coupons, R.id.lv_coupons));
        ListView list = coupons.findViewById(R.id.lv_coupons);
        assertEquals("文创商品满减券", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));

        login("13900000003");
        MyCouponsActivity none = start(MyCouponsActivity.class);
        // A user with no coupons gets an empty list plus the 暂无优惠券 text.
        waitFor(() -> rows(none, R.id.lv_coupons) == 0);
        assertTrue(shown(none, R.id.tv_no_coupons));
        assertEquals("暂无优惠券", text(none, R.id.tv_no_coupons));
    }

    @Test
    public void addressesAreListedAddedAndDeleted() {
        login(SEEDED);
        ManageAddressActivity a = start(ManageAddressActivity.class);
        // At the start, the seeded address is the only row.
        waitFor(() -> rows(a, R.id.lv_address) == 1);
        click(a, R.id.btn_add);
        type(a, R.id.et_name, "王五");
        type(a, R.id.et_phone, "13911112222");
        type(a, R.id.et_detail, "前门大街2号");
        region(a, "北京市", "东城区");
        click(a, R.id.btn_save);
        waitFor(() -> rows(a, R.id.lv_address) == 2);
        assertFalse(shown(a, R.id.ll_add));

        ListView list = a.findViewById(R.id.lv_address);
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(a, R.id.lv_address) == 1);
        assertEquals("王五", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
    }

    // and the filing needs both fields; the records follow the chosen spot
    @Test
    public void guideFilingThenRecordManagement() {
        login(SEEDED);
        // Built with a controller so the same profile page can be resumed after the filing changes
        // what its tour row does.
        ActivityController<AboutMeActivity> c = Robolectric.buildActivity(AboutMeActivity.class, new Intent(app, AboutMeActivity.class)).setup();
        AboutMeActivity me = c.get();
        waitFor(() -> true);
        click(me, R.id.rl_tour);
        opened(me, ReviseGuideInfoActivity.class);

        ReviseGuideInfoActivity revise = start(ReviseGuideInfoActivity.class);
        type(revise, R.id.et_guide_name, "赵六");
        click(revise, R.id.btn_submit);
        // Submitting with only the name is refused by a toast, with no waiting.
        assertEquals("请填写导游姓名和导游证号", toast());
        type(revise, R.id.et_guide_number, "D-1101-000123");
        click(revise, R.id.btn_submit);
        waitFor(revise::isFinishing);
        // The guide number is saved in shared preferences under USER_INFO and USER_IDENTITY.
        assertEquals("D-1101-000123", SharedPreferencesUtil.getData(app, "USER_INFO", "USER_IDENTITY", ""));

        c.pause().resume();
        // After the resume, the tour row reads 备案管理 and opens the record list instead of the
        // filing form.
        assertEquals("备案管理", text(me, R.id.tv_record_choose));
        click(me, R.id.rl_tour);
        opened(me, RecordListActivity.class);
        RecordListActivity records = start(RecordListActivity.class);
        waitFor(() -> rows(records, R.id.lv_record) == 2);
        // Setting Variable.stringForRecord to 故宫 narrows the seed's two records to the one for
        // that spot.
        Variable.stringForRecord = "故宫";
        click(me, R.id.rl_tour);
        RecordListActivity gugong = start(RecordListActivity.class);
        waitFor(() -> rows(gugong, R.id.lv_record) == 1);
        c.pause().stop().destroy();
    }

    @Test
    public void settingsShowTheVersionAndLogOut() {
        login(SEEDED);
        SettingActivity s = start(SettingActivity.class);
        assertEquals("当前版本 2.3.6", text(s, R.id.tv_version));
        click(s, R.id.btn_logout);
        waitFor(s::isFinishing);
        assertFalse(UserModel.isLogin(app));
        Intent intent = opened(s, LoginActivity.class);
        // Masking the flags ignores any others on the intent; both NEW_TASK and CLEAR_TASK must be
        // set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void profileFieldsFallBackToPlaceholders() {
        login("13900000011");
        // Sex 0 and a future birth date fall back to their placeholders, while a province-only
        // address is shown as stored.
        UserModel.setSex(app, "0");
        UserModel.setBirth(app, "2999.01.01");
        UserModel.setAddressAll(app, "北京市");
        AboutMeActivity me = start(AboutMeActivity.class);
        assertEquals("性别", text(me, R.id.tv_sex));
        assertEquals("年龄", text(me, R.id.tv_age));
        assertEquals("北京市", text(me, R.id.tv_address));
    }

    @Test
    public void serverRejectsABadPhoneAndAFutureBirthDate() {
        login("13900000012");
        ManageAddressActivity a = start(ManageAddressActivity.class);
        // A new user starts with no addresses. The empty form is refused at once, before any wait.
        waitFor(() -> rows(a, R.id.lv_address) == 0);
        click(a, R.id.btn_add);
        click(a, R.id.btn_save);
        assertEquals("请填写完整的收货信息", toast());
        type(a, R.id.et_name, "王五");
        // The form accepts a five-digit phone, but the server's answer 手机号码格式不正确 keeps the form
        // open.
        type(a, R.id.et_phone, "12345");
        // The region is typed straight into tv_region instead of being picked.
        type(a, R.id.tv_region, "北京市 东城区");
        type(a, R.id.et_detail, "前门大街2号");
        click(a, R.id.btn_save);
        waitFor(() -> "手机号码格式不正确".equals(toast()));
        assertTrue(shown(a, R.id.ll_add));

        PersonInformationActivity info = start(PersonInformationActivity.class);
        type(info, R.id.tv_birth, "2999-01-01");
        click(info, R.id.btn_save);
        waitFor(() -> "出生日期不正确".equals(toast()));
        // The refused date is not saved, so the stored birth date stays empty.
        assertEquals("", UserModel.getBirth(app));
    }

    @Test
    public void aUserTheServerDoesNotKnowIsAskedToLogIn() {
        // With a user id the stub does not know, the coupon screen asks for login instead of
        // listing coupons.
        UserModel.saveUser(app, new Gson().fromJson("{\"user_id\":\"no-such-user\"}", UserEntity.class));
        MyCouponsActivity coupons = start(MyCouponsActivity.class);
        waitFor(() -> shown(coupons, R.id.tv_no_coupons));
        assertEquals("请先登录", text(coupons, R.id.tv_no_coupons));
    }
}
