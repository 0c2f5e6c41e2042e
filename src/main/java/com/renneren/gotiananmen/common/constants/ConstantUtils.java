package com.renneren.gotiananmen.common.constants;

import android.os.Environment;

public class ConstantUtils {

    //调试模式 (开启后可使用虚拟定位)
    public static boolean DEBUG_MODE = false;

    //应用在 SD 卡上的根目录, 以 "/" 结尾
    public static String ROOT_FOLDER = Environment.getExternalStorageDirectory().getAbsolutePath() + "/renneren/";
}
