/*
 * Shows a paged list of groups, ten per request, with a title-bar button to create a group and a
 * per-row button to act on one. Both buttons open GuWenCaoZuoFenZuActivity with request code 1001.
 * When that screen returns NEED_REFRESH true, onActivityResult calls loadFirst to reload. loadData
 * appends each page to recordList, which the adapter renders directly, and advances mPage on each
 * delivered response. Request failures go to the inherited errorListener.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.FenZuModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户分组列表
 */
public class FenZuLieBiaoActivity extends BCRecyclerActivity {

    public static final String TAG = FenZuLieBiaoActivity.class.getSimpleName();
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Backing list for the adapter; loadData clears it for page 1 and appends to it otherwise,
     * never replacing the instance.
     */
    private ArrayList<FenZuModel> recordList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenzu_liebiao);
    }

    @Override
    public void initUi() {
        super.initUi();
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText(R.string.renzu_liebiao_msg);
        navRightBtn.setVisibility(View.VISIBLE);
        ((TextView) navRightBtn).setText(R.string.xinjian_fenzu_msg);
    }

    @Override
    protected void rightBtnClick(View view) {
        super.rightBtnClick(view);
        // Opens the group screen with no extras, unlike the row button, which passes kehuzu_id.
        // The shared request code 1001 lets onActivityResult handle both.
        startActivityForResult(new Intent(FenZuLieBiaoActivity.this, GuWenCaoZuoFenZuActivity.class), 1001);
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(FenZuLieBiaoActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new CommonAdapter<FenZuModel>(this, R.layout.activity_fenzu_liebiao_item, recordList) {
            @Override
            protected void convert(ViewHolder holder, final FenZuModel t, int position) {
                holder.setText(R.id.tv_zuming, t.zuming);
                holder.setText(R.id.tv_renshu, t.renshu+"人");

                // Alternates row backgrounds by adapter position: even rows use color_e8e8e8 and
                // odd rows use white.
                if(position%2==0){
                    holder.setBackgroundRes(R.id.ll_fenzu_item, R.color.color_e8e8e8);
                }else {
                    holder.setBackgroundRes(R.id.ll_fenzu_item, com.alibaba.security.rp.R.color.white);
                }

                holder.setOnClickListener(R.id.tv_caozuo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FenZuLieBiaoActivity.this,GuWenCaoZuoFenZuActivity.class);
                        intent.putExtra("kehuzu_id",t.kehuzu_id);
                        // ishaveShow true is passed only from this row button, never from the
                        // title-bar button.
                        intent.putExtra("ishaveShow",true);
                        startActivityForResult(intent,1001);
                    }
                });
            }
        };
    }

    @Override
    protected void loadData(final int page) {
        super.loadData(page);
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "kehufenzulist");
        // This page size must match the 10 checked in onResponse, or the end of the list is
        // misjudged.
        params.put("pageSize", "10");
        params.put("page", page + "");


        GsonRequest<JsonHolder<CommenListModel<FenZuModel>>> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                "https://api.partner.example/app/guanjia/kehufenzulist",
                new TypeToken<JsonHolder<CommenListModel<FenZuModel>>>() {
                },
                new Response.Listener<JsonHolder<CommenListModel<FenZuModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<FenZuModel>> response) {
                        if (mSwipeLayout != null) {
                            // Stopping the spinner is posted to the layout's queue rather than
                            // done directly; the null check skips it when the layout is not bound.
                            mSwipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }

                        // page is the final parameter captured by this callback, so a first-page
                        // reload clears the old rows only when its own response arrives.
                        if (page == 1) {
                            recordList.clear();
                        }

                        // mPage advances on every delivered response, including an empty one.
                        mPage++;

                        if (response == null || response.data == null || response.data.list == null || response.data.list.size() <= 0) {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            recordList.addAll(response.data.list);
                            // A short page marks the end. With 23 groups, pages 1 and 2 return 10
                            // and leave the footer Idle, and page 3 returns 3 and sets TheEnd.
                            // Exactly 20 groups needs one more request that comes back empty.
                            if (response.data.list.size() < 10) {
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            } else {
                                mRecyclerView.setState(LoadingFooter.State.Idle);
                            }

                        }
                        mRecyclerView.notifyDataSetChanged();

                        // llDataEmpty is inherited and shown only when no rows remain after this
                        // page is applied.
                        if (recordList.size() > 0) {
                            llDataEmpty.setVisibility(View.GONE);
                        } else {
                            llDataEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                },
                errorListener, params);
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(TAG);
        AHttp.getRequestQueue().add(gsonRequest);
    }

    // 新增分组更新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both launches use 1001. The refresh flag defaults to false, so a result without it, or
        // with no intent at all, leaves the list untouched.
        if (requestCode==1001){
            if (data!=null){
                boolean isGxList = data.getBooleanExtra("NEED_REFRESH", false);
                if (isGxList){
                    loadFirst();
                }
            }
        }
    }
}
