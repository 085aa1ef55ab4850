/*
 * Fragment form of the paged swipe-refresh list. initUi takes the inflated root view and is not
 * called from any lifecycle method here, so subclasses must call it. The fragment observes network
 * changes only between onResume and onPause, and it reloads page 1 on reconnect. Pull-to-refresh
 * checks connectivity first. On a failed request the footer returns to Idle, unlike the TheEnd
 * state the activities use.
 */
package com.brilevik.app.base;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.brilevik.app.util.Log;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.PageListView;
import com.norleren.app.R;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ListViewUtils;
import com.zm.ahedy.util.net.ANetChangeObserver;
import com.zm.ahedy.util.net.ANetWorkUtil;
import com.zm.ahedy.util.net.ANetworkStateReceiver;

public class AListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ANetChangeObserver {

    protected final static int NEW_PAGE_SIZE = 10;

    public GsonRequest<?> getDataResponse;

    protected SwipeRefreshLayout mSwipeLayout;
    protected BaseAdapter mAdapter;
    protected PageListView mListView;
    protected RelativeLayout noDataTagRl;
    protected int mPage = 1;
    protected int PRE_AUOT_LOAD_NUM = 0;

    @Override
    public void onResume() {
        super.onResume();
        ANetworkStateReceiver.registerObserver(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ANetworkStateReceiver.removeRegisterObserver(this);
    }

    /**
     * Views are looked up in the given root, which must contain ahedy_srl and ahedy_lv.
     */
    public void initUi(View view) {
        mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.ahedy_srl);
        mListView = (PageListView)view.findViewById(R.id.ahedy_lv);
        configListView();
        initListView();
    }

    public void initListView() {

        setCurAdapter();
        setPreLoadNum();
        // An empty View is the default header, added before setAdapter.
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
        // The first page is requested before initListener runs, so loadData must not rely on
        // listeners set there.
        loadFirst();
        initListener();

    }

    public void initListener() {
    }


    protected void setCurAdapter() {

    }


    protected void setCurAdapter1() {

    }

    protected View initCurHeadView() {
        return new View(getActivity());
    }

    public void configListView() {

    }


    /**
     * 设置提前刷新元素个数
     */
    protected void setPreLoadNum() {

    }

    @Override
    public void onRefresh() {
        // When offline, the pull only stops the spinner and no load starts.
        boolean isNetOk = NetUtil.isNetOkWithToast(getActivity());
        if (isNetOk) {
            loadFirst();
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * 加载更多
     */
    protected void loadNext() {

        // mPage is not incremented here, so loadData's success path has to advance it.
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
    public void loadFirstAndScrollToTop(){
        ListViewUtils.smoothScrollListViewToTop(mListView);
        loadFirst();
    }

    public Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            Log.e("---AList---", "------------");
            mSwipeLayout.setRefreshing(false);
            // Idle, not TheEnd, leaves the footer ready for another load-next attempt after an
            // error.
            mListView.setState(LoadingFooter.State.Idle);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 加载数据
     *
     * @param page 页数
     */
    protected void loadData(int page) {

    }


    @Override
    public void onConnect(ANetWorkUtil.netType type) {
        // Unlike the activities, this does not call super, and it reloads page 1 on every
        // reconnect.
        loadFirst();
    }

    @Override
    public void onDisConnect() {

    }
}
