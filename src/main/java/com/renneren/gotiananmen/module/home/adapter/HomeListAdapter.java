/*
 * Binds each scenic spot to a list row: the picture is loaded with Glide behind a placeholder, the
 * name is set, and tapping the row logs a statistics event and then opens that spot's guide.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.home.presenter.HomePresenter;

import java.util.List;

/**
 * 列表样式的首页 (北京包): 每行一个景区, 点击进入导览
 */
public class HomeListAdapter extends SimpleBaseAdapter<ScenicListEntity.ScenicSpotDataBean> {

    public HomeListAdapter(Context context, List<ScenicListEntity.ScenicSpotDataBean> data, int itemViewResource) {
        super(context, data, itemViewResource);
    }

    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        // data and context come from the base adapter; position indexes the list directly.
        final ScenicListEntity.ScenicSpotDataBean bean = data.get(position);
        Glide.with(context).load(bean.getPic()).placeholder(R.drawable.home_placeholderimg)
                .into((ImageView) convertView.findViewById(R.id.iv_scenic_home_list));
        ((TextView) convertView.findViewById(R.id.tv_scenic_name_home_list)).setText(bean.getScenic_spot_name());
        // The listener is set on every bind, because a recycled row must drop the previous spot's
        // listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个景区和其余景区分开统计
                if (position == 0) {
                    // Position is captured at bind time, so only the row bound at index 0 logs the
                    // first-item event.
                    EventStatistics.getInstance().homeListClickFirst(context);
                } else {
                    EventStatistics.getInstance().homeListClickBottom(context);
                }
                // Navigates only after the statistics call for this tap.
                HomePresenter.goGuide(context, bean);
            }
        });
        return convertView;
    }
}
