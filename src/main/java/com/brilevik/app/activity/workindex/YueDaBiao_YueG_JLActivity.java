/*
 * Shows a paged two-column grid of the user's monthly reward records, one of three kinds chosen by
 * the "type" extra. doGetBundleData reads the intent extras, initUi finds the header text view,
 * initData sets the nav title and header from them, and setCurAdapter builds the grid adapter over
 * contentModels. loadData posts a page request whose listener appends results to contentModels,
 * advances mPage and sets the list footer state; a response for page 1 replaces the list instead.
 * Requests carry TAG so onDestroy can cancel those still pending.
 */
package com.brilevik.app.activity.workindex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.GZZBXunZhangQiangModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 获取用户月达标，月冠军，月超额奖励记录
 */
public class YueDaBiao_YueG_JLActivity extends BCRecyclerActivity {

    /**
     * Tag set on every request from this screen; onDestroy cancels by it.
     */
    public static final String TAG = "YueDaBiao_YueG_JLActivity";
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Backing list shared by the grid adapter and the response listener; it is only cleared and
     * appended to, never reassigned, so the adapter keeps seeing the same list.
     */
    private List<GZZBXunZhangQiangModel> contentModels = new ArrayList<>();

    // 0：月达标，1：月冠军，2：月超额
    private int type;
    private TextView Tv_title;
    private String title = "";
    // 年
    private String nian = "";
    // 季度
    private String jidu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dadanjiang_girdview_p);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // A missing "type" extra defaults to 0; the string extras become null when absent,
        // replacing the empty-string defaults.
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        nian = getIntent().getStringExtra("nian");
        jidu = getIntent().getStringExtra("jidu") ;
    }

    @Override
    public void initData() {
        super.initData();
        // Any type other than 1 or 2, including the default 0, gets the 月达标 title.
        if (type == 1) {
            ((TextView) navTitleTv).setText("月冠军奖励获得记录");
        } else if (type == 2) {
            ((TextView) navTitleTv).setText("月超额奖励获得记录");
        }else {
            ((TextView) navTitleTv).setText("月达标奖励获得记录");
        }

        // Relies on initUi having already assigned Tv_title; if it has not, this call throws a
        // NullPointerException.
        Tv_title.setText(title);
    }

    @Override
    public void initUi() {
        super.initUi();
        Tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int pos) {
                return false;
            }
        });
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mAdapter = new CommonAdapter<GZZBXunZhangQiangModel>(this,
                R.layout.yuedabiao_gridview_item_p, this.contentModels) {
            @Override
            protected void convert(ViewHolder holder, GZZBXunZhangQiangModel model, int position) {
                ImageView icon_top = (ImageView) holder.getView(R.id.icon_top);
                ViewGroup.LayoutParams params = icon_top.getLayoutParams();
                // The icon is a square whose side is 35% of the screen width minus 20 dip; on a
                // 1080 px wide screen where 20 dip is 60 px, that is (1080 - 60) * 0.35 = 357 px.
                params.height = (int) ((ScreenUtil.getScreenWidth(YueDaBiao_YueG_JLActivity.this)
                        - ScreenUtil.dip2px(YueDaBiao_YueG_JLActivity.this, 20)) * 0.35);
                params.width = (int) ((ScreenUtil.getScreenWidth(YueDaBiao_YueG_JLActivity.this)
                        - ScreenUtil.dip2px(YueDaBiao_YueG_JLActivity.this, 20)) * 0.35);
                icon_top.setLayoutParams(params);
                // Every record shows the same icon; only the bottom text, the record's riqi,
                // varies.
                icon_top.setImageResource(R.drawable.icon_yuedu_big);
                holder.setText(R.id.text_bottom, model.riqi);
            }

        };
    }

    /**
     * 加载列表数据
     *
     * @param pageIndex
     */
    @Override
    protected void loadData(int pageIndex) {
        super.loadData(pageIndex);
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        // The page number comes from mPage, which the response listener advances, rather than from
        // the pageIndex argument.
        params.put("page", mPage + "");
        // The page size of 10 must match the size check in responseListener, which treats a
        // shorter page as the last one.
        params.put("pageSize", "10");
        params.put("nian", nian);
        params.put("jidu", jidu);
        // Only 0 and 1 map to their own kinds; every other type value is sent as yuechaoe.
        if(type == 0){//月达标
            params.put("leixing", "yuedabiao");
        }else if (type == 1) {
            params.put("leixing", "yueguanjun");
        } else {//月超额
            params.put("leixing", "yuechaoe");
        }
        params.put("CmdId", "gongxunqiangdetail");
        GsonRequest myReq = new GsonRequest<>(Request.Method.POST, "https://api.partner-app.example/appsvc/guanjia/gongxunqiangdetail",
                new TypeToken<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {},
                responseListener(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the refresh spinner is stopped and the footer is marked
                        // TheEnd.
                        if (null != mSwipeLayout) {
                            mSwipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        mRecyclerView.notifyDataSetChanged();
                    }
                }, params);
        // Caching is off, so each page is fetched from the server.
        myReq.setShouldCache(false);
        myReq.setTag(TAG);
        AHttp.getRequestQueue().add(myReq);
    }

    private Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>> responseListener() {
        return new Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<GZZBXunZhangQiangModel>> response) {
                // A response for page 1 means a fresh load: the old records are dropped before the
                // new ones are added, and the pull-to-refresh spinner is stopped.
                if (1 == mPage) {
                    contentModels.clear();
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // mPage advances on every response, including a failed one.
                mPage++;
                if (response.status == 0 && null != response.data) {
                    contentModels.addAll(response.data);
                    // A page of fewer than 10 records is the last: for example, 7 records sets
                    // TheEnd, while exactly 10 leaves the footer Idle for another page.
                    if (response.data.size() < 10) {// 数据加载完
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {//加载失败
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged TAG, so their listeners do not run against the destroyed
        // screen.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
