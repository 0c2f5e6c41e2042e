package com.renneren.gotiananmen.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.StubTest;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeActivity;
import com.renneren.gotiananmen.module.record.view.RecordListActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.user.model.UserEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.MyCouponsActivity;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;
import com.renneren.gotiananmen.module.user.view.ReviseGuideInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 7: the rules and error paths the "me" jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest extends MeTestBase {

    @Test
    public void profileFieldsFallBackToPlaceholders() {
        login("13900000011");
        UserModel.setSex(app(), "0");
        UserModel.setBirth(app(), "2999.01.01");
        UserModel.setAddressAll(app(), "北京市");
        AboutMeActivity me = start(AboutMeActivity.class);
        assertEquals("性别", text(me, R.id.tv_sex));
        assertEquals("年龄", text(me, R.id.tv_age));
        assertEquals("北京市", text(me, R.id.tv_address));
    }

    @Test
    public void serverRejectsABadPhoneAndAFutureBirthDate() {
        login("13900000012");
        ManageAddressActivity a = start(ManageAddressActivity.class);
        StubTest.waitFor(() -> rows(a, R.id.lv_address) == 0);
        a.findViewById(R.id.btn_add).performClick();
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_name)).setText("王五");
        ((EditText) a.findViewById(R.id.et_phone)).setText("12345");
        a.<android.widget.TextView>findViewById(R.id.tv_region).setText("北京市 东城区");
        ((EditText) a.findViewById(R.id.et_detail)).setText("前门大街2号");
        a.findViewById(R.id.btn_save).performClick();
        StubTest.waitFor(() -> "手机号码格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_add).getVisibility());

        PersonInformationActivity info = start(PersonInformationActivity.class);
        info.<android.widget.TextView>findViewById(R.id.tv_birth).setText("2999-01-01");
        info.findViewById(R.id.btn_save).performClick();
        StubTest.waitFor(() -> "出生日期不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserModel.getBirth(app()));
    }

    @Test
    public void aUserTheServerDoesNotKnowIsAskedToLogIn() {
        UserModel.saveUser(app(), new Gson().fromJson("{\"user_id\":\"no-such-user\"}", UserEntity.class));
        MyCouponsActivity coupons = start(MyCouponsActivity.class);
        StubTest.waitFor(() -> coupons.findViewById(R.id.tv_no_coupons).getVisibility() == View.VISIBLE);
        assertEquals("请先登录", text(coupons, R.id.tv_no_coupons));
    }

    @Test
    public void guideFilingNeedsBothFieldsAndRecordsFollowTheChosenSpot() {
        login("13800138001");
        ReviseGuideInfoActivity revise = start(ReviseGuideInfoActivity.class);
        ((EditText) revise.findViewById(R.id.et_guide_name)).setText("赵六");
        revise.findViewById(R.id.btn_submit).performClick();
        assertEquals("请填写导游姓名和导游证号", ShadowToast.getTextOfLatestToast());
        ((EditText) revise.findViewById(R.id.et_guide_number)).setText("D-1101-000123");
        revise.findViewById(R.id.btn_submit).performClick();
        StubTest.waitFor(revise::isFinishing);

        Variable.stringForRecord = "故宫";
        AboutMeActivity me = start(AboutMeActivity.class);
        me.findViewById(R.id.rl_tour).performClick();
        RecordListActivity records = start(RecordListActivity.class);
        StubTest.waitFor(() -> rows(records, R.id.lv_record) == 1);
    }
}
