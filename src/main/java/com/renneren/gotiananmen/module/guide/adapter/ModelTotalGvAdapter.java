package com.renneren.gotiananmen.module.guide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

/**
 * Description: 模块超过四个时"更多"格子里的小图标（其余模块）
 */
public class ModelTotalGvAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<ScenicListEntity.ModuleBean.ModuleListBean> mData;
    private int mLayoutId;

    public ModelTotalGvAdapter(Activity activity, List<ScenicListEntity.ModuleBean.ModuleListBean> data, int layoutId) {
        this.mActivity = activity;
        this.mData = data;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(mLayoutId, parent, false);
        }
        Glide.with(mActivity).load(mData.get(position).getImage()).into((ImageView) convertView.findViewById(R.id.iv_model_total_img));
        return convertView;
    }
}
