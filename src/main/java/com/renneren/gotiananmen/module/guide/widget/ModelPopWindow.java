/*
 * Shows a bottom popup listing a scenic spot's extra modules in a grid; tapping a module dismisses
 * the popup and passes the module id to the presenter. The popup is focusable and full-width.
 * Opening it shows a cover on the tour guide page, and the dismiss listener hides the cover again,
 * so a module tap, the close icon, an outside touch and onDestroy all remove the cover.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.presenter.TourGuidePresenter;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

/**
 * Description: "更多"模块的弹窗，点击模块交给导览页处理
 */
public class ModelPopWindow extends PopupWindow {
    private Activity mActivity;
    private TourGuidePresenter mPresenter;

    public ModelPopWindow(Activity activity, List<ScenicListEntity.ModuleBean.ModuleListBean> modules, TourGuidePresenter presenter) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_model_more, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mActivity = activity;
        mPresenter = presenter;
        // A non-null background lets outside touches and the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        ModelGvAdapter adapter = new ModelGvAdapter(activity, modules, R.layout.item_model_gv_layout);
        adapter.setOnGvItemClick(new ModelGvAdapter.OnGvItemClick() {
            @Override
            public void onClick(int id) {
                // Dismisses first, so the cover is already hidden when the presenter handles the
                // module.
                dismiss();
                mPresenter.onClick(id);
            }
        });
        GridView gridView = (GridView) getContentView().findViewById(R.id.gv_model_more);
        gridView.setAdapter(adapter);
        getContentView().findViewById(R.id.iv_model_more_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Checks for null because the guide view may already be gone when the popup
                // closes.
                if (mPresenter.tourGuideView != null) {
                    mPresenter.tourGuideView.setModelPopCoverVisible(View.GONE);
                }
            }
        });
    }

    /**
     * 显示或关闭
     */
    public void showPopupWindow() {
        // Works as a toggle: calling it while the popup is showing closes it, and the dismiss
        // listener then hides the cover.
        if (isShowing()) {
            dismiss();
        } else {
            mPresenter.tourGuideView.setModelPopCoverVisible(View.VISIBLE);
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void onDestroy() {
        if (isShowing()) {
            dismiss();
        }
    }
}
