/*
 * Shows the shop banners full-screen on black in a ViewPager, one page per banner, loading each
 * picture with Glide; tapping any page closes the popup.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;

import java.util.List;

/**
 * Description: 商城轮播图的全屏查看，点击图片关闭
 */
public class PopWindowShopBanner extends PopupWindow {

    public PopWindowShopBanner(final Activity activity, final List<ShopListEntry.BannerBean> banners) {
        super(new ViewPager(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(0xff000000));
        ((ViewPager) getContentView()).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per banner, so an empty list shows a black screen with no pages.
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Glide is bound to the activity, so loads follow the activity's lifecycle.
                Glide.with(activity).load(banners.get(position).pic).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                // The page must be added to the container and returned as the key, because
                // isViewFromObject compares the two by identity.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view when the pager discards that position.
                container.removeView((View) object);
            }
        });
    }
}
