/*
 * Fills each home-screen grid cell with a scenic spot, showing it as locked or unlocked according
 * to the comma-separated id list that UserModel returns, and turns the last cell of an even-sized
 * list into a link to MoreScenicActivity when Variable.shouldShowMoreScenic is set. Tapping a
 * locked cell while logged in adds the spot id to that list, saves it and related id lists to
 * shared preferences, and asks UnLockScenicModel to unlock it on the server. A worker thread then
 * drives a circular progress bar through MyHandler and reveals the unlocked card. Tapping an
 * unlocked cell opens TourGuideActivity for that spot.
 */
package com.renneren.gotiananmen.module.home.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.CircularProgressBar;
import com.renneren.gotiananmen.common.view.WhewView;
import com.renneren.gotiananmen.module.guide.view.TourGuideActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicEntity;
import com.renneren.gotiananmen.module.home.entity.UnLockScenicModel;
import com.renneren.gotiananmen.module.home.view.activity.HomeActivity;
import com.renneren.gotiananmen.module.home.view.activity.MoreScenicActivity;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HomeGrildViewAdapter extends SimpleBaseAdapter<ScenicListEntity.ScenicSpotDataBean> {
    /**
     * Comma-separated unlocked spot ids as last read from UserModel or built by a lock tap; it is
     * the value saved under USER_ACTIVATE_SCENIC.
     */
    String string_unlock_scenic;
    /**
     * Split form of string_unlock_scenic, used to decide which cells show as unlocked; null means
     * no ids are known.
     */
    String[] unlock_scenic;
    /**
     * Callback handed to UnLockScenicModel.getEntity; both outcomes only write a debug log, so the
     * UI never waits on the server reply.
     */
    SubscriberOnNextListener<ArrayList<UnLockScenicEntity>> mSubscriberOnNextListener;
    /**
     * Receives progress messages from the unlock thread; set to null by onDestory, which the
     * thread checks before each step.
     */
    private MyHandler mHandler;
    StringBuffer mStringBuffer;
    /**
     * Used to size each cell: its height is 0.44 of this width and the bottom strip is 23% of
     * that.
     */
    private int mScreenWidth;
    /**
     * Passed to MyHandler and used for runOnUiThread once the progress bar is full.
     */
    private HomeActivity mHomeActivity;

    /**
     * initListener runs before initData, so the callback and then mHandler exist before any
     * getItemView call.
     */
    public HomeGrildViewAdapter(HomeActivity homeActivity, Context context, List<ScenicListEntity.ScenicSpotDataBean> data, int itemViewResource,int screenWidth) {
        super(context, data, itemViewResource);
        this.mHomeActivity=homeActivity;
        this.mScreenWidth=screenWidth;
        initListener();
        initData();
    }
    /**
     * Dropping the handler makes a running unlock thread return at its next step instead of
     * posting more updates.
     */
    public void onDestory(){
        if(mHandler!=null){
            mHandler=null;
        }
    }
    /**
     * Static, so it holds no reference to the adapter; the activity is held only weakly and is not
     * read in handleMessage.
     */
    private static class MyHandler extends Handler{
        private WeakReference<HomeActivity> mHomeActivityWeakReference;
        public MyHandler(HomeActivity homeActivity){
           this.mHomeActivityWeakReference=new WeakReference<HomeActivity>(homeActivity);
        }

        /**
         * Runs on the looper of the thread that built the adapter; msg.obj must be the
         * CircularProgressBar to update and arg1 the new progress, 1 to 100.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CircularProgressBar mbar=(CircularProgressBar)msg.obj;

            mbar.setProgress(msg.arg1);
        }
    }
    /**
     * Loads the unlocked id list once at construction; an empty string leaves unlock_scenic null.
     */
    private void initData() {
        mStringBuffer = new StringBuffer();

        string_unlock_scenic = UserModel.getUnlockScenic(context);
        if (!TextUtils.isEmpty(string_unlock_scenic)) {
            unlock_scenic = UserModel.getUnlockScenic(context).split(",");
        }
        mHandler=new MyHandler(mHomeActivity);
    }

    /**
     * Builds the unlock callback; the activation text logged in onNext reports success only.
     */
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

    /**
     * Re-reads the stored id list and, unlike initData, resets unlock_scenic to null when it is
     * empty, so cells drawn afterwards show as locked.
     */
    public void getActivateScenic(){
        string_unlock_scenic = UserModel.getUnlockScenic(context);
        if (!TextUtils.isEmpty(string_unlock_scenic)) {
            unlock_scenic = UserModel.getUnlockScenic(context).split(",");
        }else{
            unlock_scenic=null;
        }
    }
    /**
     * convertView may be a recycled cell, so every view's visibility and listeners are set again
     * here rather than relying on earlier state.
     */
    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        RelativeLayout mRelItem=(RelativeLayout)convertView.findViewById(R.id.rel_item);
        LinearLayout.LayoutParams mParams=(LinearLayout.LayoutParams)mRelItem.getLayoutParams();
        // For a 1080 px screen width: 1080 × 0.44 = 475.2, cast down to 475 px.
        mParams.height=(int)(mScreenWidth*0.44);
        mRelItem.setLayoutParams(mParams);
        CardView mCardView=(CardView)convertView.findViewById(R.id.cardView);
        RelativeLayout mRelUnlock = (RelativeLayout)convertView.findViewById(R.id.rel_unlock);
        ImageView mIvBack = (ImageView)convertView.findViewById(R.id.iv_back);
        RelativeLayout mReBottom=(RelativeLayout)convertView.findViewById(R.id.re_bottom);
        RelativeLayout.LayoutParams mRelParams=(RelativeLayout.LayoutParams)mReBottom.getLayoutParams();
        // For 1080 px: 1080 × 0.44 × 0.23 = 109.296, cast down to 109 px.
        mRelParams.height=(int)(mScreenWidth*0.44*0.23);
        mReBottom.setLayoutParams(mRelParams);
        ImageView mIvMoreHome= (ImageView)convertView.findViewById(R.id.iv_more_home);
        RelativeLayout mRelLockStatus = (RelativeLayout)convertView.findViewById(R.id.rel_lock_status);
        TextView mTvNameScenicUnlock = (TextView)convertView.findViewById(R.id.tv_name_scenic_unlock);
        TextView mTvNameScenicLocak= (TextView)convertView.findViewById(R.id.tv_name_scenic_locak);
        final WhewView mWhewview = (WhewView)convertView.findViewById(R.id.whewview);
        mWhewview.setClickable(false);
        final CircularProgressBar mCircleProgressbar = (CircularProgressBar)convertView.findViewById(R.id.circleProgressbar);
        LinearLayout mLlyoutLock=(LinearLayout)convertView.findViewById(R.id.llyout_lock);
        mCircleProgressbar.setPrimaryColor(context.getResources().getColor(R.color.colorAccent));
        mCircleProgressbar.setBackgroundColor(context.getResources().getColor(R.color.white));
        // A max of 100 matches the thread's loop, which stops once progress reaches 100.
        mCircleProgressbar.setMax(100);
        ImageView mIvBackUnlock=(ImageView)convertView.findViewById(R.id.iv_back_unlock);
        final ImageView mIvForAlpha=(ImageView)convertView.findViewById(R.id.iv_for_alpha);
        final RelativeLayout mRelPleaseExpect=(RelativeLayout)convertView.findViewById(R.id.rel_please_expect);
        // The corner radius is set only on Lollipop and later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mCardView.setRadius(Utils.dip2px(context,8));
        }

        // The last cell of an even-sized list becomes the "more scenic spots" entry
        if(position==(data.size()-1)&&((data.size()%2)==0)&& Variable.shouldShowMoreScenic){
            // For 6 items, position 5 with 6 % 2 == 0 takes this branch; with 5 items no cell
            // does.
            mRelPleaseExpect.setVisibility(View.VISIBLE);
            mRelPleaseExpect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context,MoreScenicActivity.class);
                    context.startActivity(intent);
                }
            });
        }else{
            // Reset to the locked look first, because a recycled cell may still show the unlocked
            // panel or the ripple view.
            mRelPleaseExpect.setVisibility(View.GONE);
            mWhewview.setVisibility(View.GONE);
            mRelLockStatus.setVisibility(View.VISIBLE);
            mRelUnlock.setVisibility(View.GONE);
            // Ids are compared as strings: id 12 matches only the exact entry "12", since split
            // does not trim spaces.
            if(unlock_scenic!=null){
                for (String id : unlock_scenic) {
                    if (id.equals(data.get(position).getId() + "")) {
                        mWhewview.setVisibility(View.GONE);
                        mRelLockStatus.setVisibility(View.GONE);
                        mRelUnlock.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The same picture is loaded into both the locked and unlocked backgrounds, so
            // whichever panel is visible shows it.
            Glide.with(context)
                    .load(data.get(position).getPic())
                    .placeholder(R.drawable.home_placeholderimg)
                    .into(mIvBack);
            Glide.with(context)
                    .load(data.get(position).getPic())
                    .placeholder(R.drawable.home_placeholderimg)
                    .into(mIvBackUnlock);
            mTvNameScenicUnlock.setText(data.get(position).getScenic_spot_name());
            mTvNameScenicLocak.setText(data.get(position).getScenic_spot_name());
            // Each listener captures this cell's position, so the extras come from data at the
            // time of the tap.
            mRelUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, TourGuideActivity.class);
                    intent.putExtra("choose_scenic_name", data.get(position).getScenic_spot_name());
                    intent.putExtra("url_playing", data.get(position).getPic());
                    intent.putExtra("scenic_spot_id", data.get(position).getId());
                    context.startActivity(intent);
                }
            });
            // Logged-out users are sent to login; only logged-in users can unlock.
            mRelLockStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserModel.isLogin(context)) {
                        boolean shouldSave = true;
                        // The list is re-read at tap time so ids unlocked from other cells since
                        // the last refresh are included.
                        string_unlock_scenic = UserModel.getUnlockScenic(context);
                        if (!TextUtils.isEmpty(string_unlock_scenic)) {
                            unlock_scenic = UserModel.getUnlockScenic(context).split(",");
                        }

                        if (unlock_scenic != null) {
                            for (String id : unlock_scenic) {
                                if (id.equals(data.get(position).getId() + "")) {
                                    shouldSave = false;
                                }
                            }
                            // Stored "3,7" and a tap on id 9 give "3,7,9"; a tap on id 7 leaves
                            // the string as it is, and it is still saved.
                            if (shouldSave) {
                                string_unlock_scenic = string_unlock_scenic + "," + data.get(position).getId();
                            }
                        } else {
                            // With no stored ids the list becomes just this spot's id, for example
                            // "9".
                            string_unlock_scenic = data.get(position).getId() + "";
                        }

                        SharedPreferencesUtil.saveData(context, "USER_INFO", "USER_ACTIVATE_SCENIC", string_unlock_scenic);
                        String[] scenicId=string_unlock_scenic.split(",");
                        ArrayList<String> messageScenicId=new ArrayList<String>();
                        for(String id:scenicId){
                           messageScenicId.add(id);
                        }
                        // The list from Utils.removeDuplicate is saved under shop_scenic_id before
                        // "-1" is appended.
                        List<String> newData=Utils.removeDuplicate(messageScenicId);
                        SharedPreferencesUtil.putStrListValue(context,"shop_scenic_id",newData);
                        // "-1" is added only for the message_scenic_id save that follows.
                        newData.add("-1");
                        SharedPreferencesUtil.putStrListValue(context,"message_scenic_id",newData);
                        // The server is asked to unlock this spot for the user's phone number; the
                        // local lists were already saved above, before any reply.
                        UnLockScenicModel.getEntity(context, mSubscriberOnNextListener, UserModel.getUser_phone(context), data.get(position).getId() + "");
                        // A one-element array lets the anonymous thread change a value that must
                        // be effectively final.
                        final int[] progress = {0};
                        mCircleProgressbar.setVisibility(View.VISIBLE);
                        mTvNameScenicLocak.setVisibility(View.GONE);
                        mLlyoutLock.setVisibility(View.GONE);
                        // Stops further taps from starting another thread while this one runs.
                        mRelLockStatus.setClickable(false);
                        // Animate the unlock progress, then reveal the unlocked card
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // Progress goes up by one per step, from 1 to 100, with a 20 ms
                                // sleep after each step, so the bar fills in about 2 seconds.
                                while (progress[0] < 100) {

                                    ++progress[0];
                                    // The bar is updated through mHandler because views may only
                                    // be touched on the thread that owns them, not on this worker
                                    // thread. onDestory clears mHandler: the animation then ends.
                                    final MyHandler handler = mHandler;
                                    if (handler == null) {
                                        return;
                                    }
                                    final Message message = handler.obtainMessage();
                                    message.arg1 = progress[0];
                                    message.obj = mCircleProgressbar;
                                    handler.sendMessage(message);
                                    try {
                                        sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // After the 100th step the reveal runs on the activity's UI
                                    // thread, since views cannot be touched from this worker
                                    // thread.
                                    if (progress[0] >= 100) {
                                        mHomeActivity.getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mIvForAlpha.setVisibility(View.VISIBLE);
                                                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mIvForAlpha, "alpha", 1.0f, 0.0f);
                                                objectAnimator.setDuration(2000);
                                                objectAnimator.start();
                                                mRelLockStatus.setVisibility(View.GONE);
                                                mWhewview.setVisibility(View.VISIBLE);
                                                mRelUnlock.setVisibility(View.VISIBLE);
                                                mWhewview.start();
                                                // This Handler is created on the UI thread, so after
                                                // 2000 ms, the same length as the fade, the ripple
                                                // is hidden and the unlocked panel becomes
                                                // clickable.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mWhewview.setVisibility(View.INVISIBLE);
                                                        mRelUnlock.setClickable(true);
                                                    }
                                                }, 2000);
                                            }
                                        });
                                    }
                                }
                            }
                        }.start();
                    } else {
                        UserModel.goToLogin(context);
                    }
                }
            });
        }
        // The same view that came in is returned, now set up for this position.
        return convertView;
    }
}
