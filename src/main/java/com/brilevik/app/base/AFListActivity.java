/*
 * Swipe-refresh list activity built on AFActivity's hooks. initUi finds the refresh layout and the
 * PageListView, lets subclasses configure them, wires paging and pull-to-refresh, then loads page
 * 1 at once. Every load goes through loadData(page), which subclasses implement. mPage holds the
 * page to request and is reset to 1 by loadFirst. A network reconnect also reloads page 1.
 */
package com.brilevik.app.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;

import com.brilevik.app.util.Log;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.PageListView;
import com.norleren.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.util.ListViewUtils;
import com.zm.ahedy.util.net.ANetWorkUtil;

public class AFListActivity extends AFActivity implements SwipeRefreshLayout.OnRefreshListener {

    public final static String TAG = "AListActivity";

    protected final static int PAGE_SIZE = 15;
    protected final static int NEW_PAGE_SIZE = 10;

    protected SwipeRefreshLayout mSwipeLayout;
    protected BaseAdapter mAdapter;
    protected PageListView mListView;

    protected int mPage = 1;
    protected int PRE_AUOT_LOAD_NUM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initUi() {
        super.initUi();
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.ahedy_srl);
        mListView = (PageListView) findViewById(R.id.ahedy_lv);
        // This runs inside setContentView, before initListener and initData, so the first loadData
        // call comes before AFActivity.initData registers the activity.
        configListView();
        initListView();
    }

    public void initListView() {

        // setCurAdapter must assign mAdapter, and setPreLoadNum must set PRE_AUOT_LOAD_NUM, before
        // both are read below.
        setCurAdapter();
        setPreLoadNum();
        mListView.setAdapter(mAdapter);
        mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                loadNext();
            }
        });

        mListView.setPreNum(PRE_AUOT_LOAD_NUM);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one, R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three,
                R.color.ahedy_pcolor_foure);

        loadFirst();

    }

    /**
     * 设置提前刷新元素个数
     */
    protected void setPreLoadNum() {

    }


    protected void setCurAdapter() {

    }

    protected View initCurHeadView() {
        return new View(this);
    }

    public void configListView() {

    }

    @Override
    public void onRefresh() {

        loadFirst();
    }

    /**
     * 加载更多
     */
    protected void loadNext() {

        // mPage is not advanced here; a subclass's loadData must increment it on success, or the
        // same page is requested again.
        loadData(mPage);
    }

    /**
     * 重新刷新第一页数据
     */
    protected void loadFirst() {

        mPage = 1;
        loadData(mPage);

    }

    /**
     * 加载第一页并滑动到列表顶部
     */
    public void loadFirstAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(mListView);
        loadFirst();
    }

    /**
     * 加载数据
     *
     * @param page
     */
    protected void loadData(int page) {
    }

    @Override
    public void onConnect(ANetWorkUtil.netType type) {
        super.onConnect(type);
        loadFirst();
    }

    /**
     * This field hides AFActivity's errorListener. On error it stops the spinner and sets the
     * footer to TheEnd.
     */
    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            mSwipeLayout.setRefreshing(false);
            mListView.setState(LoadingFooter.State.TheEnd);
            mAdapter.notifyDataSetChanged();
            Log.e(TAG, "-----error------");

        }
    };
}
