package com.renneren.gotiananmen.module.guide.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;

import java.util.List;

/**
 * Description: 导览页顶部模块（相机、攻略、活动、商城、故事）的GridView适配器
 */
public class ModelGvAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<ScenicListEntity.ModuleBean.ModuleListBean> mData;
    private int mLayoutId;
    private OnGvItemClick mOnGvItemClick;

    public ModelGvAdapter(Activity activity, List<ScenicListEntity.ModuleBean.ModuleListBean> data, int layoutId) {
        this.mActivity = activity;
        this.mData = data;
        this.mLayoutId = layoutId;
    }

    public void setOnGvItemClick(OnGvItemClick onGvItemClick) {
        this.mOnGvItemClick = onGvItemClick;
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
        final ScenicListEntity.ModuleBean.ModuleListBean bean = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_model_name)).setText(bean.getName());
        Glide.with(mActivity).load(bean.getImage()).into((ImageView) convertView.findViewById(R.id.iv_model_img));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGvItemClick != null) {
                    mOnGvItemClick.onClick(bean.getIdX());
                }
            }
        });
        return convertView;
    }

    /**
     * 模块点击，id 为模块的 id（1 相机，2 攻略，3 活动，4 商城，5 故事）
     */
    public interface OnGvItemClick {
        void onClick(int id);
    }
}
