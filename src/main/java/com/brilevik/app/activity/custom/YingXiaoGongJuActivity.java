/*
 * Shows a paged list of records from the gongzuojihualist endpoint, each row giving a date, an
 * actual and a target amount, and a colored difference. Test accounts (testAccount == 1) see the
 * ceshi_ll layout instead of the list. Tapping a row opens TianJiaJiHuaActivity in edit mode and
 * the tv_tjjh button opens it in add mode, both under request code 1001; onActivityResult reloads
 * the list only when the result carries NEED_REFRESH set to true. The other buttons open related
 * screens directly.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.GongZuoJiHuaModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.MyTime;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 营销工具页面
 */

public class YingXiaoGongJuActivity extends BCRecyclerActivity {
    public final static String TAG = YingXiaoGongJuActivity.class.getSimpleName();

    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Backing list handed to the adapter; it is cleared and filled in place so the adapter sees
     * the changes, and row clicks index into it by position.
     */
    private ArrayList<GongZuoJiHuaModel> recordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingxiao_gongju);
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(R.string.yingxiao_gongju_msg);
        // Test accounts see only the ceshi_ll layout; every other account sees the refreshable
        // list.
        if (mobileUser.testAccount == 1) {//测试账号
            findViewById(R.id.ahedy_srl).setVisibility(View.GONE);
            findViewById(R.id.ceshi_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ahedy_srl).setVisibility(View.VISIBLE);
            findViewById(R.id.ceshi_ll).setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(YingXiaoGongJuActivity.this, TianJiaJiHuaActivity.class);
                // ACTIVITY_TYPE 1 is the edit mode; the add button sends 0 to the same screen.
                intent.putExtra("ACTIVITY_TYPE", 1);//编辑
                // The model travels as a Serializable extra, so GongZuoJiHuaModel must implement
                // Serializable or this cast throws.
                intent.putExtra("DATA_MODEL", (Serializable) recordList.get(position));
                // Request code 1001 is shared with the add path, so onActivityResult handles both
                // the same way.
                startActivityForResult(intent, 1001);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new ListItemDecoration(this, LinearLayoutManager.VERTICAL, 0xfffafafa, 1));
        mAdapter = new CommonAdapter<GongZuoJiHuaModel>(this, R.layout.activity_yingxiao_gongju_item, recordList) {
            @Override
            protected void convert(ViewHolder holder, GongZuoJiHuaModel gongZuoJiHuaModel, int position) {
                holder.setText(R.id.tv_time, MyTime.parseTimestampByFormat(gongZuoJiHuaModel.jihuashijian, "yyyy.MM.dd"));
                // Amounts are shown as received, with the 万 suffix appended.
                holder.setText(R.id.tv_shiji, gongZuoJiHuaModel.shijijine + "万");
                holder.setText(R.id.tv_mubiao, gongZuoJiHuaModel.mubiaojine + "万");
                // chae must be numeric text, since parseDouble throws on null or non-numeric
                // input. Example: "1.5" is shown red as "+1.5万"; "-2" is shown green as "-2万", its
                // minus already in the text; "0" is shown black as "0万".
                double chae = Double.parseDouble(gongZuoJiHuaModel.chae);
                if (chae > 0.0) {
                    holder.setTextColor(R.id.tv_chae, getResources().getColor(R.color.red_fb5a5c));
                    holder.setText(R.id.tv_chae, "+" + gongZuoJiHuaModel.chae + "万");
                } else if (chae < 0.0) {
                    holder.setTextColor(R.id.tv_chae, getResources().getColor(R.color.color_96c650));
                    holder.setText(R.id.tv_chae, gongZuoJiHuaModel.chae + "万");
                } else {
                    holder.setTextColor(R.id.tv_chae, Color.BLACK);
                    holder.setText(R.id.tv_chae, gongZuoJiHuaModel.chae + "万");
                }
            }
        };
    }

    @Override
    protected void loadData(final int currentPage) {
        super.loadData(currentPage);
        HashMap params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "gongzuojihualist");
        params.put("pageSize", "10");
        // The page comes from the currentPage argument here, while mPage is still advanced after
        // each response.
        params.put("page", currentPage + "");
        // Failures go to errorListener from the base class; this screen adds no failure handling
        // of its own.
        GsonRequest<JsonHolder<CommenListModel<GongZuoJiHuaModel>>> getDataResponse = new GsonRequest<JsonHolder<CommenListModel<GongZuoJiHuaModel>>>(Request.Method.POST, "https://api.app-service.example/appservice/guanjia/gongzuojihualist",
                new TypeToken<JsonHolder<CommenListModel<GongZuoJiHuaModel>>>() {
                },
                new Response.Listener<JsonHolder<CommenListModel<GongZuoJiHuaModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<GongZuoJiHuaModel>> response) {
                        // The refresh indicator is reset through post, so the call runs from the
                        // view's message queue.
                        if (null != mSwipeLayout){
                            mSwipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }
                        // Only page 1 clears the list; later pages append.
                        if (currentPage == 1) {
                            recordList.clear();
                        }
                        mPage++;
                        if (response != null && response.data != null&&response.data.list!=null && response.data.list.size() > 0) {
                            recordList.addAll(response.data.list);
                            // Fewer rows than the page size of 10 sent above means no further
                            // page, so the footer shows TheEnd.
                            if (response.data.list.size() < 10) {
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            } else {
                                mRecyclerView.setState(LoadingFooter.State.Idle);
                            }
                        } else {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }
                        mRecyclerView.notifyDataSetChanged();
                        // The empty view reflects the whole accumulated list, not just this page.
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
    public void btnClick(View v) {
        super.btnClick(v);
        Intent intent = null;
        // Unmatched ids do nothing; the wdbf/wdbf2 and khfz/khfz2 pairs each open the same screen.
        switch (v.getId()) {
            case R.id.tv_wdbf://我的拜访
            case R.id.tv_wdbf2:
                intent = new Intent(this, WodeBaifangActivity.class);
                break;
            case R.id.tv_wdgj://我的工具
                intent = new Intent(this, WoDeGongJuActivity.class);
                break;
            case R.id.tv_khfz://客户分组
            case R.id.tv_khfz2://客户分组
                intent = new Intent(this, FenZuLieBiaoActivity.class);
                break;
            case R.id.tv_tjjh://添加计划
                // The add flow starts its own intent for a result and leaves intent null, so the
                // plain startActivity below is skipped.
                Intent intent2 = new Intent(this, TianJiaJiHuaActivity.class);
                intent2.putExtra("ACTIVITY_TYPE", 0);//添加
                startActivityForResult(intent2, 1001);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // A null data Intent, as when the child screen closes without setting a result, counts
            // as no refresh.
            boolean needReFresh = data != null && data.getBooleanExtra("NEED_REFRESH", false);
            if (needReFresh) {//如果需要刷新列表，则发起请求刷新列表
                loadFirst();
            }
        }
    }
}
