/*
 * Story list page: initView sets the title, preferring the name of module 5 from the shared module
 * list, and binds an adapter over mStoryList. initData requests the stories for the scenic spot id
 * extra and refills that list. One TextView shows either the empty message or a load-failure
 * message.
 */
package com.renneren.gotiananmen.module.story.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.module.guide.view.GuideSubPageActivity;
import com.renneren.gotiananmen.module.home.entity.ScenicListEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 景区故事列表（模块 5）
 */
public class ShortStoryHomeActivity extends GuideSubPageActivity {
    private TextView mTvEmpty;
    /**
     * The adapter's backing list; it is refilled in place so the adapter keeps the same reference.
     */
    private List<ShortStoryHomeEntity.StoryListBean> mStoryList = new ArrayList<>();
    private SimpleBaseAdapter<ShortStoryHomeEntity.StoryListBean> mAdapter;

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.story_title));
        // 标题用导览页模块的名称（如"红色历史"）
        if (Variable.moduleBeanList != null) {
            // Every bean with id 5 sets the title, so the last match wins; with no match the
            // default title set above stays.
            for (ScenicListEntity.ModuleBean.ModuleListBean bean : Variable.moduleBeanList) {
                if (bean.getIdX() == 5) {
                    setTitleCenter(bean.getName());
                }
            }
        }
        mTvEmpty = findViewById(R.id.tv_story_empty);
        mAdapter = new SimpleBaseAdapter<ShortStoryHomeEntity.StoryListBean>(this, mStoryList, R.layout.item_short_story) {
            @Override
            public View getItemView(int position, View convertView, ViewHolder holder) {
                ((TextView) holder.getView(R.id.tv_story_title)).setText(getItem(position).getTitle());
                // Glide loads the cover address into the row image without blocking the row
                // binding.
                Glide.with(context).load(getItem(position).getImg()).into((ImageView) holder.getView(R.id.iv_story_img));
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.lv_story)).setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // -1 is sent when the intent has no scenic_spot_id extra.
        ShortStoryHomeModel.getStoryList(this, getIntent().getIntExtra("scenic_spot_id", -1), new SubscriberOnNextListener<ShortStoryHomeEntity>() {
            @Override
            public void onNext(ShortStoryHomeEntity shortStoryHomeEntity) {
                // A null entity or a null list clears the rows and shows the empty message.
                mStoryList.clear();
                if (shortStoryHomeEntity != null && shortStoryHomeEntity.getStory_list() != null) {
                    mStoryList.addAll(shortStoryHomeEntity.getStory_list());
                }
                mAdapter.notifyDataSetChanged();
                // The text is set again each time because onError may have replaced it with the
                // failure message.
                mTvEmpty.setText(R.string.story_empty);
                mTvEmpty.setVisibility(mStoryList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // Rows from an earlier successful load stay in the list under the failure message.
                mTvEmpty.setText(R.string.story_load_failed);
                mTvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_short_story_home;
    }
}
