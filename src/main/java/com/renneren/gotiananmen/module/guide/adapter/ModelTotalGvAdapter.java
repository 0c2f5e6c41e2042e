/*
 * Shows only the image of each module, with the row layout itself acting as the ImageView. getView
 * inflates or reuses the row and passes a null holder, so getItemView works on the view alone, not
 * on a ViewHolder.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

/**
 * Description: 模块超过四个时"更多"格子里的小图标（其余模块）
 */
public class ModelTotalGvAdapter extends SimpleBaseAdapter<ScenicListEntity.ModuleBean.ModuleListBean> {

    public ModelTotalGvAdapter(Activity activity, List<ScenicListEntity.ModuleBean.ModuleListBean> data, int layoutId) {
        super(activity, data, layoutId);
    }

    //条目本身就是 ImageView：Glide 占用它的 tag，不放 ViewHolder
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the grid's layout params without adding the
        // view to it; a recycled view skips inflation.
        return getItemView(position, convertView != null ? convertView : LayoutInflater.from(context).inflate(itemViewResource, parent, false), null);
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        // Casts the whole row to ImageView, so the root of the item layout must be an ImageView.
        Glide.with(context).load(getItem(position).getImage()).into((ImageView) convertView);
        return convertView;
    }
}
