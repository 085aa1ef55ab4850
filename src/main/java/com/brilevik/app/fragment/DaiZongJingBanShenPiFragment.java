/*
 * Loads applications from the same endpoint as DaiWoShenPiFragment with leixing 1 and lists each
 * applicant's name, phone and application time in a RecyclerView. loadData sends the request, and
 * the success and error listeners rebuild zongJingBanModels, set the footer to TheEnd where
 * needed, show or hide llDataEmpty, and notify the list. The adapter made in setCurAdapter is
 * bound to zongJingBanModels itself, so the callbacks clear and refill that list in place. Tapping
 * a row's operation text opens HehuorenShenqingActivity with the application id, and onDestroy
 * cancels any requests still tagged with TAG.
 */
package com.brilevik.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.activity.myself.HehuorenShenqingActivity;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BRecyclerFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.DaiZongJingBanShenPiModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaiZongJingBanShenPiFragment extends BRecyclerFragment {
    /**
     * Request tag used both when queuing in loadData and when cancelling in onDestroy, so the two
     * must stay the same value.
     */
    private static final String TAG = "DaiZongJingBanShenPiFra";
    /**
     * List shared with the adapter; success replaces its contents and an error keeps the previous
     * rows.
     */
    private List<DaiZongJingBanShenPiModel> zongJingBanModels = new ArrayList<DaiZongJingBanShenPiModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dai_zongjingli_shenpi, container, false);

    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Same row layout as DaiWoShenPiFragment; only the operation label and status text set in
        // convert differ.
        mAdapter = new CommonAdapter<DaiZongJingBanShenPiModel>(getContext(), R.layout.item_dai_wo_zongjingban_shenpi, zongJingBanModels) {
            @Override
            protected void convert(ViewHolder holder, final DaiZongJingBanShenPiModel zongJingBanModel, int position) {
                holder.setText(R.id.yaoqing_item_name, "姓名：" + zongJingBanModel.xingming);
                holder.setText(R.id.yaoqing_item_phone, "手机号：" + zongJingBanModel.shouji);
                holder.setText(R.id.yaoqing_item_time, "申请时间：" + zongJingBanModel.shenqingtime);
                holder.setText(R.id.yaoqing_item_operation, getResources().getString(R.string.cha_kan_xiang_qing));
                holder.setText(R.id.yaoqing_item_status, getResources().getString(R.string.dai_zjb_shen_pi));
                // The listener is attached to the operation view and passes shenqing_id under the
                // key "shenqingId" that the detail activity reads.
                holder.setOnClickListener(R.id.yaoqing_item_operation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HehuorenShenqingActivity.class);
                        intent.putExtra("shenqingId", zongJingBanModel.shenqing_id);
                        startActivity(intent);
                    }
                });

            }
        };
    }

    @Override
    protected void loadData(int nowPage) {
        super.loadData(nowPage);
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        params.put("CmdId", "xiaohehuowodeyaoqing");
        // leixing 1 selects this list; leixing 0 returns the list shown by DaiWoShenPiFragment.
        params.put("leixing", "1");
        GsonRequest<JsonHolder<CommenListModel<DaiZongJingBanShenPiModel>>> request = new GsonRequest<>(Request.Method.POST, "https://api.partnerapp.example/appsvc/guanjia", new TypeToken<JsonHolder<CommenListModel<DaiZongJingBanShenPiModel>>>() {
        }, new Response.Listener<JsonHolder<CommenListModel<DaiZongJingBanShenPiModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<DaiZongJingBanShenPiModel>> response) {
                // Stops the pull-to-refresh spinner as soon as any success reply arrives.
                mSwipeLayout.setRefreshing(false);
                // Clearing first means a reply with a nonzero status or null data ends with an
                // empty list and the empty view shown.
                zongJingBanModels.clear();
                // Success needs status 0 and non-null data; with no items, or on failure, the
                // footer becomes TheEnd since there is no further paging.
                if (response.data != null && response.status == 0) {
                    if (response.data.list.size() > 0) {
                        zongJingBanModels.addAll(response.data.list);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }
                // The empty view depends only on the final size: zero items shows it, one or more
                // hides it.
                if (zongJingBanModels.size() == 0) {
                    llDataEmpty.setVisibility(View.VISIBLE);
                } else {
                    llDataEmpty.setVisibility(View.GONE);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // mSwipeLayout may already be null when an error arrives late, so the spinner
                // reset is guarded and posted to the layout.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // An error keeps the rows from a previous success visible; the empty view shows
                // only when none were ever loaded.
                if (zongJingBanModels.size() == 0) {
                    llDataEmpty.setVisibility(View.VISIBLE);
                } else {
                    llDataEmpty.setVisibility(View.GONE);
                }
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        }, params);
        // No response caching, so each load hits the server.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);

    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued and in-flight requests tagged with TAG so no callback touches this
        // fragment's views after it is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
