/*
 * Walks the region tree one level at a time. Each level is fetched by parent id and shown as a
 * dialog list, and the chosen name is appended before its children are fetched. When a level comes
 * back empty, the collected names are written to the target view. Each show call creates a new
 * picker, so every walk starts from an empty path.
 */
package com.renneren.gotiananmen.module.shop.address.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;
import com.renneren.gotiananmen.module.shop.entry.CityEntry;

import java.util.ArrayList;

/**
 * 省市区选择: 从 Getaddresslist 逐级取下一级 (上级 id "0" 为省), 没有下一级时把以空格分隔的 "省 市 区" 填入 target
 */
public class RegionPicker {

    private Activity mActivity;
    private TextView mTarget;
    /**
     * Grows with a leading space per pick. Choosing A, then B, then C gives " A B C", which load
     * trims to "A B C".
     */
    private String mRegion = "";

    private RegionPicker(Activity activity, TextView target) {
        mActivity = activity;
        mTarget = target;
    }

    public static void show(Activity activity, TextView target) {
        // The root request uses parent id 0, which lists the top level.
        new RegionPicker(activity, target).load("0");
    }

    private void load(String pid) {
        NetworkRequestMethods.getInstance(mActivity).getCity(new ProgressSubscriber<>(new ToastOnError<ArrayList<CityEntry>>(mActivity) {
            @Override
            public void onNext(ArrayList<CityEntry> cityEntries) {
                // A null or empty level ends the walk; at the root this writes an empty string.
                if (cityEntries == null || cityEntries.isEmpty()) {
                    mTarget.setText(mRegion.trim());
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
        // Dismissing the dialog without a choice stops the walk and leaves the target unchanged.
        new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mRegion = mRegion + " " + cityEntries.get(which).name;
                load(cityEntries.get(which).id);
            }
        }).show();
    }
}
