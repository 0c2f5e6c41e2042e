/*
 * Presenter for the route detail screen: it reads a route list, a position and a spot id from the
 * launching Activity's Intent and fills the view with the route at that position. The select
 * button's look depends on whether this route matches the selection held in the global Variable
 * fields. A click can leave the current mode, switch to this route after confirmation, or enter it
 * at once. Selecting saves the choice through SuggestingRouteModel, copies the route's points,
 * index, name, colour and spot id into Variable, then finishes the Activity and sets
 * SuggestionRouteListPresenter.needClose. initData must run before btnSelectRouteClick, because
 * select reads data and datas.
 */
package com.renneren.gotiananmen.module.guide.presenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.guide.adapter.RouteDetailPicAdapter;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteModel;
import com.renneren.gotiananmen.module.guide.view.RouteDetailViewImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线详情
 * Presenter
 */

public class RouteDetailPresenter {
    /**
     * Spot id taken from the Intent (0 if absent), handed to SuggestingRouteModel when a stored
     * selection is cleared.
     */
    private int mScenicId;
    private Context mContext;
    /**
     * Whole route list parsed from the Intent; data below is the entry at mPosition within it.
     */
    private ArrayList<SuggestingRouteEntity> datas = new ArrayList<>();
    private SuggestingRouteEntity data;
    private RouteDetailViewImpl mRouteDetailView;
    private int mPosition = 0;
    /**
     * Whether the shown route is the globally selected one; unSelect and select flip it after
     * changing the globals.
     */
    private boolean isSelect = false;

    public RouteDetailPresenter(RouteDetailViewImpl routeDetailViewImpl) {
        this.mRouteDetailView = routeDetailViewImpl;
        this.mContext = mRouteDetailView.getContext();
    }

    /**
     * The context is cast to Activity, so the view must supply one; a position outside the parsed
     * list makes datas.get throw.
     */
    public void initData() {
        Gson gson = new Gson();
        datas = gson.fromJson(((Activity) mContext).getIntent().getStringExtra("SUGGESTION_ROUTE"), new TypeToken<List<SuggestingRouteEntity>>() {
        }.getType());
        mPosition = ((Activity) mContext).getIntent().getIntExtra("SUGGESTION_ROUTE_POSITION", 0);
        mScenicId = ((Activity) mContext).getIntent().getIntExtra("SCENIC_ID", 0);
        data = datas.get(mPosition);
        RouteDetailPicAdapter adapter = new RouteDetailPicAdapter(data.getImage_list(),mContext);
        mRouteDetailView.setRoutePicListAdapter(adapter);
        mRouteDetailView.setTxtIntroduce(data.getIntroduce());
        mRouteDetailView.setTxtTitle(data.getTitle());

        // Index and title must both match: if position 2 is selected under the name "A" but
        // position 2 here is titled "B", the button shows the unselected style.
        if (mPosition == Variable.suggestionRouteIndex && data.getTitle().equals(Variable.suggestionRouteName))
            isSelect = true;
        else
            isSelect = false;
        if (isSelect) {
            mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route_selected);
            mRouteDetailView.setBtnSelectTxt("已选取");
            mRouteDetailView.setBtnSelectTxtColor(R.color.white);
        } else {
            mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route);
            mRouteDetailView.setBtnSelectTxt("选取");
            mRouteDetailView.setBtnSelectTxtColor(R.color.colorAccent);
        }
    }

    /**
     * With this route selected, a confirmation leads to unSelect; with another route of the
     * current spot selected, a confirmation leads to select; otherwise select runs directly.
     */
    public void btnSelectRouteClick() {
        if (isSelect) {
            HintPopView hintPopView = new HintPopView((Activity) mContext, "是否退出当前\"" + Variable.suggestionRouteName + "\"模式", "取消", "确定", R.layout.item_route_pic);
            hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                @Override
                public void isSure(boolean isSure) {
                    if (isSure) {
                        unSelect();
                    }
                }
            });
        } else if (Variable.suggestionRouteIndex != -1 && Variable.suggestionRouteAscription.equals(Variable.poiInfoEntity.getScenicSpotList().getId() + "")) {
            HintPopView hintPopView = new HintPopView((Activity) mContext, "当前正在\"" + Variable.suggestionRouteName + "\"模式，是否切换", "取消", "确定", R.layout.item_route_pic);
            hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                @Override
                public void isSure(boolean isSure) {
                    if (isSure) {
                        select();
                    }
                }
            });
        } else {
            select();
        }
    }

    /**
     * Clears the saved selection, then puts the globals into the "nothing selected" state (index
     * -1, empty name and points) that the list screen checks.
     */
    private void unSelect() {
        SuggestingRouteModel.clearRouteSelect(mContext, mScenicId);
        Variable.suggestionRotePoints = "";
        mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route);
        mRouteDetailView.setBtnSelectTxt("选取");
        mRouteDetailView.setBtnSelectTxtColor(R.color.colorAccent);
        Variable.suggestionRouteIndex = -1;
        Variable.suggestionRouteName = "";
        isSelect = !isSelect;
    }

    /**
     * Marks the route line as changed and clears the previous saved selection before the new one
     * is saved at the end of the UI runnable.
     */
    private void select() {
        Variable.changeRouteLine = true;
        SuggestingRouteModel.clearRouteSelect(mContext, mScenicId);
        final ProgressDialog pd = new ProgressDialog(mContext);
        pd.setMessage("已进入\"" + data.getTitle() + "\"模式，正在跳转");
        // The user cannot dismiss the dialog; it is closed just before the activity finishes.
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();

        // The worker thread only waits about a second so the dialog stays visible; all view and
        // global updates are posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String lineStr = "";
                        // Points are joined with a trailing separator, e.g. ["p1","p2"] becomes
                        // "p1;p2;"; the same string is stored globally and saved.
                        for (String s : datas.get(mPosition).getPoint_list()) {
                            lineStr += s + ";";
                        }
                        Variable.suggestionRotePoints = lineStr;
                        mRouteDetailView.setBtnSelectBg(R.drawable.shape_btn_select_route_selected);
                        mRouteDetailView.setBtnSelectTxt("已选取");
                        mRouteDetailView.setBtnSelectTxtColor(R.color.white);
                        Variable.suggestionRouteIndex = mPosition;
                        Variable.suggestionRouteName = data.getTitle();
                        EventStatistics.getInstance().suggestionRouteStatistics(mContext, "选择了" + data.getTitle() + "路线");
                        Variable.suggestionRouteColor = data.getRoute_color();
                        Variable.suggestionRouteAscription = Variable.poiInfoEntity.getScenicSpotList().getId() + "";
                        SuggestingRouteModel.saveRouteSelect(mContext, lineStr, mPosition, data.getTitle(), data.getRoute_color(), Variable.poiInfoEntity.getScenicSpotList().getId() + "");
                        pd.dismiss();
                        ((Activity) mContext).finish();
                        isSelect = !isSelect;
                        // Makes the list screen finish itself on its next onResume, so both
                        // screens close after a selection.
                        SuggestionRouteListPresenter.needClose = true;
                    }
                });
            }
        }).start();
    }
}
