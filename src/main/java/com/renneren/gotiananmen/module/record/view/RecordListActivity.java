/*
 * Lists the current user's guide records in a plain ListView. initData sends one request with the
 * user id and Variable.APP_NAME. It turns each returned record into a map with three keys, binds
 * the maps with a SimpleAdapter, and shows the empty label when there is nothing to list. Errors
 * only show the server message through ToastOnError, and the list is left unset.
 */
package com.renneren.gotiananmen.module.record.view;

import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.record.model.RecordListEntity;
import com.renneren.gotiananmen.module.user.model.UserModel;
import com.renneren.gotiananmen.module.shop.address.view.ToastOnError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备案管理: 导游的导览记录 (日期, 景区, 游客人数), Variable.APP_NAME 为景区名称时只列该景区, 为空时列全部
 */
public class RecordListActivity extends BaseActivity {
    private ListView mLvRecord;
    private TextView mTvEmpty;

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.me_record_manage));
        setLeftOnclickListener(true);
        mLvRecord = findViewById(R.id.lv_record);
        // This label is shown only when a successful response has no records.
        mTvEmpty = findViewById(R.id.tv_empty);
    }

    @Override
    protected void initData() {
        // After the subscriber come the user id and the app name that narrows the list to one
        // scenic area.
        NetworkRequestMethods.getInstance(this).getRecordList(new ProgressSubscriber<>(new ToastOnError<RecordListEntity>(this) {
            @Override
            public void onNext(RecordListEntity recordListEntity) {
                List<Map<String, String>> data = new ArrayList<>();
                // A null body or a null list yields an empty data list, which shows the empty
                // label instead of failing.
                if (recordListEntity != null && recordListEntity.list != null) {
                    for (RecordListEntity.RecordBean bean : recordListEntity.list) {
                        Map<String, String> map = new HashMap<>();
                        map.put("date", bean.record_date);
                        map.put("scenic", bean.scenic_spot_name);
                        // The tourist count is formatted into the me_tourist_num string resource
                        // rather than shown raw.
                        map.put("num", getString(R.string.me_tourist_num, bean.tourist_num));
                        data.add(map);
                    }
                }
                // The key array and the id array match by index: date goes to tv_record_date,
                // scenic to tv_record_scenic, and num to tv_record_num. Changing one array means
                // changing the other.
                mLvRecord.setAdapter(new SimpleAdapter(RecordListActivity.this, data, R.layout.item_record,
                        new String[]{"date", "scenic", "num"},
                        new int[]{R.id.tv_record_date, R.id.tv_record_scenic, R.id.tv_record_num}));
                mTvEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, this, "null"), UserModel.getUid(this), Variable.APP_NAME);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_record_list;
    }
}
