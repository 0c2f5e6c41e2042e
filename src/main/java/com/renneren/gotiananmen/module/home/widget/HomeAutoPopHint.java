/*
 * Shows a full-screen prompt about one scenic spot over the activity. If the spot is already
 * activated, the main button opens the tour guide screen; otherwise the button activates the spot
 * first. setText must run before that button is tapped, because it stores the activated flag the
 * click handler branches on. Activation adds the spot id to a comma-separated unlock list in
 * shared preferences, sends the unlock request, swaps in an animation panel and, two seconds
 * later, notifies the activate listener and opens the guide. All showing and hiding goes through
 * the toggle in showPopupWindow.
 */
package com.renneren.gotiananmen.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicModel;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class HomeAutoPopHint extends PopupWindow implements View.OnClickListener{
    private GifImageView mGifImg;
    private Activity mActivity;
    private View contentView;
    private ImageView mIvClose;
    private TextView mTvHint;
    private Button mBtnGotourguide;
    private LinearLayout mLlyoutDefault;
    private LinearLayout mLlyoutActiveScenic;
    private ScenicListEntity.ScenicSpotDataBean mScenicSpotDataBean;
    boolean mHaveActivate;//当前景区是否已经激活
    public OnDissMissListener mOnDissMissListener;
    public OnActivateScenic mOnActivateScenic;
    /**
     * Split form of the stored unlock list; it keeps its value between taps and is only reassigned
     * when the stored string is non-empty.
     */
    String[] unlock_scenic;

    String string_unlock_scenic;//已经解锁的景区列表  1,3,4,7
    /**
     * Callback for the unlock request; it only logs the result, so nothing in the popup waits on
     * or reacts to the server reply.
     */
    SubscriberOnNextListener<ArrayList<UnLockScenicEntity>> mSubscriberOnNextListener;

    public HomeAutoPopHint(Activity activity, ScenicListEntity.ScenicSpotDataBean scenicSpotDataBean) {
        mActivity = activity;
        mScenicSpotDataBean = scenicSpotDataBean;
        // Inflated without a parent, so the popup's size comes from setWidth and setHeight below,
        // not from the layout root's params.
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_hint_auto_scenic, null);

        //设置弹框内容
        setContentView(contentView);
        //设置是否遮盖状态栏
        this.setClippingEnabled(false);

        //设置弹框宽高
        Utils.getDisplaySize(activity, false);
        // MATCH_PARENT both ways makes the popup cover the whole window, and with clipping
        // disabled it can also extend under the status bar.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置可以获取焦点，不响应外部点击
        setFocusable(true);
        // Being focusable lets the popup receive the Back key, which dismisses it and fires the
        // dismiss listener below.
        setOutsideTouchable(false);
        //添加动画
        setAnimationStyle(R.style.PoiPointAnimationPreview);
        // Must run before setText or any setter, since they all use the views found here.
        initView(contentView);

        // Forwards every dismissal, including Back, to the outside listener if one is set.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDissMissListener != null) {
                    mOnDissMissListener.haveDissMiss();
                }
            }
        });
        initListener();
    }

    private void initListener() {
        mSubscriberOnNextListener = new SubscriberOnNextListener<ArrayList<UnLockScenicEntity>>() {
            @Override
            public void onNext(ArrayList<UnLockScenicEntity> unLockScenicEntity) {
                Utils.showDebugLog("tag", "激活景区成功");
            }

            @Override
            public void onError(Throwable e) {
                Utils.showDebugLog("tag", e.getMessage());
            }
        };

    }

    public void setOnDissMissListener(OnDissMissListener onDissMissListener) {
        mOnDissMissListener = onDissMissListener;
    }


    /**
     * Builds the hint from two resource strings around the spot name; only the not-activated
     * branch also relabels the main button as the activate action.
     */
    public void setText(boolean haveActivate) {
        mHaveActivate = haveActivate;
        if (haveActivate) {
            if (mScenicSpotDataBean != null) {
                mTvHint.setText(mActivity.getResources().getString(R.string.string_home_hint_first) + mScenicSpotDataBean.getScenic_spot_name() + "景区，" + mActivity.getResources().getString(R.string.string_home_hint_second));
            }
        } else {
            mTvHint.setText(mActivity.getResources().getString(R.string.string_home_hint_first) + mScenicSpotDataBean.getScenic_spot_name() + "景区，" + mActivity.getResources().getString(R.string.string_home_hint_third));
            mBtnGotourguide.setText("激活");
        }
    }


    private void initView(View v) {
        mLlyoutActiveScenic = (LinearLayout) v.findViewById(R.id.llyout_active_scenic);
        mGifImg = (GifImageView) v.findViewById(R.id.gif_img);
        mLlyoutDefault = (LinearLayout) v.findViewById(R.id.llyout_default);
        mIvClose = (ImageView) v.findViewById(R.id.iv_close);
        // The popup is showing when this icon is tapped, so the toggle dismisses it; the global
        // flag records that the hint has been handled.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
                Variable.haveShowAutoPopHint = true;
            }
        });
        mTvHint = (TextView) v.findViewById(R.id.tv_hint);
        mBtnGotourguide = (Button) v.findViewById(R.id.btn_gotourguide);
        // With no spot, the main button gets no handler here; a caller can still attach one
        // through setConfirmBtnOnClick.
        if (mScenicSpotDataBean != null) {
            mBtnGotourguide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the hint handled, dismisses the popup, then starts the guide with the
                    // spot name, picture and id as extras.
                    if (mHaveActivate) {//已经激活
                        Variable.haveShowAutoPopHint = true;
                        showPopupWindow();
                        Intent intent = new Intent(mActivity, TourGuideActivity.class);
                        intent.putExtra("choose_scenic_name", mScenicSpotDataBean.getScenic_spot_name());
                        intent.putExtra("url_playing", mScenicSpotDataBean.getPic());
                        intent.putExtra("scenic_spot_id", mScenicSpotDataBean.getId());
                        mActivity.startActivity(intent);
                    } else {//没有激活
                        // Merges the current id into the stored list. For example, "1,3,4" with id
                        // 7 becomes "1,3,4,7", while id 3 leaves it unchanged. If nothing is
                        // stored and no earlier split exists, the list becomes just the id.
                        string_unlock_scenic = UserModel.getUnlockScenic(mActivity);

                        if(!TextUtils.isEmpty(string_unlock_scenic)){
                            unlock_scenic=UserModel.getUnlockScenic(mActivity).split(",");
                        }
                        if(unlock_scenic!=null){
                            boolean shouldSave=true;
                            for (String unlock : unlock_scenic) {
                                // Ids are compared as text, so the numeric id is turned into a
                                // string first.
                                if(unlock.equals(mScenicSpotDataBean.getId()+"")){
                                    shouldSave=false;
                                }
                            }
                            //真，进行拼凑；假，不操作
                            if(shouldSave){
                                string_unlock_scenic=string_unlock_scenic+","+mScenicSpotDataBean.getId();
                            }
                        }else{
                            string_unlock_scenic=mScenicSpotDataBean.getId()+"";
                        }

                        // Saves the merged list locally, then requests the unlock with the user's
                        // phone and the spot id; the UI steps below run without waiting for the
                        // reply.
                        SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "USER_ACTIVATE_SCENIC", string_unlock_scenic);
                        UnLockScenicModel.getEntity(mActivity, mSubscriberOnNextListener, UserModel.getUser_phone(mActivity), mScenicSpotDataBean.getId() + "");

                        // Swaps the default prompt for the activation animation panel.
                        mLlyoutActiveScenic.setVisibility(View.VISIBLE);
                        mLlyoutDefault.setVisibility(View.GONE);

                        // Posting defers the sizing until the view is attached. Example: a 1080 px
                        // wide screen at density 3 gives 112 dp = 336 px, so (1080 - 336) * 0.14 =
                        // 104.16, which truncates to 104 px.
                        mGifImg.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGifImg.getLayoutParams();
                                int height = (int) ((Utils.getScreenWidth(mActivity) - Utils.dip2px(mActivity, 112.0F)) * 0.14);
                                layoutParams.height = height;
                                mGifImg.setLayoutParams(layoutParams);
                                mGifImg.setBackgroundResource(R.drawable.activate);

                            }
                        });
                        // The Handler is created on the click thread, so the delayed step runs on
                        // the main thread two seconds later, after the animation has had time to
                        // play.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // setOnActivateScenic must have been called before this point. The
                                // listener is told before the isShowing check, so it is notified
                                // even if the popup was already closed.
                                mOnActivateScenic.onActivate();
                                Variable.haveShowAutoPopHint = true;
                                // Back or an earlier tap may have dismissed the popup during the
                                // delay: it then stays closed and the guide is not opened again.
                                if (!isShowing()) {
                                    return;
                                }
                                // The popup is still showing here, so the toggle dismisses it
                                // before the guide opens.
                                showPopupWindow();
                                Intent intent = new Intent(mActivity, TourGuideActivity.class);
                                intent.putExtra("choose_scenic_name", mScenicSpotDataBean.getScenic_spot_name());
                                intent.putExtra("url_playing", mScenicSpotDataBean.getPic());
                                intent.putExtra("scenic_spot_id", mScenicSpotDataBean.getId());
                                mActivity.startActivity(intent);
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    public void setOnActivateScenic(OnActivateScenic onActivateScenic) {
        mOnActivateScenic = onActivateScenic;
    }



    public interface OnDissMissListener{
        void haveDissMiss();
    }
    public interface OnActivateScenic{
        void onActivate();
    }


    public void setHintTxt(String txt) {
        mTvHint.setText(txt);
    }

    public void setConfirmBtnTxt(String confirmBtnTxt) {
        mBtnGotourguide.setText(confirmBtnTxt);
    }


    /**
     * Replaces the handler set in initView, so the activate and guide flow no longer runs for this
     * button.
     */
    public void setConfirmBtnOnClick(View.OnClickListener onClickListener) {
        mBtnGotourguide.setOnClickListener(onClickListener);
    }

    public void hideExitBtn() {
        // INVISIBLE keeps the icon's space, so the rest of the layout does not shift.
        mIvClose.setVisibility(View.INVISIBLE);
    }

    /**
     * Toggles visibility. The first child of the activity's content view serves only as the anchor
     * for the window token, and a 0,0 offset with full size covers the screen. Each show resets
     * the stored HAVE_HINT_PAUSE_POP flag to false.
     */
    public void showPopupWindow() {
        if (!isShowing()) {
            showAtLocation(((ViewGroup)mActivity.findViewById(android.R.id.content)).getChildAt(0), Gravity.START| Gravity.TOP, 0, 0);
            SharedPreferencesUtil.saveData(mActivity, "USER_INFO", "HAVE_HINT_PAUSE_POP" ,false);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Acts only where a caller registers this popup as a click listener; it delegates to the
        // toggle.
        showPopupWindow();
    }
}
