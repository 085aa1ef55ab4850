/*
 * Shows a vertical list of award-wall rows, one per period, each with five award slots, loaded
 * page by page from a remote endpoint. loadData posts the user's encoded params with the requested
 * page. responseListener appends the results to goodsList, toggles the empty view and sets the
 * loading footer. The adapter from setCurAdapter then renders each row from goodsList. Tapping an
 * earned slot among the first three opens a detail screen with type, title, nian and jidu; the two
 * quarterly slots only show their state. Requests carry TAG so onDestroy can cancel them.
 */
package com.brilevik.app.activity.workindex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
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
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoDeXunZhang_DianZhangActivity extends BCRecyclerActivity {

    public static final String TAG = "WoDeXunZhang_DianZhangActivity";
    private MobileUser mobileUser;

    private FrameLayout frameLayoutheader;
    /**
     * Shared between the adapter and responseListener; it holds every row loaded so far across
     * pages.
     */
    private List<GZZBXunZhangQiangModel> goodsList;


    public WoDeXunZhang_DianZhangActivity() {
        super();
        mobileUser = MobileUser.getInstance();
    }

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Created here rather than in the constructor; it must exist before setCurAdapter hands it
        // to the adapter, or the adapter would receive null.
        goodsList = new ArrayList<>();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarImage(true);
        setContentView(R.layout.xunzhang_guwewn_recycleview_p);
    }

    @Override
    public void initUi() {
        super.initUi();
        frameLayoutheader=(FrameLayout) findViewById(R.id.frame_header_bg);
        ViewGroup.LayoutParams  linearParams= frameLayoutheader.getLayoutParams(); //取头部背景当前的布局参数
        // The header is 0.53 of the screen width tall. For example, a 1080px-wide screen gives
        // (int) 572.4 = 572px.
        linearParams.height = (int) (ScreenUtil.getScreenWidth(this)*0.53);
        frameLayoutheader.setLayoutParams(linearParams);



    }

    @Override
    public void initData() {
        super.initData();
        ((TextView)navTitleTv).setText("我的勋章墙");
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // convert runs for each visible row and sets every slot in both branches, because recycled
        // holders still carry the previous row's images, texts and listeners.
        mAdapter=new CommonAdapter<GZZBXunZhangQiangModel>(this,R.layout.xunzhangqiang_recycle_item_dianzhang,goodsList) {
            @Override
            protected void convert(ViewHolder holder, final GZZBXunZhangQiangModel data, int position) {
                //大单奖、周冠军
                if(data.dadanjiang>0){
                    holder.setImageResource(R.id.iv_dadan, R.drawable.icon_dadanjiang_yes);
                    // The count is appended only above 1. For example, dadanjiang = 3 shows the
                    // label followed by "(3)", and 1 shows the bare label.
                    holder.setText(R.id.tv_dadan,data.dadanjiang>1?"大单奖"+"("+data.dadanjiang+")":"大单奖");
                    holder.getView(R.id.lay_click_dadan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(WoDeXunZhang_DianZhangActivity.this, DaDan_ZhouG_JLActivity.class);
                            // Type 0 makes the detail screen query leixing "dadanjiang"; title,
                            // nian and jidu identify the period to fetch.
                            intent.putExtra("type",0);
                            intent.putExtra("title",data.biaoti);
                            intent.putExtra("nian",data.nian);
                            intent.putExtra("jidu",data.jidu);
                            startActivity(intent);
                        }
                    });
                }else {
                    holder.setImageResource(R.id.iv_dadan, R.drawable.icon_dadanjiang_no);
                    // Clearing the listener stops a recycled row from keeping a click handler
                    // bound to another row's data.
                    holder.getView(R.id.lay_click_dadan).setOnClickListener(null);
                    holder.setText(R.id.tv_dadan,"大单奖");
                }
                if(data.zhouguanjun>0){
                    holder.setImageResource(R.id.iv_zhouguanjun, R.drawable.icon_zhouguanjun_yes);
                    holder.setText(R.id.tv_zhouguanjun, data.zhouguanjun>1?"周冠军"+"("+data.zhouguanjun+")":"周冠军");
                    holder.getView(R.id.lay_click_zhouguanjun).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(WoDeXunZhang_DianZhangActivity.this, DaDan_ZhouG_JLActivity.class);
                            // Type 1 makes the detail screen request leixing "zhouguanjun" and
                            // show its matching title and icon.
                            intent.putExtra("type",1);
                            intent.putExtra("title",data.biaoti);
                            intent.putExtra("nian",data.nian);
                            intent.putExtra("jidu",data.jidu);
                            startActivity(intent);
                        }
                    });

                }else{
                    holder.setImageResource(R.id.iv_zhouguanjun, R.drawable.icon_zhouguanjun_no);
                    holder.getView(R.id.lay_click_zhouguanjun).setOnClickListener(null);
                    holder.setText(R.id.tv_zhouguanjun,"周冠军");
                }
                //月达标奖
                if(data.yuedabiao>0){
                    holder.setImageResource(R.id.iv_three, R.drawable.icon_yueguanjun_yes);
                    holder.setText(R.id.tv_three,data.yuedabiao>1?"月达标奖"+"("+data.yuedabiao+")":"月达标奖");
                    holder.getView(R.id.lay_click_three).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The monthly slot opens a different detail screen, again passing type
                            // 0 and the period fields.
                            Intent intent=new Intent(WoDeXunZhang_DianZhangActivity.this, YueDaBiao_YueG_JLActivity.class);
                            intent.putExtra("type",0);
                            intent.putExtra("title",data.biaoti);
                            intent.putExtra("nian",data.nian);
                            intent.putExtra("jidu",data.jidu);
                            startActivity(intent);
                        }
                    });
                }else{
                    holder.setImageResource(R.id.iv_three, R.drawable.icon_yueguanjun_no);
                    holder.getView(R.id.lay_click_three).setOnClickListener(null);
                    holder.setText(R.id.tv_three,"月达标奖");
                }
                //季度卓越奖
                if(data.jiduzhuoyue>0){
                    holder.setImageResource(R.id.iv_four, R.drawable.icon_jidu_yes);
                    holder.setText(R.id.tv_four,data.jiduzhuoyue>1?"季卓越奖"+"("+data.jiduzhuoyue+")":"季卓越奖");
                }else {
                    holder.setImageResource(R.id.iv_four, R.drawable.icon_jidu_no);
                    holder.setText(R.id.tv_four,"季卓越奖");
                }
                //季度优秀奖
                if(data.jiduyouxiu>0){
                    holder.setImageResource(R.id.iv_five, R.drawable.icon_jidu_yes);
                    holder.setText(R.id.tv_five,data.jiduyouxiu>1?"季优秀奖"+"("+data.jiduyouxiu+")":"季优秀奖");
                }else {
                    holder.setImageResource(R.id.iv_five, R.drawable.icon_jidu_no);
                    holder.setText(R.id.tv_five,"季优秀奖");
                }
                holder.setText(R.id.tv_title,data.biaoti);
            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();
    }




    @Override
    protected void loadData(int startpage) {
        super.loadData(startpage);
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "gongxunqiangindex");
        params.put("pageSize", "10");
        // Unlike the grid screen, the page sent comes from the startpage argument, while mPage
        // only drives the first-page check and is advanced in responseListener.
        params.put("page", "" + startpage);
        getDataResponse = new GsonRequest<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>(Request.Method.POST, "https://api.partner-app.example/appsvc/guanjia/gongxunqiangindex", new TypeToken<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {
        }, responseListener(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mSwipeLayout.setRefreshing(false);
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        mRecyclerView.notifyDataSetChanged();
                    }
                }, params);
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);

        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>> responseListener() {
        // Captured when the request is built, so the reply clears goodsList only if mPage was 1 at
        // send time, even if mPage has changed by the time it arrives.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {

            @Override
            public void onResponse(JsonHolder<ArrayList<GZZBXunZhangQiangModel>> jsonHolder) {
                if (isRefreshFromTop) {
                    goodsList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                mPage++;

                // A null holder, null data or an empty page all end paging. Only a non-empty page
                // is appended, and status is not checked.
                if (null != jsonHolder && null != jsonHolder.data && jsonHolder.data.size() > 0) {
                    goodsList.addAll(jsonHolder.data);
                    // With pageSize 10, a page of 7 sets TheEnd, while a full page of 10 leaves
                    // the footer Idle for another load.
                    if (jsonHolder.data.size() < 10) {

                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    } else {

                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }
                // Checked against the whole accumulated list, so an empty later page does not
                // bring back the empty view once rows exist.
                if (goodsList.size() > 0) {

                    llDataEmpty.setVisibility(View.GONE);
                } else {
                    llDataEmpty.setVisibility(View.VISIBLE);
                }

                mRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests tagged with this screen's TAG so no reply reaches the listener
        // after the activity is gone.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
