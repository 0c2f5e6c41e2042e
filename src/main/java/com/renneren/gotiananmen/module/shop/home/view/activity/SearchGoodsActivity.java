/*
 * Runs the goods search screen. A query starts from the soft keyboard's search key or from a
 * tapped history label. The presenter then saves the history entry and loads the first page into a
 * two-column list. The presenter's callbacks switch the screen between results, an empty-result
 * notice and a network-error panel with a retry button. The shared field text carries the current
 * query from onSearch or onLabelClick into getNetData, so getNetData depends on one of those
 * having set it first.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.HttpLoadNum;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.base.MVPBaseRefreshLayoutActivity;
import com.renneren.gotiananmen.common.base.StatusBarCompat;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.shop.entry.ShopListEntry;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.shop.home.adapter.MyShopListAdapter;
import com.renneren.gotiananmen.module.shop.home.presenter.SearchGooddsPresenter;
import com.renneren.gotiananmen.module.shop.order.view.activity.ShopCartActivity;

import java.util.ArrayList;

/**
 * 搜索商品界面
 */
public class SearchGoodsActivity extends MVPBaseRefreshLayoutActivity<ISearchGoodsView, SearchGooddsPresenter, ShopListEntry.GoodsBean>
        implements ISearchGoodsView, MyShopListAdapter.OnGoShopListListener, LabelsView.OnLabelClickListener {

    private TextView mTvNullData;
    private TextView mTvNoData;
    private TextView mTvCancel;
    private TextView mTvDelete;
    private ImageButton mShopCart;
    private TextView mShopNum;
    private TextView mTitleCenter;
    private EditText mEtSearch;
    private FrameLayout mFlRecord;
    private LinearLayout mLlRecord;
    private LabelsView mFlTags;
    private SwipeRefreshLayout mSwipeRefresh;
    protected View titlebarView;
    private final static String SHOP_NUM = "shopNum";
    private final static String SHOP_TYPE = "shopType";
    private int num;
    /**
     * Current keyword. onSearch sets it to the edit box's live Editable, and onLabelClick sets it
     * to a plain String. getNetData reads it for every load.
     */
    private CharSequence text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, getResources().getColor(R.color.c20000000));
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_search_goods;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.titlebar_search_goods;
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The search box and cancel button belong to the custom title bar layout
        // (isUserOtherTitleBar returns true). They are therefore looked up inside titleView, not
        // in the activity's content view.
        titlebarView = titleView;
        mEtSearch = (EditText) titlebarView.findViewById(R.id.et_search);
        mTvCancel = (TextView) titlebarView.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInputView();
                finish();
            }
        });

        mShopCart = (ImageButton) findViewById(R.id.ib_shop_cart);
        mShopNum = (TextView) findViewById(R.id.tv_shop_num);
        mLlRecord = (LinearLayout) findViewById(R.id.ll_record);
        mFlRecord = (FrameLayout) findViewById(R.id.fl_record);
        mTvDelete = (TextView) findViewById(R.id.tv_delete);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mFlTags = (LabelsView) findViewById(R.id.flow_tags);
        mFlTags.setOnLabelClickListener(this);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mTvNullData = (TextView) findViewById(R.id.tv_null_data);
        // mTvErrorNet and mBtnRefresh are inherited fields. They are assigned here so the
        // showNoData and errorNet callbacks can toggle them.
        mTvErrorNet = (TextView) findViewById(R.id.tv_error_net);
        mBtnRefresh = (Button) findViewById(R.id.btn_refresh);
        // Two items per row and no header row in the results list.
        setColumn(2);
        setHasHeader(false);

        initListener();
    }

    @Override
    protected void initData() {
        // Loads the saved search history. The presenter answers through setDataReord when entries
        // exist, or showNoRecordData when there are none.
        mPresenter.getSearchRecord(this);
    }

    @Override
    protected BaseRefreshLayoutRecyclerViewAdapter<ShopListEntry.GoodsBean, ItemViewHolder> initAdapter() {
        // The adapter starts with a null list; this activity is passed in as both context and
        // listener.
        MyShopListAdapter adapter = new MyShopListAdapter(null, this);
        adapter.setOnAddShopCartListener(this);
        return adapter;
    }

    private void initListener() {
        mShopCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToActivity(SearchGoodsActivity.this, ShopCartActivity.class);
            }
        });

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // 软键盘搜索键触发搜索
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the IME search action, which consumes it. Other editor
                // actions return false, so default handling still runs.
                boolean isSend = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 处理事件
                    isSend = true;

                    hideSoftInputView();
                    onSearch();
                }
                return isSend;
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInputView() {
        InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (manager != null)
            manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Resets the presenter's first-load flags so the next request is treated as a fresh first
     * page. TextUtils.isEmpty only rejects null or zero length. A query of two spaces therefore
     * passes, is saved as a record, and is sent as "" after getNetData trims it.
     */
    void onSearch() {
        mPresenter.setFirst(true);
        mPresenter.setFirstBanner(true);
        // getText returns the box's Editable itself. Later typing changes text until it is
        // replaced.
        text = mEtSearch.getText();
        if (TextUtils.isEmpty(text)) {
            Utils.showToastStr(this, "请输入关键字", true);
        } else {
            // The query is recorded before the history panels are hidden and the results list is
            // shown and loaded.
            mPresenter.insertRecord(this, text);
            mFlRecord.setVisibility(View.GONE);
            mLlRecord.setVisibility(View.GONE);
            mSwipeRefresh.setVisibility(View.VISIBLE);
            getNetData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected SearchGooddsPresenter createPresenter() {
        return new SearchGooddsPresenter();
    }

    @Override
    public void onGoShopList(int itemId) {

    }

    @Override
    protected void onItemClick(View view, ShopListEntry.GoodsBean item, int position) {
        // 跳转到商品详情界面
        Intent intent = new Intent(this, GoodsDetailsActivity.class);
        // Passes the tapped item's id under the "goods_id" key.
        intent.putExtra("goods_id", item.id);
        startActivity(intent);
    }

    @Override
    public void getNetData() {
        // The first two extras are empty, and the third is the trimmed keyword, so " tea " is sent
        // as "tea". LOADFIRST requests the first page.
        mPresenter.setExtralData("", "", text.toString().trim());
        mPresenter.getData(HttpLoadNum.LOADFIRST);
    }

    @Override
    public void showNoData() {
        // Hides the list and shows only the empty-result text, with the error text and retry
        // button hidden.
        mSwipeRefresh.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.VISIBLE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    @Override
    public void haveData() {
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mTvNullData.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.GONE);
        mBtnRefresh.setVisibility(View.GONE);
    }

    @Override
    public void errorNet() {
        mSwipeRefreshLayout.setVisibility(View.GONE);
        mTvNullData.setVisibility(View.GONE);
        mTvErrorNet.setVisibility(View.VISIBLE);
        mBtnRefresh.setVisibility(View.VISIBLE);
        mTvErrorNet.setBackgroundResource(R.drawable.ic_error_net_red);
        // The listener is replaced on every error. Retry reruns onSearch, which re-reads the
        // current edit box rather than the last label tapped.
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearch();
            }
        });
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public void setDataReord(ArrayList<String> record) {
        // Each history string becomes a label, and tapping one comes back through onLabelClick.
        mFlTags.setLabels(record);
    }

    @Override
    public void showNoRecordData() {
        mFlTags.setVisibility(View.GONE);
        mTvDelete.setVisibility(View.GONE);
        mTvNoData.setVisibility(View.VISIBLE);
        // Also sets the image on the empty-result view, which showNoData later reveals.
        mTvNullData.setBackgroundResource(R.drawable.ic_no_data_shop_search_red);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLabelClick(View label, String labelText, int position) {
        // Unlike onSearch, this path neither saves a new history record nor resets the presenter's
        // first-load flags before loading.
        text = labelText;
        mEtSearch.setText(text);
        mFlRecord.setVisibility(View.GONE);
        mLlRecord.setVisibility(View.GONE);
        mSwipeRefresh.setVisibility(View.VISIBLE);
        hideSoftInputView();
        getNetData();
    }
}
