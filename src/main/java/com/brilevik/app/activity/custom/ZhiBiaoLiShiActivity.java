/*
 * Shows one of three paged history lists, chosen by the integer extra "from": 1, 2 or 3 picks the
 * screen title, the endpoint and CmdId posted to, and how each row's right-hand value is drawn.
 * Paging follows the base recycler activity: loadData calls getData, which posts the current mPage
 * with a page size of 10. The response listener then appends into mLiShiModels, advances mPage and
 * sets the footer state. The adapter built in setCurAdapter is bound to that same list, so each
 * response only has to change it in place and call notifyDataSetChanged.
 */
package com.brilevik.app.activity.custom;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ZhiBiaoLiShiModel;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.ToastFactory;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: 管家的指标历史列表
 */

public class ZhiBiaoLiShiActivity extends BCRecyclerActivity{

    @ViewInject(id = R.id.tv_title_left)
    TextView leftTitle;
    @ViewInject(id = R.id.tv_title_right)
    TextView rightTitle;

    /**
     * Screen mode read from the launching intent. 0 is the default when the extra is absent; 0 or
     * any value other than the three constants below leaves the title unchanged, the URL empty and
     * no row text bound.
     */
    private int zhiBiao_tag=0;

    private static final int YUE_ZHIBIAO=1;
    private static final int JI_ZHIBIAO=2;
    private static final int ZHOU_ZHIBIAO=3;

    /**
     * Backing list for the adapter. It is cleared only when a page-1 response arrives and
     * otherwise grows with each page that returns rows.
     */
    private ArrayList<ZhiBiaoLiShiModel> mLiShiModels=new ArrayList<>();
    private MobileUser mobileUser= MobileUser.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibiao_lishi);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        zhiBiao_tag=getIntent().getIntExtra("from",0);
    }

    @Override
    public void initUi() {
        super.initUi();
        if (zhiBiao_tag==YUE_ZHIBIAO){
            ((TextView)navTitleTv).setText("月新增资产");
        }else if (zhiBiao_tag==JI_ZHIBIAO){
            ((TextView)navTitleTv).setText("季新增资产");
        }else if (zhiBiao_tag==ZHOU_ZHIBIAO){
            ((TextView)navTitleTv).setText("周冠军");
            // Only the weekly mode also sets the right-hand column header.
            rightTitle.setText("周冠军");
        }
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    protected void loadData(int nextPage) {
        super.loadData(nextPage);
        getData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // 清空页码
        mPage = 1;
    }

    private void getData(){
        HashMap params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        // Stays empty if zhiBiao_tag matches none of the three modes, and no CmdId is added in
        // that case.
        String url = "";
        if (zhiBiao_tag==YUE_ZHIBIAO){
            params.put("CmdId","gongzuojihuayuezenglist");
            url = "https://api.appserver.example/soc/guanjia/gongzuojihuayuezenglist";
        }else if (zhiBiao_tag==JI_ZHIBIAO){
            params.put("CmdId","gongzuojihuajizenglist");
            url = "https://api.appserver.example/soc/guanjia/gongzuojihuajizenglist";
        }else if (zhiBiao_tag==ZHOU_ZHIBIAO){
            params.put("CmdId","gongzuojihuazhouguanlist");
            url= "https://api.appserver.example/soc/guanjia/gongzuojihuazhouguanlist";
        }
        params.put("page",""+mPage);
        // Must agree with the 10 used in the response listener to decide whether more pages exist.
        params.put("pageSize", String.valueOf(10));

        GsonRequest<JsonHolder<List<ZhiBiaoLiShiModel>>> request=new GsonRequest<JsonHolder<List<ZhiBiaoLiShiModel>>>(Request.Method.POST,
                url,
                new TypeToken<JsonHolder<List<ZhiBiaoLiShiModel>>>(){},
                new Response.Listener<JsonHolder<List<ZhiBiaoLiShiModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<List<ZhiBiaoLiShiModel>> response) {
                        if (mSwipeLayout!=null){
                            mSwipeLayout.setRefreshing(false);
                        }
                        // Page 1 means a first load or a refresh (onRefresh resets mPage), so old
                        // rows are dropped before the new page is added.
                        if (mPage==1){
                            mLiShiModels.clear();
                        }
                        // mPage advances on every successful HTTP response, whatever its status.
                        // The error listener leaves it unchanged, so a retry asks for the same
                        // page.
                        mPage++;
                        if (response.status==0){
                            if (response.data!=null&&response.data.size()>0){
                                mLiShiModels.addAll(response.data);
                                // A short page marks the end. With 7 rows returned the footer
                                // becomes TheEnd, while exactly 10 keeps it Idle; if the next page
                                // is then empty, the branch below sets TheEnd.
                                if (response.data.size()<10){
                                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                                }else {
                                    mRecyclerView.setState(LoadingFooter.State.Idle);
                                }
                            }else {
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            }
                        }else {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }
                        // The empty view depends on the accumulated list, not on this page, so an
                        // empty page 3 after earlier rows keeps those rows visible.
                        if (mLiShiModels.size()==0){
                            llDataEmpty.setVisibility(View.VISIBLE);
                        }else {
                            llDataEmpty.setVisibility(View.GONE);
                        }
                        mRecyclerView.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mSwipeLayout!=null){
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Only a toast is shown; the list, mPage and the footer state stay as they were.
                ToastFactory.toast(ZhiBiaoLiShiActivity.this, R.string.data_error, "failed",false);
            }
        },params);
        request.setShouldCache(false);
        request.setTag("BCustomBarActivity");
        AHttp.getRequestQueue().add(request);
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        mRecyclerView.addItemDecoration(new ListItemDecoration(this,
                1, getResources().getColor(R.color.color_fafafa), 1));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds mLiShiModels itself, which is why getData changes that list in place
        // instead of replacing it.
        mAdapter=new CommonAdapter<ZhiBiaoLiShiModel>(this,R.layout.item_zhibiao_lishi,mLiShiModels) {
            @Override
            protected void convert(ViewHolder holder, ZhiBiaoLiShiModel item, int position) {
                // Monthly and quarterly rows render identically: biaoti on the left and xinzeng on
                // the right.
                if (zhiBiao_tag==YUE_ZHIBIAO){
                    holder.setText(R.id.tv_value_left,item.biaoti);
                    holder.setText(R.id.tv_value_right,item.xinzeng);
                }else if (zhiBiao_tag==JI_ZHIBIAO){
                    holder.setText(R.id.tv_value_left,item.biaoti);
                    holder.setText(R.id.tv_value_right,item.xinzeng);
                }else if (zhiBiao_tag==ZHOU_ZHIBIAO){
                    holder.setText(R.id.tv_value_left,item.biaoti);
                    // Weekly rows turn shuliang into a yes/no mark. Exactly "0" shows 否 in one
                    // color, and any other value, including null, shows 是 in another.
                    if (TextUtils.equals("0",item.shuliang)){
                        holder.setText(R.id.tv_value_right,"否");
                        holder.setTextColor(R.id.tv_value_right, Color.parseColor("#666666"));
                    }else {
                        holder.setText(R.id.tv_value_right,"是");
                        holder.setTextColor(R.id.tv_value_right, Color.parseColor("#fa5a5a"));
                    }
                }
            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();
    }
}
