/*
 * Shows a three-column grid of award records for one period, fetched page by page from a remote
 * endpoint. The launching screen passes type, title, nian and jidu as intent extras.
 * doGetBundleData reads them, initData picks the nav title from type and shows title, and loadData
 * sends nian, jidu and a leixing chosen from type. Each response appends to contentModels, which
 * the adapter built in setCurAdapter renders, and sets the loading footer to Idle or TheEnd.
 * Requests are tagged with TAG so onDestroy can cancel any still pending.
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
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaDan_ZhouG_JLActivity extends BCRecyclerActivity {

    public static final String TAG = "DaDan_ZhouG_JLActivity";
    private MobileUser mobileUser;
    /**
     * Backing list handed to the adapter in setCurAdapter; only responseListener changes it,
     * clearing it for page 1 and appending otherwise, then notifying the view.
     */
    private List<GZZBXunZhangQiangModel> contentModels;

    private String title="";
    private String nian="";
    private String jidu="";

    /**
     * Read from the intent; type 0 sends leixing "dadanjiang" in loadData, any other value sends
     * "zhouguanjun", while the title and icon switch on type == 1.
     */
    private int type;

    private TextView Tv_title;
    public DaDan_ZhouG_JLActivity() {
        super();
        mobileUser = MobileUser.getInstance();
        contentModels = new ArrayList<GZZBXunZhangQiangModel>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dadanjiang_girdview_p);
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        // Falls back to 0 when the extra is absent, which selects the "dadanjiang" query.
        type = getIntent().getIntExtra("type",0);
        title = getIntent().getStringExtra("title");
        nian = getIntent().getStringExtra("nian");
        jidu = getIntent().getStringExtra("jidu");
    }
    @Override
    public void initData() {
        super.initData();
        if(type==1){
            ((TextView)navTitleTv).setText("周冠军奖励获得记录");
        }else{
            ((TextView)navTitleTv).setText("大单奖奖励获得记录");
        }
        // Tv_title is only assigned in initUi, so initUi must have run before this call or this
        // line throws a NullPointerException.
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
        // mAdapter is created in setCurAdapter, so that must run first. Taps do nothing, and
        // long-click returns false so the event is not consumed.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }
        });
    }



    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setBackgroundColor(Color.WHITE);
        mAdapter=new CommonAdapter<GZZBXunZhangQiangModel>(this,R.layout.dadanjiang_gridview_item_p,contentModels) {
            @Override
            protected void convert(ViewHolder holder, GZZBXunZhangQiangModel goods, int position) {
                //图片处理
                final ImageView imageView = holder.getView(R.id.icon_top);
                ViewGroup.LayoutParams linearParams = imageView.getLayoutParams(); //取图片控件当前的布局参数
                // The icon is a square of a quarter of (screen width minus 20dp). For example,
                // with a 1080px screen and 20dp converting to 60px, (1080 - 60) * 0.25 = 255px for
                // both sides.
                linearParams.height =(int) ((ScreenUtil.getScreenWidth(DaDan_ZhouG_JLActivity.this)-ScreenUtil.dip2px(DaDan_ZhouG_JLActivity.this,20))*0.25);// 高设为(屏宽-20dp)的四分之一
                linearParams.width = (int) ((ScreenUtil.getScreenWidth(DaDan_ZhouG_JLActivity.this)-ScreenUtil.dip2px(DaDan_ZhouG_JLActivity.this,20))*0.25);// 宽设为(屏宽-20dp)的四分之一
                imageView.setLayoutParams(linearParams); //使设置好的布局参数应用到图片控件
                if(type==1){
                    imageView.setImageResource(R.drawable.icon_zhouguanjun_yes);
                }else{
                    imageView.setImageResource(R.drawable.icon_dadanjiang_yes);
                }

                holder.setText(R.id.text_bottom,goods.riqi);

            }


        };
    }

    @Override
    protected void loadData(int startpage) {
        super.loadData(startpage);
        HashMap<String,String> params= AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        // The page number comes from the mPage field, which responseListener advances, not from
        // the startpage argument.
        params.put("page",""+mPage);
        params.put("pageSize","10");
        params.put("nian",nian);
        params.put("jidu",jidu);
        if(type==0){
            params.put("leixing","dadanjiang");
        }else{
            params.put("leixing","zhouguanjun");
        }

        params.put("CmdId", "gongxunqiangdetail");
        // POSTs the form params and parses the body through the TypeToken into a JsonHolder
        // wrapping a list of records.
        GsonRequest<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>> getDataResponse=new GsonRequest<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>(Request.Method.POST, "https://api.partner-app.example/appsvc/guanjia/gongxunqiangdetail",new TypeToken<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {},responseListener(),new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }
                // On a network or parse error paging stops with the footer at TheEnd; the list
                // keeps whatever it already held.
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        },params);
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);

        AHttp.getRequestQueue().add(getDataResponse);
    }

    private Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>> responseListener(){
        return new Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {

            @Override
            public void onResponse(JsonHolder<ArrayList<GZZBXunZhangQiangModel>> jsonHolder) {
                // mPage still holds the requested page here, so a first-page reply replaces the
                // old list instead of extending it. The refresh spinner is stopped through post,
                // which queues it on the view's thread.
                if (1 == mPage) {
                    contentModels.clear();
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Advanced on every reply, even when status is non-zero, so the next load asks for
                // the following page.
                mPage++;

                if (jsonHolder.status == 0 && jsonHolder.data != null) {
                    contentModels.addAll(jsonHolder.data);
                    // A short page marks the end. For example, 23 records arrive as 10, 10 and 3;
                    // only the third sets TheEnd, and the first two leave the footer Idle so more
                    // can load.
                    if (jsonHolder.data.size()<10){
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    }
                    else{
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued or in-flight requests carrying this screen's TAG, so their listeners do not
        // touch views after destruction.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
