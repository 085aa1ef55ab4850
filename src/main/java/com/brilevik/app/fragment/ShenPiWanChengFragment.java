/*
 * Shows the finished approval requests as a refreshable list. setCurAdapter binds a CommonAdapter
 * to the wanChengModels list, loadData posts a signed request and refills that same list from the
 * parsed reply, and the adapter's convert picks each row's time, reason and status badge from two
 * review-status codes. The base class has to call setCurAdapter before any reply arrives, since
 * the callbacks use mRecyclerView, mSwipeLayout and llDataEmpty. Requests carry TAG so that
 * onDestroy can cancel them.
 */
package com.brilevik.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BRecyclerFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShenPiWanChengModel;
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

/*
    审批活动 首页 -- 审批 --已完成
*/
public class ShenPiWanChengFragment extends BRecyclerFragment {
    /**
     * Serves both as the log tag and as the request tag that onDestroy cancels by.
     */
    private static final String TAG = "ShenPiWanChengFragment";
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the current rows.
     */
    private List<ShenPiWanChengModel> wanChengModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_shenpi_wancheng, container, false);
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // 适配器
        mAdapter = new CommonAdapter<ShenPiWanChengModel>(getContext(), R.layout.item_shenpi_wancheng, wanChengModels) {
            @Override
            protected void convert(ViewHolder holder, ShenPiWanChengModel item, int position) {
                holder.setText(R.id.yaoqing_item_name, "姓名：" + item.xingming);
                holder.setText(R.id.yaoqing_item_phone, "手机号：" + item.shouji);
                holder.setText(R.id.yaoqing_item_time_shenqing, "申请时间：" + item.shenqingtime);
/*
                1.上级审核通过，总经办审核通过
                2.上级审核拒绝
                3.总经办审核拒绝
*/
                if (TextUtils.equals("1", item.shangjish) && TextUtils.equals("1", item.zongjbsh)) {   // 审核通过
                    // Both reviews must equal "1" for this branch, and TextUtils.equals tolerates
                    // null fields, so a missing status just fails the match. A row with shangjish
                    // "1" and a zongjbsh other than "1" or "2" matches none of the three branches,
                    // and its time, reason and status views keep whatever they were last set to.
                    holder.setText(R.id.yaoqing_item_time_shenhe, "通过时间：" + item.zongjbtongtime);
                    holder.setText(R.id.yaoqing_item_liyou_name, "通过理由：");
                    holder.setText(R.id.yaoqing_item_liyou, item.zongjbyijian);
                    holder.setText(R.id.yaoqing_item_status, "已通过");
                    holder.setBackgroundRes(R.id.yaoqing_item_status, R.drawable.green_left_corners_shape);
                } else if (TextUtils.equals("2", item.shangjish)) { // 上级审核拒绝
                    // The superior's rejection is checked before the general office's, so a row
                    // with both codes "2" shows hehuojujtime and shangjishyijian.
                    holder.setText(R.id.yaoqing_item_time_shenhe, "拒绝时间：" + item.hehuojujtime);
                    holder.setText(R.id.yaoqing_item_liyou_name, "拒绝理由：");
                    holder.setText(R.id.yaoqing_item_liyou, item.shangjishyijian);
                    holder.setText(R.id.yaoqing_item_status, "已拒绝");
                    holder.setBackgroundRes(R.id.yaoqing_item_status, R.drawable.redfb5a5c_left_corners_shape);
                } else if (TextUtils.equals("2", item.zongjbsh)) {  // 总经办审核拒绝
                    // A general-office rejection shows zongjbyijian, the same opinion field used
                    // as the reason when both reviews passed.
                    holder.setText(R.id.yaoqing_item_time_shenhe, "拒绝时间：" + item.zongjbjujtime);
                    holder.setText(R.id.yaoqing_item_liyou_name, "拒绝理由：");
                    holder.setText(R.id.yaoqing_item_liyou, item.zongjbyijian);
                    holder.setText(R.id.yaoqing_item_status, "总经办拒绝");
                    holder.setBackgroundRes(R.id.yaoqing_item_status, R.drawable.redfb5a5c_left_corners_shape);
                }
            }
        };
    }

    @Override
    protected void loadData(int page) {
        // The page number only goes to the base class; nothing here adds it to the request.
        super.loadData(page);
        // Signing parameters are built from the logged-in user's id, and CmdId and leixing are
        // added to that same map, which is handed to the request as its parameters.
        HashMap signParams = AHttpParams.getJavaEncodeParams(MobileUser.getInstance().user_id);
        signParams.put("CmdId", "xiaohehuowodeyaoqing");
        signParams.put("leixing", "2");

        // The anonymous TypeToken subclass keeps the nested generic type at runtime, so Gson can
        // parse the reply into a JsonHolder wrapping a CommenListModel of rows.
        GsonRequest request = new GsonRequest<JsonHolder<CommenListModel<ShenPiWanChengModel>>>(Request.Method.POST,
                "https://api.example/service/guanjia", new TypeToken<JsonHolder<CommenListModel<ShenPiWanChengModel>>>() {
        }, new Response.Listener<JsonHolder<CommenListModel<ShenPiWanChengModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<ShenPiWanChengModel>> data) {
                mSwipeLayout.setRefreshing(false);
                // Each reply replaces the whole list rather than appending to it, so an error
                // status or an empty list leaves it empty.
                wanChengModels.clear();
                // Rows are taken only when data is present and status is 0. Any other status is
                // treated like an empty result and sets the footer to TheEnd.
                if (data.data != null && data.status == 0) {
                    if (data.data.list.size() > 0) {
                        wanChengModels.addAll(data.data.list);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    }
                } else {    // 没有数据
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }

                // The empty view follows the list size after refilling. For example, status 0 with
                // zero rows gives size 0 and shows llDataEmpty.
                if (wanChengModels.size() == 0) {
                    llDataEmpty.setVisibility(View.VISIBLE);
                } else {
                    llDataEmpty.setVisibility(View.GONE);
                }
                mRecyclerView.notifyDataSetChanged();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                // The refresh indicator is stopped through post, so the change runs from the
                // view's message queue. The block is skipped when mSwipeLayout is null.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Unlike onResponse, an error does not clear the list, so rows from an earlier
                // load stay visible and keep the empty view hidden.
                if (wanChengModels.size() == 0) {
                    llDataEmpty.setVisibility(View.VISIBLE);
                } else {
                    llDataEmpty.setVisibility(View.GONE);
                }
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        }, signParams);
        // Response caching is turned off for this request, and the tag ties it to the cancelAll
        // call in onDestroy.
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
        // Cancels the requests this fragment queued under TAG.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
