/*
 * Shows a walking route from the stored user position to a named point. initData reads the point
 * name from the intent's "bundle" extra and resolves it against the shared point data in Variable.
 * When both the point and a position exist, it asks NetworkRequestMethods for a walking route,
 * passing the manifest key. A good reply goes to showRoute, which fills distance, minutes and a
 * step list from the first path; any missing input or failed reply goes to showFailed instead.
 * Both outcomes report a navigation event with the point name and a success flag.
 */
package com.renneren.gotiananmen.module.guide.view;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.WalkingEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 步行路径规划：从我的位置到选中的点位（高德步行接口）
 * 启动参数 "bundle"：type（"POI"），name（点位名称），forwhere（来源页面）
 */
public class PathActivity extends GuideSubPageActivity {
    private TextView mTvDestination;
    /**
     * This view also carries the failure message, because showFailed writes there and blanks the
     * duration.
     */
    private TextView mTvDistance;
    private TextView mTvDuration;
    private ListView mLvSteps;
    /**
     * Name taken from the launch bundle; it is empty when no bundle was passed, and both
     * statistics calls reuse it.
     */
    private String mPoiName;

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.path_title));
        mTvDestination = findViewById(R.id.tv_path_destination);
        mTvDistance = findViewById(R.id.tv_path_distance);
        mTvDuration = findViewById(R.id.tv_path_duration);
        mLvSteps = findViewById(R.id.lv_path_steps);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // This writes into views found in initView, so it depends on that having run first. A
        // missing bundle yields an empty name, which findPoi can only match against a point whose
        // name is also empty.
        mPoiName = bundle == null ? "" : bundle.getString("name", "");
        mTvDestination.setText(mPoiName);
        PoiInfoEntity.PoiListBean poi = findPoi(mPoiName);
        // Without a point or its core value there is nothing to route to, so no request is made.
        if (poi == null || poi.getCore() == null) {
            showFailed(getString(R.string.path_no_poi));
            return;
        }
        // Only an exact 0,0 pair counts as having no position; a fix with a single zero coordinate
        // still goes through.
        if (Variable.lat == 0 && Variable.lng == 0) {
            showFailed(getString(R.string.path_no_location));
            return;
        }
        // 高德的坐标为 "经度,纬度"
        String origin = Variable.lng + "," + Variable.lat;
        // For lng 1.5 and lat 2.5 the origin is "1.5,2.5". The destination is the point's core
        // value, passed unchanged.
        NetworkRequestMethods.getInstance(this).checkWalking(new ProgressSubscriber<>(new SubscriberOnNextListener<WalkingEntity>() {
            @Override
            public void onNext(WalkingEntity walkingEntity) {
                showRoute(walkingEntity);
            }

            @Override
            public void onError(Throwable e) {
                showFailed(getString(R.string.path_failed));
            }
        }, this, getString(R.string.path_loading)), origin, poi.getCore(), getAmapKey());
    }

    /**
     * 按名称在当前景区的点位中查找
     */
    private PoiInfoEntity.PoiListBean findPoi(String name) {
        // The currently selected point is checked before the list, so a name shared by several
        // points resolves to the selected one first, and otherwise to the first list match.
        if (Variable.variable_poiListBean != null && name.equals(Variable.variable_poiListBean.getFacilities_name())) {
            return Variable.variable_poiListBean;
        }
        if (Variable.poiInfoEntity != null && Variable.poiInfoEntity.getPoiList() != null) {
            for (PoiInfoEntity.PoiListBean bean : Variable.poiInfoEntity.getPoiList()) {
                if (name.equals(bean.getFacilities_name())) {
                    return bean;
                }
            }
        }
        return null;
    }

    private void showRoute(WalkingEntity walkingEntity) {
        // Only status "1" with at least one path counts as success; every other reply, including
        // null, is shown as a failure.
        if (walkingEntity == null || !"1".equals(walkingEntity.getStatus()) || walkingEntity.getRoute() == null
                || walkingEntity.getRoute().getPaths() == null || walkingEntity.getRoute().getPaths().isEmpty()) {
            showFailed(getString(R.string.path_failed));
            return;
        }
        WalkingEntity.RouteBean.PathsBean path = walkingEntity.getRoute().getPaths().get(0);
        mTvDistance.setText(getString(R.string.path_distance, path.getDistance()));
        // Duration arrives as text, is truncated to whole seconds, then rounded up to minutes. For
        // example, 61 s gives (61+59)/60 = 2 and 60 s gives 1.
        int seconds = (int) Double.parseDouble(path.getDuration());
        mTvDuration.setText(getString(R.string.path_duration, (seconds + 59) / 60));
        List<String> steps = new ArrayList<>();
        // When steps are absent the list stays empty and the adapter shows no rows.
        if (path.getSteps() != null) {
            for (WalkingEntity.RouteBean.PathsBean.StepsBean step : path.getSteps()) {
                steps.add(step.getInstruction());
            }
        }
        mLvSteps.setAdapter(new ArrayAdapter<>(this, R.layout.item_path_step, R.id.tv_path_step, steps));
        EventStatistics.getInstance().navigationBtnClick(this, mPoiName, true);
    }

    private void showFailed(String msg) {
        mTvDistance.setText(msg);
        mTvDuration.setText("");
        EventStatistics.getInstance().navigationBtnClick(this, mPoiName, false);
    }

    /**
     * 高德 Web 服务的 key，取自清单的 com.amap.api.v2.apikey
     */
    private String getAmapKey() {
        // Any failure to read the meta-data falls back to an empty key, and that empty key is
        // still passed to the request.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("com.amap.api.v2.apikey") != null) {
                // Concatenating with "" turns a non-string meta-data value into its text form.
                return "" + info.metaData.get("com.amap.api.v2.apikey");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_path;
    }
}
