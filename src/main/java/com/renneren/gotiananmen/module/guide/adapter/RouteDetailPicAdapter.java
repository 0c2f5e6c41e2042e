/*
 * Shows a list of image URLs in a RecyclerView, loading each into its row's image view with Glide.
 * The adapter keeps the list it was given, so changes made to that list elsewhere appear only
 * after the owner notifies the adapter.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;

import java.util.List;

/**
 * Description: 路线详情的图片列表
 */
public class RouteDetailPicAdapter extends RecyclerView.Adapter<RouteDetailPicAdapter.PicHolder> {
    private List<String> mImages;
    private Context mContext;

    public RouteDetailPicAdapter(List<String> images, Context context) {
        this.mImages = images;
        this.mContext = context;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_route_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        // Loading into a recycled holder's view replaces any earlier Glide request for that view,
        // so an old image does not land on the reused row.
        Glide.with(mContext).load(mImages.get(position)).into(holder.ivPic);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty list instead of throwing.
        return mImages == null ? 0 : mImages.size();
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;

        PicHolder(View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_route_pic);
        }
    }
}
