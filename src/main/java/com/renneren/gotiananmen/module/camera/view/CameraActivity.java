/*
 * Opens the system camera when the page first loads and again on each button tap, then shows the
 * small bitmap returned in the result. initView, initData and initRootLayout are hooks of the
 * parent page class, and clicks go to the parent's handler first.
 */
package com.renneren.gotiananmen.module.camera.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.module.guide.view.GuideSubPageActivity;
import com.renneren.gotiananmen.common.utils.Utils;

/**
 * Description: 拍照：打开系统相机，拍完后显示照片
 */
public class CameraActivity extends GuideSubPageActivity {
    /**
     * Ties the camera result back to this request in onActivityResult.
     */
    public static final int REQUEST_TAKE_PHOTO = 301;
    private ImageView mIvPhoto;

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.camera_title));
        mIvPhoto = findViewById(R.id.iv_camera_photo);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The camera opens as soon as data loading starts, without waiting for a tap.
        takePhoto();
    }

    /**
     * 调起系统相机，结果在 onActivityResult 中的 "data" 缩略图
     */
    private void takePhoto() {
        // The statistics event is recorded before launching, so it counts even when no camera app
        // is found.
        EventStatistics.getInstance().cameraStatistics(this, "拍照");
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            Utils.showToastStr(this, getString(R.string.camera_not_found));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures, other request codes and results without extras leave the current
        // photo as it is.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without an output URI, ACTION_IMAGE_CAPTURE returns only a small thumbnail under
            // "data", not the full-size image.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            if (photo != null) {
                mIvPhoto.setImageBitmap(photo);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_take_photo) {
            takePhoto();
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_camera;
    }
}
