package com.renneren.gotiananmen.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeActivity;
import com.renneren.gotiananmen.module.record.view.RecordListActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderListActivity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.LoginActivity;
import com.renneren.gotiananmen.module.user.view.MyCouponsActivity;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;
import com.renneren.gotiananmen.module.user.view.ReviseGuideInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.Map;

/**
 * Issue 7: one test per job of the "me" page and the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends MeTestBase {

    @Test
    public void profileShowsPhoneThenEditedInfo() {
        login("13900000001");
        AboutMeActivity me = start(AboutMeActivity.class);
        assertEquals("13900000001", text(me, R.id.tv_nickname));
        assertEquals("性别", text(me, R.id.tv_sex));
        assertEquals("年龄", text(me, R.id.tv_age));
        assertEquals("地址", text(me, R.id.tv_address));

        PersonInformationActivity info = start(PersonInformationActivity.class);
        ((EditText) info.findViewById(R.id.et_name)).setText("李四");
        info.findViewById(R.id.rb_woman).performClick();
        int year = Calendar.getInstance().get(Calendar.YEAR) - 30;
        info.<android.widget.TextView>findViewById(R.id.tv_birth).setText(year + "-01-01");
        AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        info.findViewById(R.id.tv_region).performClick();
        pick(none, "河北省");
        pick((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), "石家庄市");
        pick((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), "长安区");
        StubTest.waitFor(() -> text(info, R.id.tv_region).equals("河北省 石家庄市 长安区"));
        info.findViewById(R.id.btn_save).performClick();
        StubTest.waitFor(info::isFinishing);

        assertEquals("2", UserModel.getSex(app()));
        assertEquals("李四", text(me, R.id.tv_nickname));
        assertEquals("女", text(me, R.id.tv_sex));
        assertEquals("30岁", text(me, R.id.tv_age));
        assertEquals("河北省石家庄市", text(me, R.id.tv_address));
    }

    @Test
    public void orderRowsOpenTheListByState() {
        login("13900000002");
        AboutMeActivity me = start(AboutMeActivity.class);
        int[] rows = {R.id.rl_my_order, R.id.ll_wait_pay, R.id.ll_wait_send, R.id.ll_wait_receive};
        String[] types = {"", "1", "2", "3"};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Intent intent = next(me);
            assertEquals(OrderListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getStringExtra("order_type"));
        }
    }

    @Test
    public void couponsListsTheUsersValidOnesOrSaysThereAreNone() {
        login(SEEDED);
        MyCouponsActivity coupons = start(MyCouponsActivity.class);
        StubTest.waitFor(() -> rows(coupons, R.id.lv_coupons) >= 0);
        assertEquals(1, rows(coupons, R.id.lv_coupons));
        ListView list = coupons.findViewById(R.id.lv_coupons);
        assertEquals("文创商品满减券", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));

        login("13900000003");
        MyCouponsActivity none = start(MyCouponsActivity.class);
        StubTest.waitFor(() -> rows(none, R.id.lv_coupons) == 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_no_coupons).getVisibility());
        assertEquals("暂无优惠券", text(none, R.id.tv_no_coupons));
    }

    @Test
    public void addressesAreListedAddedAndDeleted() {
        login(SEEDED);
        ManageAddressActivity a = start(ManageAddressActivity.class);
        StubTest.waitFor(() -> rows(a, R.id.lv_address) == 1);
        a.findViewById(R.id.btn_add).performClick();
        ((EditText) a.findViewById(R.id.et_name)).setText("王五");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13911112222");
        ((EditText) a.findViewById(R.id.et_detail)).setText("前门大街2号");
        AlertDialog none = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.tv_region).performClick();
        pick(none, "北京市");
        pick((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), "东城区");
        StubTest.waitFor(() -> text(a, R.id.tv_region).equals("北京市 东城区"));
        a.findViewById(R.id.btn_save).performClick();
        StubTest.waitFor(() -> rows(a, R.id.lv_address) == 2);
        assertEquals(View.GONE, a.findViewById(R.id.ll_add).getVisibility());

        ListView list = a.findViewById(R.id.lv_address);
        list.performItemClick(null, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubTest.waitFor(() -> rows(a, R.id.lv_address) == 1);
        assertEquals("王五", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
    }

    @Test
    public void guideFilingThenRecordManagement() {
        login(SEEDED);
        ActivityController<AboutMeActivity> c = controller(AboutMeActivity.class);
        AboutMeActivity me = c.get();
        me.findViewById(R.id.rl_tour).performClick();
        assertEquals(ReviseGuideInfoActivity.class.getName(), next(me).getComponent().getClassName());

        ReviseGuideInfoActivity revise = start(ReviseGuideInfoActivity.class);
        ((EditText) revise.findViewById(R.id.et_guide_name)).setText("赵六");
        ((EditText) revise.findViewById(R.id.et_guide_number)).setText("D-1101-000123");
        revise.findViewById(R.id.btn_submit).performClick();
        StubTest.waitFor(revise::isFinishing);
        assertEquals("D-1101-000123", SharedPreferencesUtil.getData(app(), "USER_INFO", "USER_IDENTITY", ""));

        c.pause().resume();
        assertEquals("备案管理", text(me, R.id.tv_record_choose));
        me.findViewById(R.id.rl_tour).performClick();
        assertEquals(RecordListActivity.class.getName(), next(me).getComponent().getClassName());
        RecordListActivity records = start(RecordListActivity.class);
        StubTest.waitFor(() -> rows(records, R.id.lv_record) == 2);
    }

    @Test
    public void settingsShowTheVersionAndLogOut() {
        login(SEEDED);
        SettingActivity s = start(SettingActivity.class);
        assertEquals("当前版本 2.3.6", text(s, R.id.tv_version));
        s.findViewById(R.id.btn_logout).performClick();
        StubTest.waitFor(s::isFinishing);
        assertTrue(!UserModel.isLogin(app()));
        Intent intent = next(s);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
