package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

import java.util.List;

/**
 * Description: 点位详情页的文字列表（GuideDetailsViewImpl.setLVAdapter）
 */
public class GuideDetailsMeasureListAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;

    public GuideDetailsMeasureListAdapter(Context context, List<String> data) {
        this.mContext = context;
        this.mData = data;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_guide_details_measure, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_details_item)).setText(mData.get(position));
        return convertView;
    }
}
