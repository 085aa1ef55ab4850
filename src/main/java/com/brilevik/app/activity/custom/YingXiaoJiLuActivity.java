/*
 * Shows a paged list of records for one customer id, read from the intent extra "kehuid" and sent
 * with each request to the yingxiaojilulist endpoint. Rows reuse the message item layout with a
 * title, a formatted time and the content, and hide its iv_right view. loadData clears the list on
 * page 1, appends each page of up to 10 rows, and sets the footer to TheEnd when a page comes back
 * short or empty. onDestroy cancels the requests tagged with TAG.
 */
package com.brilevik.app.activity.custom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.WoDeXiaoXiModel;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;

public class YingXiaoJiLuActivity extends BCRecyclerActivity {
    public final static String TAG = YingXiaoJiLuActivity.class.getSimpleName();
    /**
     * Read once in doGetBundleData; if the extra is absent it stays null, and that null goes into
     * the request parameters.
     */
    private String kehuid;//客户id

    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Backing list shared with the adapter; it is mutated in place, never replaced.
     */
    private ArrayList<WoDeXiaoXiModel> recordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview_with_emptyview);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        kehuid = getIntent().getStringExtra("kehuid");
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(R.string.yingxiao_jilu);
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new ListItemDecoration(this, LinearLayoutManager.VERTICAL, 0xfffafafa, 12));
        mAdapter = new CommonAdapter<WoDeXiaoXiModel>(this, R.layout.activity_wode_xiaoxi_item, recordList) {
            @Override
            protected void convert(ViewHolder holder, WoDeXiaoXiModel woDeXiaoXiModel, int position) {
                holder.setText(R.id.tv_title, woDeXiaoXiModel.title);
                holder.setText(R.id.tv_time, MyTime.parseTimestampByFormat(woDeXiaoXiModel.msg_time, "yyyy-MM-dd HH:mm"));
                holder.setText(R.id.tv_content, woDeXiaoXiModel.msg_content);
                // The shared item layout has an iv_right view, which this list hides on every row.
                holder.setGone(R.id.iv_right, true);
            }
        };
    }

    @Override
    protected void loadData(final int currentPage) {
        super.loadData(currentPage);
        HashMap params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "yingxiaojilulist");
        // kehuid has to be read by doGetBundleData before the first load, or the request carries
        // no customer id.
        params.put("kehuid", kehuid);
        params.put("pageSize", "10");
        // The page number comes from currentPage, while mPage is advanced after each response.
        params.put("page", currentPage + "");
        // Failures go to errorListener from the base class.
        GsonRequest<JsonHolder<CommenListModel<WoDeXiaoXiModel>>> getDataResponse = new GsonRequest<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>(Request.Method.POST, "https://api.app-service.example/appservice/guanjia/yingxiaojilulist",
                new TypeToken<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
                },
                new Response.Listener<JsonHolder<CommenListModel<WoDeXiaoXiModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<WoDeXiaoXiModel>> response) {
                        if (null != mSwipeLayout){
                            mSwipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });

                        }
                        // Page 1 replaces the list; other pages append.
                        if (currentPage == 1) {
                            recordList.clear();
                        }
                        mPage++;
                        if (response != null && response.data != null&&response.data.list!=null && response.data.list.size() > 0) {
                            recordList.addAll(response.data.list);
                            // With page size 10, a page of 4 rows sets TheEnd, while a full page
                            // of 10 sets Idle so the next page can load.
                            if (response.data.list.size() < 10) {
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            } else {
                                mRecyclerView.setState(LoadingFooter.State.Idle);
                            }
                        } else {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }
                        mRecyclerView.notifyDataSetChanged();
                        // The empty view depends on all accumulated rows, so an empty later page
                        // keeps the earlier rows shown.
                        if (recordList.size() > 0) {
                            llDataEmpty.setVisibility(View.GONE);
                        } else {
                            llDataEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }, errorListener, params);
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);
        AHttp.getRequestQueue().add(getDataResponse);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests tagged TAG that are still pending when the screen is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
