/*
 * Base for pull-to-refresh screens: initUi finds the swipe layout, empty view and a loading
 * dialog, and initData wires the refresh listener and then loads page 1. Pulls, reconnects and
 * initData all go through loadFirst, which resets mPage to 1, into loadData. loadData here only
 * manages the refresh spinner, so subclasses override it to fetch and reuse errorListener to undo
 * the loading UI on failure.
 */
package com.brilevik.app.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.brilevik.app.util.NetUtil;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AActivity;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.util.ALog;
import com.zm.ahedy.util.net.ANetWorkUtil;

/**
 * @description 带有刷新的ListActivity基类
 */
public class BActivity extends AActivity implements SwipeRefreshLayout.OnRefreshListener {
    /** Log tag. */
    public static final String TAG = BActivity.class.getSimpleName();

    /** 带有下拉刷新的List的ScrollView. */
    protected SwipeRefreshLayout mSwipeLayout;

    /** 当前第几页. */
    protected int mPage = 1;

    /** 展示无数据. */
    protected LinearLayout llDataEmpty;

    /**
     * Created in initUi; errorListener dismisses it on failure, so it has to exist before any
     * request can fail.
     */
    protected LoadingDialog loadingDialog;

    /**
     * @see com.zm.ahedy.AActivity#initUi()
     */
    @Override
    public void initUi() {
        super.initUi();
        ALog.e(TAG,"-----BActivity---initUi");
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.ahedy_srl);
        llDataEmpty = (LinearLayout) findViewById(R.id.ll_data_empty);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("请稍候...");
    }

    /**
     * 设置下拉刷新并加载第一页数据.
     */
    @Override
    public void initData() {
        if (mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(this);
            // 设置颜色
            mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one,
                    R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three,
                    R.color.ahedy_pcolor_foure);
        }
        super.initData();
        loadFirst();
    }

    /**
     * onRefresh().
     */
    @Override
    public void onRefresh() {
        loadFirst();
    }

    /**
     * load first page data.
     */
    protected void loadFirst() {
        mPage = 1;
        loadData(mPage);
    }

    /**
     * load next page data.
     */
    protected void loadNext() {
        // Reloads whatever page mPage holds; nothing here advances it, so the caller moves mPage
        // first.
        loadData(mPage);
    }

    /**
     * 实际加载数据的方法
     *
     * @param page
     *            page
     */
    protected void loadData(int page) {
        // 无网络时关闭刷新
        if (mSwipeLayout != null && page == 1) {
            // Only page 1 with a swipe layout touches the spinner: online starts it unless it is
            // already running, offline stops it. Each change is posted to the layout's queue
            // instead of applied inline.
            if (NetUtil.isNetOkWithToast(this)) {
                if (!mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.post(new Runnable() {

                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(true);
                        }

                    });
                }
            } else {
                mSwipeLayout.post(new Runnable() {

                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }

                });
            }

        }
    }

    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ALog.e(TAG,"---------------error--------------");
            // The empty view appears only when the first page fails; a later page failing keeps
            // the rows already shown.
            if (llDataEmpty != null && mPage == 1)
                llDataEmpty.setVisibility(View.VISIBLE);
            if (mSwipeLayout != null) {
                mSwipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeLayout.setRefreshing(false);
                    }
                });
            }
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            ToastFactory
                    .toast(BActivity.this, R.string.data_error, "failed", false);
        }
    };

    /**
     * A regained connection reloads from page 1.
     */
    @Override
    public void onConnect(ANetWorkUtil.netType type) {
        super.onConnect(type);
        loadFirst();
    }

}
