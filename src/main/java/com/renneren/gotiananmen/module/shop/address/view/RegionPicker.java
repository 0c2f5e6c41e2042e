package com.renneren.gotiananmen.module.shop.address.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;

import java.util.ArrayList;

/**
 * 省市区选择: 从 Getaddresslist 逐级取下一级 (上级 id "0" 为省), 没有下一级时返回以空格分隔的 "省 市 区"
 */
public class RegionPicker {

    public interface OnRegionPickListener {
        void onPick(String region);
    }

    private Activity mActivity;
    private OnRegionPickListener mListener;
    private String mRegion = "";

    private RegionPicker(Activity activity, OnRegionPickListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static void show(Activity activity, OnRegionPickListener listener) {
        new RegionPicker(activity, listener).load("0");
    }

    private void load(String pid) {
        NetworkRequestMethods.getInstance(mActivity).getCity(new ProgressSubscriber<>(new ToastOnError<ArrayList<CityEntry>>(mActivity) {
            @Override
            public void onNext(ArrayList<CityEntry> cityEntries) {
                if (cityEntries == null || cityEntries.isEmpty()) {
                    mListener.onPick(mRegion.trim());
                } else {
                    showList(cityEntries);
                }
            }
        }, mActivity, "null"), pid);
    }

    private void showList(final ArrayList<CityEntry> cityEntries) {
        String[] names = new String[cityEntries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cityEntries.get(i).name;
        }
        new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRegion = mRegion + " " + cityEntries.get(which).name;
                load(cityEntries.get(which).id);
            }
        }).show();
    }
}
