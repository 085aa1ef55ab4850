/*
 * Same paged swipe-refresh scheme as AFListActivity, but built on MyActivity and adding a header
 * view to the list. initUi runs MyActivity's initUi, finds the refresh layout and PageListView,
 * runs the subclass hooks, wires paging and pull-to-refresh, and loads page 1. Every load goes
 * through loadData(page). mPage is reset to 1 by loadFirst, by a pull and by a network reconnect.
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

public class AListActivity extends MyActivity implements SwipeRefreshLayout.OnRefreshListener {

    public final static String TAG = "AListActivity";

    protected final static int PAGE_SIZE = 15;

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
        configListView();
        initListView();
    }

    public void initListView() {

        // mAdapter and PRE_AUOT_LOAD_NUM must be set by these hooks before they are read below.
        setCurAdapter();
        setPreLoadNum();
        // The default header is an empty View, so a header row is always added, and it goes in
        // before setAdapter.
        mListView.addHeaderView(initCurHeadView());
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

    protected View initCurHeadView(){
        return new View(this);
    }

    protected void setCurAdapter() {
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

        // mPage is not advanced here; loadData's success path must increment it, or the same page
        // repeats.
        loadData(mPage);
    }

    /**
     * 重新刷新第一页数据
     */
    protected void loadFirst() {

        mPage = 1;
        loadData(mPage);

    }

    @Override
    public void onConnect(ANetWorkUtil.netType type) {
        super.onConnect(type);
        loadFirst();
    }

    /**
     * 加载数据
     *
     * @param page
     */
    protected void loadData(int page) {

    }

    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // On error the spinner stops and the footer is set to TheEnd, so paging stops until
            // page 1 is loaded again.
            mSwipeLayout.setRefreshing(false);
            mListView.setState(LoadingFooter.State.TheEnd);
            mAdapter.notifyDataSetChanged();

            Log.e(TAG, "-----error------");
        }
    };

    /**
     * 加载第一页并滑动到列表顶部
     */
    public void loadFirstAndScrollToTop(){
        ListViewUtils.smoothScrollListViewToTop(mListView);
        loadFirst();
    }
}
