/*
 * Fetches and lists reward records for one type and date taken from the fragment arguments, ten
 * per page. loadData posts leixing, riqi and the current mPage, and responseListener merges each
 * reply into recordList, which the adapter from setCurAdapter renders. The success and error paths
 * share recordList, mPage, the footer state and the empty view. initUi reads from rootView, so
 * onCreateView must have run first.
 */
package com.brilevik.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BRecyclerFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.YiFaJiangLiDetailModel;
import com.brilevik.app.view.LoadingFooter;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已发奖励 二级页面
 */
public class YiFaJiangLiDetailFragment extends BRecyclerFragment {

    public static final String TAG = "YiFaJiangLiDetailFragment";
    private View rootView;
    private TextView tvEmpty;
    private CharSequence emptyText;
    private MobileUser mobileUser = MobileUser.getInstance();
    private ArrayList<YiFaJiangLiDetailModel> recordList = new ArrayList<>();

    private  String leixing;
    private  String riqi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.yingfa_jiangli_fragment, null);
        return rootView;
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        Bundle bundle = getArguments();

        // Bundle.getInt returns 0 for a missing key, so leixing then becomes "0". It is stored as
        // text because it goes straight into the request parameters.
        leixing = "" + bundle.getInt("leixing");
        Log.e("---leixing",leixing);
        riqi = bundle.getString("riqi");

    }

    @Override
    public void initUi(View view) {
        super.initUi(view);

        tvEmpty = (TextView) rootView.findViewById(R.id.tv_empty);
        // Keeps the layout's own empty message so a later successful reply can restore it after a
        // failure message has replaced it.
        emptyText = tvEmpty.getText();

    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new ListItemDecoration(getContext(), 1, -1907998, 1));
        // recordList is handed to the adapter and afterwards only cleared or appended in place,
        // never replaced, so the adapter keeps working on the same list.
        mAdapter = new CommonAdapter<YiFaJiangLiDetailModel>(getContext(), R.layout.yingfa_jiangli_item, recordList) {
            @Override
            protected void convert(ViewHolder holder, YiFaJiangLiDetailModel recordModel, int position) {

                holder.setText(R.id.tv_title, recordModel.title);
                holder.setText(R.id.tv_money, recordModel.jiner + "元");
                holder.setText(R.id.tv_time, recordModel.riqi);
                holder.setText(R.id.tv_name, recordModel.beizhu);

            }
        };
    }

    @Override
    protected void loadData(int type) {
        super.loadData(type);

        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "hadyongjinlist");
        // mPage advances only in the success listener, so after a failed request the same page is
        // asked for again.
        params.put("page", mPage + "");
        // This size must match the size < 10 test in responseListener, which decides whether more
        // pages exist.
        params.put("page_size", 10 + "");
        params.put("leixing", leixing);
        params.put("riqi", riqi);

        GsonRequest<JsonHolder<ArrayList<YiFaJiangLiDetailModel>>> request = new GsonRequest<JsonHolder<ArrayList<YiFaJiangLiDetailModel>>>(
                Request.Method.POST
                , "https://api.example-finance.example/service/guanjia/hadyongjinlist"
                , new TypeToken<JsonHolder<ArrayList<YiFaJiangLiDetailModel>>>() {
        }
                , responseListener()
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }

                // Rows already loaded stay on screen after a failure. Only an empty list shows the
                // failure text.
                if (recordList.size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("加载失败，请刷新重试！");
                }

                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        }, params);
        request.setShouldCache(false);
        // The tag lets onDestroy cancel any request this fragment still has queued.
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    private Response.Listener<JsonHolder<ArrayList<YiFaJiangLiDetailModel>>> responseListener() {
        // A reply to a page asked for before a later refresh is dropped.
        final int page = mPage;
        return new Response.Listener<JsonHolder<ArrayList<YiFaJiangLiDetailModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<YiFaJiangLiDetailModel>> response) {
                // page was captured when the request was built. For example, a page 2 reply that
                // lands after a refresh has reset mPage to 1 is ignored rather than appended.
                if (page != mPage) return;
                // A page 1 reply replaces the whole list, so the old rows are cleared first and
                // the refresh indicator is stopped.
                if (1 == mPage) {
                    recordList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // Every accepted reply advances mPage, even one whose status is non-zero, so the
                // next request moves on to the following page.
                mPage++;
                if (response.status == 0 && response.data != null) {
                    recordList.addAll(response.data);
                    // A short page marks the end: 10 rows leave the footer Idle for another load,
                    // while 7 or 0 rows set TheEnd.
                    if (response.data.size() < 10) {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }

                if (recordList.size() > 0) {
                    tvEmpty.setVisibility(View.GONE);
                } else {
                    tvEmpty.setVisibility(View.VISIBLE);
                    // Restores the original empty message, replacing any failure text left by the
                    // error listener.
                    tvEmpty.setText(emptyText);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels queued requests carrying TAG, so loads started by this fragment stop when it is
        // destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
