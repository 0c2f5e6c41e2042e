/*
 * Presenter for the suggested-route list: it reads the POI info and spot id from the Intent, shows
 * any route list cached in the database under "route_list_" plus the spot id, and always requests
 * a fresh list through SuggestingRouteModel. The network listener stores the result and shows it
 * when nothing usable was cached. onResume refreshes the adapter, finishes the screen when
 * RouteDetailPresenter has set needClose, and shows the title's exit action only when the global
 * selection matches a listed item. That action, after confirmation, clears the saved selection and
 * globals, then reruns onResume. initData must run before onResume, since the adapter is created
 * in getData.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.database.DbUtils;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.guide.adapter.SuggestingRouteListAdapter;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.view.SuggestingRouteListViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线建议
 * 列表
 * Presenter
 */

public class SuggestionRouteListPresenter {

    /**
     * Static flag shared with RouteDetailPresenter: set there after a route is chosen, read and
     * reset in onResume here.
     */
    public static boolean needClose = false;
    private int mScenicId;
    private SuggestingRouteListViewImpl mSuggestingRouteView;
    private PoiInfoEntity mPoiInfoEntity;
    /**
     * Passed to getEntity; true only when no cached list exists, so a progress indicator appears
     * only for a first load.
     */
    boolean showProgressInter;

    private SubscriberOnNextListener<ArrayList<SuggestingRouteEntity>> subscriberOnNextListener;
    private SuggestingRouteListAdapter adapter;
    Context mContext;
    private final DbUtils dbUtils;

    public SuggestionRouteListPresenter(SuggestingRouteListViewImpl suggestingRouteViewImpl) {
        this.mSuggestingRouteView = suggestingRouteViewImpl;
        this.mContext = mSuggestingRouteView.getContext();
        dbUtils = DbUtils.getInstance(mSuggestingRouteView.getContext());
    }

    public void initData() {
        Gson gson = new Gson();
        mPoiInfoEntity = gson.fromJson(mSuggestingRouteView.getContext().getIntent().getExtras().getString("POI_INFO"), PoiInfoEntity.class);
        mScenicId = mSuggestingRouteView.getContext().getIntent().getExtras().getInt("SCENIC_ID");
        initListener();
        getData(mScenicId);
        mSuggestingRouteView.setTitleRightView("退出路线", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while a route is selected; the prompt takes the title from the adapter
                // item at the selected index.
                if (Variable.suggestionRouteIndex != -1) {
                    HintPopView hintPopView = new HintPopView(mSuggestingRouteView.getContext(), "是否退出当前\"" + adapter.getData(Variable.suggestionRouteIndex).getTitle() + "\"模式", "取消", "确定", R.layout.item_route_pic);
                    hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                        @Override
                        public void isSure(boolean isSure) {
                            if (isSure) {
                                EventStatistics.getInstance().suggestionRouteStatistics(mSuggestingRouteView.getContext(), "退出了" + Variable.suggestionRouteName + "路线");
                                SuggestingRouteModel.clearRouteSelect(mContext, mScenicId);
                                Variable.suggestionRotePoints = "";
                                Variable.suggestionRouteIndex = -1;
                                Variable.suggestionRouteName = "";
                                // Rerunning onResume hides the exit action now that the index is
                                // -1.
                                onResume();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The listener must exist before getData starts the request; onError is empty, so a failed
     * fetch leaves whatever the cache showed.
     */
    private void initListener() {
        subscriberOnNextListener = new SubscriberOnNextListener<ArrayList<SuggestingRouteEntity>>() {
            @Override
            public void onNext(ArrayList<SuggestingRouteEntity> suggestingRouteEntities) {
                Gson gson = new Gson();
                String routeJson = gson.toJson(suggestingRouteEntities);
                // Cache key is "route_list_" plus the spot id. With no cache, the fetched list is
                // shown and inserted; with a cache, getData has already shown it, so only the
                // stored copy is updated, and shown too when the cache was the text "null".
                String cached = SuggestingRouteModel.selectFromDataBase(mSuggestingRouteView.getContext(), "route_list_" + mPoiInfoEntity.getScenicSpotList().getId());
                if (TextUtils.isEmpty(cached)) {
                    showList(suggestingRouteEntities);
                    dbUtils.insertEntity("route_list_" + mPoiInfoEntity.getScenicSpotList().getId(), routeJson);
                } else {
                    if ("null".equals(cached)) {
                        showList(suggestingRouteEntities);
                    }
                    dbUtils.updateEntity("route_list_" + mPoiInfoEntity.getScenicSpotList().getId(), routeJson);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        };
    }

    /**
     * Requires getData to have run, because the adapter is used before its null check.
     */
    public void onResume() {
        adapter.notifyDataSetChanged();
        if (needClose) {
            needClose = false;
            mSuggestingRouteView.getContext().finish();
        }
        if (adapter != null) {
            // The index must lie within the list, differ from -1 and name an item whose title
            // matches: with 3 items and index 2 titled "A" while the name is "A", the action
            // shows; index 3 hides it.
            if (adapter.getItemCount() - 1 >= Variable.suggestionRouteIndex && Variable.suggestionRouteIndex != -1 && Variable.suggestionRouteName.equals(adapter.getData(Variable.suggestionRouteIndex).getTitle())) {

                mSuggestingRouteView.setTitleRightVisibility(View.VISIBLE);
            } else {
                mSuggestingRouteView.setTitleRightVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A new adapter is built on each call, and the cache decides whether a list is shown
     * immediately.
     */
    void getData(int scenic_id) {
        adapter = new SuggestingRouteListAdapter(mSuggestingRouteView.getContext(),
                mPoiInfoEntity,scenic_id);
        if (TextUtils.isEmpty(SuggestingRouteModel.selectFromDataBase(mSuggestingRouteView.getContext(), "route_list_" + mPoiInfoEntity.getScenicSpotList().getId()))) {
            showProgressInter = true;
        } else {
            showProgressInter = false;

            String routeJson = dbUtils.selectByName("route_list_" + mPoiInfoEntity.getScenicSpotList().getId());
            Gson gson = new Gson();
            // Gson writes a null list as the text "null"; such a cache is skipped, leaving the
            // list empty until the network result arrives.
            if (!routeJson.equals("null")) {
                ArrayList<SuggestingRouteEntity> suggestingRouteEntities = gson.fromJson(routeJson, new TypeToken<List<SuggestingRouteEntity>>() {
                }.getType());
                showList(suggestingRouteEntities);
            }
        }
        // The request is made whether or not a cache exists, so cached data is always refreshed.
        SuggestingRouteModel.getEntity(mSuggestingRouteView.getContext(), subscriberOnNextListener, mPoiInfoEntity.getScenicSpotList().getId(), showProgressInter);
    }

    /**
     * Rebinds the adapter to the view and runs onResume so the exit action matches the new data.
     */
    private void showList(ArrayList<SuggestingRouteEntity> suggestingRouteEntities) {
        adapter.setData(suggestingRouteEntities);
        mSuggestingRouteView.setAdapter(adapter);
        onResume();
    }
}
