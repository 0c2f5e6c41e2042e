/*
 * Shows the user's profile screen. It fills the avatar, name, sex, region and age from values read
 * through UserModel, and turns taps on its rows into launches of the order, coupon, address,
 * setting, profile and record screens. onCreateView inflates the layout, finds the views, fills
 * them and wires the clicks, so initView must run before initData and initListener or the view
 * fields are still null. The fragment registers itself on the default EventBus there and
 * unregisters in onDestroy, and each PersonInfoEvent reruns initData to redraw the profile.
 * onResume reloads a stored identity string, which sets both the record row's label and where a
 * tap on that row leads.
 */
package com.renneren.gotiananmen.module.shop.home.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseFragment;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.record.view.RecordListActivity;
import com.renneren.gotiananmen.module.shop.address.view.activity.ManageAddressActivity;
import com.renneren.gotiananmen.module.shop.entry.PersonInfoEvent;
import com.renneren.gotiananmen.module.shop.order.view.activity.OrderListActivity;
import com.renneren.gotiananmen.module.shop.setting.view.SettingActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.user.view.MyCouponsActivity;
import com.renneren.gotiananmen.module.user.view.PersonInformationActivity;
import com.renneren.gotiananmen.module.user.view.ReviseGuideInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//我的 fragment页面
public class ShopHomeFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout mRlTour;
    private RelativeLayout mRlMyOrder;
    private RelativeLayout mRlCoupons;
    private RelativeLayout mRlReceiveAddress;
    private RelativeLayout mRlSetting;
    private LinearLayout mLlWaitPay;
    private LinearLayout mLlWaitSend;
    private LinearLayout mLlWaitReceive;
    private LinearLayout mLlPerson;
    private TextView mTvNickName;
    private TextView mTvSex;
    private TextView mTvAge;
    private TextView mTvAddress;
    private ImageView mIvPic;
    /**
     * Each order tap replaces this with a new Bundle, so no extras carry over from one tap to the
     * next.
     */
    private Bundle bundle;
    private TextView mTvRecordChoose;
    /**
     * Set only in onResume from shared preferences, with empty meaning none is stored; onClick
     * reads it, so it depends on onResume having run first.
     */
    String indentity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so the layout parameters on the XML root are not applied
        // here.
        View view = inflater.inflate(R.layout.fragment_me, null);
        // EventBus throws if the same subscriber registers twice, so this check lets the view be
        // created again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);//订阅注册
        }
        initView(view);
        initData();
        initListener();
        // Logged every time the view is created, not only on the first visit.
        EventStatistics.getInstance().personalCenterClick(getContext());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    //刷新数据
    @Override
    public void onResume() {
        super.onResume();
        //获取数据
        indentity = (String) SharedPreferencesUtil.getData(activity, "USER_INFO", "USER_IDENTITY", "");
        // Any non-empty identity changes the record row's label. An empty one leaves the label
        // from the layout as it is.
        if (!indentity.equals("")) {
            mTvRecordChoose.setText("备案管理");
        }

    }

    // 初始化
    protected void initView(View view) {
        mRlTour = (RelativeLayout) view.findViewById(R.id.rl_tour);
        mTvRecordChoose = (TextView) view.findViewById(R.id.tv_record_choose);
        mRlMyOrder = (RelativeLayout) view.findViewById(R.id.rl_my_order);
        mRlCoupons = (RelativeLayout) view.findViewById(R.id.rl_coupons);
        mRlReceiveAddress = (RelativeLayout) view.findViewById(R.id.rl_receive_address);
        mRlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        mRlSetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
        mLlWaitPay = (LinearLayout) view.findViewById(R.id.ll_wait_pay);
        mLlWaitSend = (LinearLayout) view.findViewById(R.id.ll_wait_send);
        mLlWaitReceive = (LinearLayout) view.findViewById(R.id.ll_wait_receive);
        mLlPerson = (LinearLayout) view.findViewById(R.id.ll_person);
        mTvNickName = (TextView) view.findViewById(R.id.tv_nickname);
        mTvSex = (TextView) view.findViewById(R.id.tv_sex);
        mTvAge = (TextView) view.findViewById(R.id.tv_age);
        mTvAddress = (TextView) view.findViewById(R.id.tv_address);
        mIvPic = (ImageView) view.findViewById(R.id.iv_pic);

    }

    private void initListener() {
        mRlTour.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);
        mRlCoupons.setOnClickListener(this);
        mRlMyOrder.setOnClickListener(this);
        mLlWaitPay.setOnClickListener(this);
        mLlWaitSend.setOnClickListener(this);
        mLlWaitReceive.setOnClickListener(this);
        mRlReceiveAddress.setOnClickListener(this);
        mLlPerson.setOnClickListener(this);
    }

    // 初始化数据
    protected void initData() {
        if (!TextUtils.isEmpty(UserModel.getUser_Img(getActivity()))) {
            DrawableLoadingWrapper.displayCircleImage(getActivity(),
                    UserModel.getUser_Img(getActivity()),
                    mIvPic,
                    R.drawable.ic_default_head_red);
        }
        // Falls back to the stored phone number when no name is stored.
        mTvNickName.setText(TextUtils.isEmpty(UserModel.getname(getActivity())) ?
                UserModel.getUser_phone(getActivity())
                : UserModel.getname(getActivity()));

        // Code "1" shows male and "2" shows female; an empty or any other value shows the default
        // sex label.
        if (TextUtils.isEmpty(UserModel.getSex(getActivity()))) {
            mTvSex.setText(R.string.sex);
        } else {

            if (UserModel.getSex(getActivity()).equals("2")) {
                mTvSex.setText("女");
            } else if (UserModel.getSex(getActivity()).equals("1")) {
                mTvSex.setText("男");
            } else {
                mTvSex.setText(R.string.sex);
            }

        }
        String addressAll = UserModel.getAddressAll(getActivity());
        if (!TextUtils.isEmpty(addressAll)) {
            // Split on single spaces, and the first two pieces are joined without a separator, so
            // "A B C" shows "AB". A double space, as in "A  B", gives ["A", "", "B"] and shows
            // only "A". A string of only spaces splits to an empty array and leaves the text
            // unchanged.
            String[] address = addressAll.split(" ");
            if (address.length >= 2) {
                mTvAddress.setText(address[0] + address[1]);
            } else if (address.length == 1) {
                mTvAddress.setText(address[0]);
            }
        } else {
            mTvAddress.setText(R.string.about_me_address);
        }
        if (!TextUtils.isEmpty(UserModel.getBirth(getActivity()))) {
            String birth = UserModel.getBirth(getActivity());
            // Dots become dashes so that "1990.05.01" matches the yyyy-MM-dd pattern as
            // "1990-05-01".
            if (birth.contains(".")) {
                birth = birth.replace(".", "-");
            }
            Date date = getDate(birth);
            if (date != null) {
                int age = Utils.getAge(date);
                // An age of exactly 100 shows the default age label, the same as a missing or
                // unparsable birth date.
                if (age != 100) {
                    mTvAge.setText(age + "岁");
                } else {
                    mTvAge.setText(R.string.age);
                }
            } else {
                mTvAge.setText(R.string.age);
            }
        } else {
            mTvAge.setText(R.string.age);
        }

    }

    // 字符串转date，解析失败返回 null
    public Date getDate(String dateStr) {
        // Stays null when parsing throws. The caller treats null as an unknown age.
        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // parse reads from the start of the text and ignores anything after the date, so
            // "1990-05-01 x" still parses. The default lenient mode rolls "1990-13-01" over to
            // 1991-01-01.
            date = formatter.parse(dateStr);
        } catch (Exception ex) {
        }
        return date;
    }

    @Override
    public void onClick(View view) {
        // Each case either opens a screen or launches the order list with an order_type extra.
        switch (view.getId()) {
            case R.id.rl_setting://我的设置
                gotoActivity(activity, SettingActivity.class);
                break;
            case R.id.ll_person://个人信息
                gotoActivity(getActivity(), PersonInformationActivity.class);
                break;
            case R.id.ll_wait_receive://订单列表
                bundle = new Bundle();
                // A Bundle keeps one value per key, so the string put on the next line replaces
                // this boolean. The order list receives only "3".
                bundle.putBoolean("order_type", true);
                bundle.putString("order_type", "3");
                OrderListActivity.launch(getActivity(), bundle);
                break;
            case R.id.ll_wait_send://订单列表
                bundle = new Bundle();
                bundle.putBoolean("order_type", true);
                bundle.putString("order_type", "2");
                OrderListActivity.launch(getActivity(), bundle);
                break;
            case R.id.ll_wait_pay://订单列表
                bundle = new Bundle();
                bundle.putBoolean("order_type",true);
                bundle.putString("order_type","1");
                OrderListActivity.launch(getActivity(),bundle);
                break;
            case R.id.rl_tour://我的 备案管理
                // When no identity is stored, the tap opens the editing screen instead of the
                // record list.
                if(indentity.equals("")){
                    gotoActivity(activity, ReviseGuideInfoActivity.class);//跳转至备案编辑
                }else {
                    // Overwrites the shared static Variable.APP_NAME before the record list opens.
                    // The value stays set after leaving this screen.
                    Variable.APP_NAME = Variable.stringForRecord;
                    gotoActivity(activity, RecordListActivity.class);//跳转至备案列表
                }
                break;
            case R.id.rl_coupons://我的 优惠卷
                gotoActivity(activity, MyCouponsActivity.class);//跳转至优惠卷列表
                break;
            case R.id.rl_my_order://我的订单
                bundle = new Bundle();
                bundle.putBoolean("order_type", true);
                // An empty string is sent for this row, while the three status rows send "1", "2"
                // and "3".
                bundle.putString("order_type", "");
                OrderListActivity.launch(getActivity(), bundle);
                break;
            case R.id.rl_receive_address://我的 收货地址
                gotoActivity(getActivity(), ManageAddressActivity.class);//跳转至地址管理列表
                break;
        }
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread, so these view updates
     * need the event to be posted from the main thread.
     */
    @Subscribe
    public void onEventMainThread(PersonInfoEvent event) {
        // Rereads every profile field, so any change saved elsewhere appears without recreating
        // the view.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);//解除订阅
    }
}
