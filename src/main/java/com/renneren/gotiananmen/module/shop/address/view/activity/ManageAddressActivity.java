/*
 * Lets the user list, add and delete shipping addresses. The list is loaded on start and again
 * after a successful add. A delete response already carries the remaining addresses, so it is
 * shown directly. showList is the only place that replaces mAddressList and rebuilds the adapter,
 * which keeps row positions and mAddressList indexes in step. The add form is a hidden panel
 * toggled by btn_add, and RegionPicker fills in its region.
 */
package com.renneren.gotiananmen.module.shop.address.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.address.view.RegionPicker;
import com.renneren.gotiananmen.module.shop.address.view.ToastOnError;
import com.renneren.gotiananmen.module.shop.entry.AddOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.shop.entry.AddressAllEntry;
import com.renneren.gotiananmen.module.shop.entry.EditOrDeleteAddressEntry;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收货地址管理: 地址列表 (GetUserAddress), 新增 (AddressOperation add), 点击一条地址删除 (AddressOperation delete)
 */
public class ManageAddressActivity extends BaseActivity {
    private ListView mLvAddress;
    private TextView mTvEmpty;
    private LinearLayout mLlAdd;
    private EditText mEtName, mEtPhone, mEtDetail;
    private TextView mTvRegion;
    /**
     * Backs the rows in order. Item clicks index into it, so it must always be the list the
     * adapter was built from.
     */
    private List<EditOrDeleteAddressEntry> mAddressList = new ArrayList<>();

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.me_manage_address));
        setLeftOnclickListener(true);
        mLvAddress = findViewById(R.id.lv_address);
        mTvEmpty = findViewById(R.id.tv_empty);
        mLlAdd = findViewById(R.id.ll_add);
        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mTvRegion = findViewById(R.id.tv_region);
        mEtDetail = findViewById(R.id.et_detail);
        // These three views are routed to onClick below.
        mTvRegion.setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mLvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping any row asks to delete that address; there is no edit path.
                confirmDelete(mAddressList.get(position));
            }
        });
    }

    @Override
    protected void initData() {
        getAddress();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_manage_address;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // Each tap toggles the add panel between shown and hidden.
                mLlAdd.setVisibility(mLlAdd.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_region:
                // RegionPicker writes the chosen region text straight into mTvRegion, which
                // addAddress reads back.
                RegionPicker.show(this, mTvRegion);
                break;
            case R.id.btn_save:
                addAddress();
                break;
            default:
                // Any other id is passed to the base class.
                super.onClick(v);
                break;
        }
    }

    private void getAddress() {
        NetworkRequestMethods.getInstance(this).getUserAddress(new ProgressSubscriber<>(new ToastOnError<AddressAllEntry>(this) {
            @Override
            public void onNext(AddressAllEntry addressAllEntry) {
                // showList turns a null list into an empty one.
                showList(addressAllEntry.list);
            }
        }, this, "null"), UserModel.getUid(this));
    }

    private void addAddress() {
        String name = EditTextUtils.getString(mEtName);
        String phone = EditTextUtils.getString(mEtPhone);
        String region = mTvRegion.getText().toString();
        String detail = EditTextUtils.getString(mEtDetail);
        // All four fields are required. If any one is empty, me_address_empty is shown and nothing
        // is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(region) || TextUtils.isEmpty(detail)) {
            Utils.showToastStr(this, getString(R.string.me_address_empty));
            return;
        }
        // Sent with the user id followed by name, phone, region and detail, in that order.
        NetworkRequestMethods.getInstance(this).addAddress(new ProgressSubscriber<>(new ToastOnError<AddOrDeleteAddressEntry>(this) {
            @Override
            public void onNext(AddOrDeleteAddressEntry entry) {
                // On success the form is cleared and hidden. The list is then fetched again,
                // because the add response carries only the new id.
                mEtName.setText("");
                mEtPhone.setText("");
                mTvRegion.setText("");
                mEtDetail.setText("");
                mLlAdd.setVisibility(View.GONE);
                getAddress();
            }
        }, this, "null"), UserModel.getUid(this), name, phone, region, detail);
    }

    private void confirmDelete(final EditOrDeleteAddressEntry entry) {
        // The dialog shows the name, region and address so the user can see which entry will be
        // deleted.
        new AlertDialog.Builder(this).setMessage(entry.name + " " + entry.region + " " + entry.address)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.me_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress(entry.address_id);
                    }
                }).show();
    }

    private void deleteAddress(String addressId) {
        // The delete response is the remaining address list, so no separate reload is needed.
        NetworkRequestMethods.getInstance(this).deleteAddress(new ProgressSubscriber<>(new ToastOnError<ArrayList<EditOrDeleteAddressEntry>>(this) {
            @Override
            public void onNext(ArrayList<EditOrDeleteAddressEntry> list) {
                showList(list);
            }
        }, this, "null"), UserModel.getUid(this), addressId);
    }

    private void showList(List<EditOrDeleteAddressEntry> list) {
        // A null list becomes empty, which also brings up the empty label.
        mAddressList = list == null ? new ArrayList<EditOrDeleteAddressEntry>() : list;
        List<Map<String, String>> data = new ArrayList<>();
        for (EditOrDeleteAddressEntry entry : mAddressList) {
            Map<String, String> map = new HashMap<>();
            map.put("name", entry.name);
            map.put("phone", entry.phone);
            // Region and street are shown together on one line, separated by a space.
            map.put("address", entry.region + " " + entry.address);
            data.add(map);
        }
        // Keys and view ids match by index: name goes to tv_name, phone to tv_phone, and address
        // to tv_address.
        mLvAddress.setAdapter(new SimpleAdapter(this, data, R.layout.item_address,
                new String[]{"name", "phone", "address"}, new int[]{R.id.tv_name, R.id.tv_phone, R.id.tv_address}));
        mTvEmpty.setVisibility(mAddressList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
