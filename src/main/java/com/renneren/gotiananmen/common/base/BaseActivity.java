/*
 * Builds every screen as a vertical LinearLayout holding an optional title bar above the subclass
 * layout, then calls initView and initData in that order. Overridable hooks choose whether a title
 * bar is shown and which layout it uses, and the title helpers do nothing when no bar was
 * inflated. It also handles the title bar's back arrow and supplies static helpers for starting
 * activities.
 */
package com.renneren.gotiananmen.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;

//所有 Activity 的基类: 标题栏 (默认或 initTitleBarID 的自定义标题栏) + initRootLayout(), 然后 initView(), initData()
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected View titleView;
    protected TextView mTitleCenter;
    protected ImageView mTitleLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies only to activities that opt in through firstActivityDispose. If such an activity
        // is not the task root and was launched by the launcher's MAIN intent, it finishes before
        // any layout is built, and initView and initData never run.
        if (firstActivityDispose() && !isTaskRoot()) {
            //应用已在运行时再次从桌面启动: 不再重复打开启动页
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(this);
        if (isUseTitleBar()) {
            // A custom title layout must still contain title_tv_center and title_iv_left.
            // Otherwise findViewById returns null and the title helpers skip their work.
            titleView = inflater.inflate(isUserOtherTitleBar() ? initTitleBarID() : R.layout.base_title_bar, root, false);
            root.addView(titleView);
            mTitleCenter = titleView.findViewById(R.id.title_tv_center);
            mTitleLeft = titleView.findViewById(R.id.title_iv_left);
        }
        View content = inflater.inflate(initRootLayout(), root, false);
        // Height 0 with weight 1 makes the content fill whatever space the title bar leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        initView();
        initData();
    }

    public abstract int initRootLayout();

    protected abstract void initView();

    protected abstract void initData();

    public boolean isUseTitleBar() {
        return true;
    }

    public boolean isUserOtherTitleBar() {
        return false;
    }

    public int initTitleBarID() {
        return R.layout.base_title_bar;
    }

    //启动页返回 true: 应用已在运行时从桌面再次启动, 直接关闭
    public boolean firstActivityDispose() {
        return false;
    }

    public void setTitleCenter(String title) {
        if (mTitleCenter != null) {
            mTitleCenter.setText(title);
        }
    }

    //true: 显示返回箭头, 点击关闭当前界面
    public void setLeftOnclickListener(boolean isBack) {
        if (mTitleLeft != null) {
            mTitleLeft.setVisibility(isBack ? View.VISIBLE : View.GONE);
            mTitleLeft.setOnClickListener(isBack ? this : null);
        }
    }

    /**
     * Unlike the boolean overload, this always shows the arrow, and the given listener replaces
     * the default finish-on-click behaviour.
     */
    public void setLeftOnclickListener(View.OnClickListener listener) {
        if (mTitleLeft != null) {
            mTitleLeft.setVisibility(View.VISIBLE);
            mTitleLeft.setOnClickListener(listener);
        }
    }

    public void setTitleLeftImg(int resId) {
        if (mTitleLeft != null) {
            mTitleLeft.setImageResource(resId);
        }
    }

    public void hideTitleBar() {
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    public static void goToActivity(Context context, Class<?> cls) {
        goToActivity(context, new Intent(context, cls));
    }

    //bundle 作为 intent 的 extras
    public static void goToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        goToActivity(context, intent);
    }

    /**
     * Here the bundle is stored as one extra under key rather than merged into the extras. The
     * receiver therefore reads it with getBundleExtra(key), as BaseWebActivity does with "bundle".
     */
    public static void goToActivity(Context context, Class<?> cls, String key, Bundle bundle) {
        goToActivity(context, new Intent(context, cls).putExtra(key, bundle));
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context such as the application context.
     */
    private static void goToActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_iv_left) {
            finish();
        }
    }
}
