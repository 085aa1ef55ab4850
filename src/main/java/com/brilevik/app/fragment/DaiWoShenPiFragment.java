/*
 * Fetches a list of applications for the current user and shows each one's name, phone and
 * application time in a RecyclerView, with a button that opens HehuorenShenqingActivity for that
 * application. loadData posts the user's encoded parameters with CmdId xiaohehuowodeyaoqing and
 * leixing 0, and its callbacks refill daiWoShenPiModels, set the footer state, toggle the empty
 * view and redraw the list. The adapter built in setCurAdapter holds that same list object, so the
 * list has to be changed in place and never reassigned. Each request carries TAG so that onDestroy
 * can cancel it.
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
import com.brilevik.app.model.DaiWoShenPiModel;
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

/**
 * Description：待我审批
 */
public class DaiWoShenPiFragment extends BRecyclerFragment {
    /**
     * Tag put on every request this fragment sends, so that onDestroy can cancel exactly those
     * requests.
     */
    private static final String TAG = "DaiWoShenPiFragment";
    /**
     * Rows shown by the adapter; a successful response clears this list and refills it, and an
     * error leaves it as it was.
     */
    private List<DaiWoShenPiModel> daiWoShenPiModels = new ArrayList<DaiWoShenPiModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dai_wo_shen_pi, container, false);

    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // The row layout is the same one DaiZongJingBanShenPiFragment uses; the two differ only in
        // the operation and status strings and in the leixing they request.
        mAdapter = new CommonAdapter<DaiWoShenPiModel>(getContext(), R.layout.item_dai_wo_zongjingban_shenpi, daiWoShenPiModels) {
            @Override
            protected void convert(ViewHolder holder, final DaiWoShenPiModel daiWoShenPiModel, int position) {
                holder.setText(R.id.yaoqing_item_name, "姓名：" + daiWoShenPiModel.xingming);
                holder.setText(R.id.yaoqing_item_phone, "手机号：" + daiWoShenPiModel.shouji);
                holder.setText(R.id.yaoqing_item_time, "申请时间：" + daiWoShenPiModel.shenqingtime);
                holder.setText(R.id.yaoqing_item_operation, getResources().getString(R.string.shen_pi));
                holder.setText(R.id.yaoqing_item_status, getResources().getString(R.string.dai_wo_shen_pi));
                // Only the operation text opens the detail screen, not the whole row; the
                // application id goes in the extra "shenqingId".
                holder.setOnClickListener(R.id.yaoqing_item_operation, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), HehuorenShenqingActivity.class);
                        intent.putExtra("shenqingId", daiWoShenPiModel.shenqing_id);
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
        // leixing 0 picks this list from the endpoint; the other approval fragment sends 1 with
        // the same CmdId.
        params.put("leixing", "0");
        GsonRequest<JsonHolder<CommenListModel<DaiWoShenPiModel>>> request = new GsonRequest<>(Request.Method.POST, "https://api.partnerapp.example/appsvc/guanjia", new TypeToken<JsonHolder<CommenListModel<DaiWoShenPiModel>>>() {
        }, new Response.Listener<JsonHolder<CommenListModel<DaiWoShenPiModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<DaiWoShenPiModel>> response) {
                mSwipeLayout.setRefreshing(false);
                // The list is cleared before the status check, so a reply with a nonzero status or
                // null data leaves the screen empty.
                daiWoShenPiModels.clear();
                // Status 0 with data present counts as success; an empty list or any failure sets
                // the footer to TheEnd because no more pages are fetched.
                if (response.data != null && response.status == 0) {
                    if (response.data.list.size() > 0) {
                        daiWoShenPiModels.addAll(response.data.list);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }
                // The empty view follows the final list size, e.g. a successful reply with zero
                // items still shows it.
                if (daiWoShenPiModels.size() == 0) {
                    llDataEmpty.setVisibility(View.VISIBLE);
                } else {
                    llDataEmpty.setVisibility(View.GONE);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Null check because the error can come back after the layout is gone; the reset
                // is posted to the layout's queue rather than run directly.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Rows from an earlier success stay on screen after an error, so the empty view
                // appears only if nothing was loaded before.
                if (daiWoShenPiModels.size() == 0) {
                    llDataEmpty.setVisibility(View.VISIBLE);
                } else {
                    llDataEmpty.setVisibility(View.GONE);
                }
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        }, params);
        // Caching is off, so a pull to refresh always reaches the server.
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
        // Cancels pending requests with this tag so their callbacks do not touch views after the
        // fragment is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
