/*
 * Binds each string in the list to the single text view of its row.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * Description: 点位详情页的文字列表（GuideDetailsViewImpl.setLVAdapter）
 */
public class GuideDetailsMeasureListAdapter extends SimpleBaseAdapter<String> {

    public GuideDetailsMeasureListAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_guide_details_measure);
    }

    /**
     * The base adapter supplies the row view and its holder; this only sets the text for the given
     * position.
     */
    @Override
    public View getItemView(int position, View convertView, ViewHolder holder) {
        ((TextView) holder.getView(R.id.tv_details_item)).setText(getItem(position));
        return convertView;
    }
}
