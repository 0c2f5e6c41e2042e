package com.renneren.gotiananmen.module.story.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 景区故事列表（模块 5）
 */
public class ShortStoryHomeActivity extends BaseActivity {
    private ListView mLvStory;
    private TextView mTvEmpty;
    private List<ShortStoryHomeEntity.StoryListBean> mStoryList = new ArrayList<>();
    private StoryAdapter mAdapter;

    @Override
    protected void initView() {
        findViewById(R.id.iv_title_back_guideb).setOnClickListener(this);
        findViewById(R.id.tv_title_right_guideb).setVisibility(View.GONE);
        TextView tvTitle = findViewById(R.id.tv_title_center_guideb);
        tvTitle.setText(R.string.story_title);
        // 标题用导览页模块的名称（如"红色历史"）
        if (Variable.moduleBeanList != null) {
            for (ScenicListEntity.ModuleBean.ModuleListBean bean : Variable.moduleBeanList) {
                if (bean.getIdX() == 5) {
                    tvTitle.setText(bean.getName());
                }
            }
        }
        mLvStory = findViewById(R.id.lv_story);
        mTvEmpty = findViewById(R.id.tv_story_empty);
        mAdapter = new StoryAdapter();
        mLvStory.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        ShortStoryHomeModel.getStoryList(this, getIntent().getIntExtra("scenic_spot_id", -1), new SubscriberOnNextListener<ShortStoryHomeEntity>() {
            @Override
            public void onNext(ShortStoryHomeEntity shortStoryHomeEntity) {
                mStoryList.clear();
                if (shortStoryHomeEntity != null && shortStoryHomeEntity.getStory_list() != null) {
                    mStoryList.addAll(shortStoryHomeEntity.getStory_list());
                }
                mAdapter.notifyDataSetChanged();
                mTvEmpty.setText(R.string.story_empty);
                mTvEmpty.setVisibility(mStoryList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                mTvEmpty.setText(R.string.story_load_failed);
                mTvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_title_back_guideb) {
            finish();
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_short_story_home;
    }

    @Override
    public boolean isUseTitleBar() {
        return false;
    }

    private class StoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mStoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mStoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ShortStoryHomeActivity.this).inflate(R.layout.item_short_story, parent, false);
            }
            ShortStoryHomeEntity.StoryListBean bean = mStoryList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_story_title)).setText(bean.getTitle());
            Glide.with(ShortStoryHomeActivity.this).load(bean.getImg()).into((ImageView) convertView.findViewById(R.id.iv_story_img));
            return convertView;
        }
    }
}
