/*
 * Loads URLs into ImageViews through Glide, using the same placeholder resource while loading and
 * on failure. The circular variant adds CircleTransform, which Glide runs on the decoded bitmap
 * before it is displayed.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;


public class DrawableLoadingWrapper {

    //加载圆形图片（如头像），加载中和失败时显示占位图
    public static void displayCircleImage(Context context, String url, ImageView imageView, int placeHolder) {
        Glide.with(context)
                .load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .transform(new CircleTransform(context))
                .into(imageView);
    }

    //加载图片，加载中和失败时显示占位图
    public static void displayImageWithPlaceHolder(ImageView imageView, String url, int placeHolder) {
        Glide.with(imageView.getContext())
                .load(url)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(imageView);
    }

    //居中裁成正方形后画成圆形
    private static class CircleTransform extends BitmapTransformation {

        CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Center crop to the shorter side: a 300×200 source gives size 200, x 50 and y 0,
            // keeping the middle 200×200.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // Reuses a recycled bitmap of this size from Glide's pool when one exists, otherwise
            // allocates a new one; ARGB_8888 keeps an alpha channel so the area outside the circle
            // can be transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            // A circle of radius size/2 centered in the square touches all four edges, so the
            // result is the largest circle the square holds.
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key for transformed results, so it must stay unique
            // to this transformation.
            return "DrawableLoadingWrapper.CircleTransform";
        }
    }
}
