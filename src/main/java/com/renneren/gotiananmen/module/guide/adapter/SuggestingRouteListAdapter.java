/*
 * Lists suggested routes with title, intro and first image, and marks the route now in use, which
 * it reads from shared static state. Tapping a row opens route details with the whole list as
 * JSON, the tapped index and the scenic id. setData only swaps the list, so the caller must notify
 * the adapter to refresh.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;
import com.renneren.gotiananmen.module.guide.entity.SuggestingRouteEntity;
import com.renneren.gotiananmen.module.guide.view.RouteDetailActivity;

import java.util.ArrayList;

/**
 * Description: 推荐路线列表，点击进入路线详情（整个列表、序号和景区ID作为参数）
 */
public class SuggestingRouteListAdapter extends RecyclerView.Adapter<SuggestingRouteListAdapter.RouteHolder> {
    private Activity mActivity;
    private int mScenicId;
    /**
     * Starts empty so getItemCount works before setData; if setData passes null, the null check in
     * getItemCount still gives zero rows.
     */
    private ArrayList<SuggestingRouteEntity> mData = new ArrayList<>();

    public SuggestingRouteListAdapter(Activity activity, PoiInfoEntity poiInfoEntity, int scenicId) {
        this.mActivity = activity;
        this.mScenicId = scenicId;
    }

    public void setData(ArrayList<SuggestingRouteEntity> data) {
        this.mData = data;
    }

    /**
     * An index outside the list throws, as List.get does.
     */
    public SuggestingRouteEntity getData(int position) {
        return mData.get(position);
    }

    @Override
    public RouteHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RouteHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_suggesting_route, parent, false));
    }

    @Override
    public void onBindViewHolder(RouteHolder holder, final int position) {
        SuggestingRouteEntity entity = mData.get(position);
        holder.tvTitle.setText(entity.getTitle());
        holder.tvIntroduce.setText(entity.getIntroduce());
        // Only the first image of the route is shown.
        if (entity.getImage_list() != null && entity.getImage_list().size() > 0) {
            Glide.with(mActivity).load(entity.getImage_list().get(0)).into(holder.ivPic);
        }
        // 当前景区正在使用的路线：序号和名称都与选中的一致
        boolean selected = position == Variable.suggestionRouteIndex && entity.getTitle().equals(Variable.suggestionRouteName);
        // Both checks must hold; for example, if suggestionRouteIndex is 2 but row 2 has a
        // different title, the row shows no mark.
        holder.tvSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RouteDetailActivity.class);
                // The full list is serialized on every tap, so the detail screen receives all the
                // routes, and the position picks out the tapped one.
                intent.putExtra("SUGGESTION_ROUTE", new Gson().toJson(mData));
                // The bound position is captured when the row is bound and sent as the index of
                // the tapped route.
                intent.putExtra("SUGGESTION_ROUTE_POSITION", position);
                intent.putExtra("SCENIC_ID", mScenicId);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    static class RouteHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvIntroduce;
        TextView tvSelected;
        ImageView ivPic;

        RouteHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_route_title);
            tvIntroduce = itemView.findViewById(R.id.tv_route_introduce);
            tvSelected = itemView.findViewById(R.id.tv_route_selected);
            ivPic = itemView.findViewById(R.id.iv_route_item_pic);
        }
    }
}
