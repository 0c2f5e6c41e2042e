/*
 * Fills each module cell with its name and its Glide-loaded image, and reports taps to the
 * listener with the module's id. The listener is read at click time, so it can be set after the
 * grid is shown.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

/**
 * Description: 导览页顶部模块（相机、攻略、活动、商城、故事）的GridView适配器
 */
public class ModelGvAdapter extends SimpleBaseAdapter<ScenicListEntity.ModuleBean.ModuleListBean> {
    private OnGvItemClick mOnGvItemClick;

    public ModelGvAdapter(Activity activity, List<ScenicListEntity.ModuleBean.ModuleListBean> data, int layoutId) {
        super(activity, data, layoutId);
    }

    public void setOnGvItemClick(OnGvItemClick onGvItemClick) {
        this.mOnGvItemClick = onGvItemClick;
    }

    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        final ScenicListEntity.ModuleBean.ModuleListBean bean = getItem(position);
        ((TextView) holder.getView(R.id.tv_model_name)).setText(bean.getName());
        Glide.with(context).load(bean.getImage()).into((ImageView) holder.getView(R.id.iv_model_img));
        // A new listener is attached on every bind, so a recycled cell reports the item it now
        // shows, not the one it was first bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any listener is set are ignored.
                if (mOnGvItemClick != null) {
                    mOnGvItemClick.onClick(bean.getIdX());
                }
            }
        });
        return convertView;
    }

    //模块点击，id 为模块的 id（1 相机，2 攻略，3 活动，4 商城，5 故事）
    public interface OnGvItemClick {
        void onClick(int id);
    }
}
