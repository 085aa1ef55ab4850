/*
 * Shows the current user's medal wall as a paged list, where each row has four award badges and a
 * title. loadData posts the page number with CmdId "gongxunqiangindex" and a page size of 10, and
 * it builds the callback through responseListener. That callback replaces or extends goodsList,
 * sets the loading footer state and shows or hides the empty view. The CommonAdapter created in
 * setCurAdapter renders that same goodsList object. Every request carries TAG, so onDestroy can
 * cancel any that are still pending.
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

/**
 * 我的勋章墙
 */
public class WoDeXunZhang_GuWenActivity extends BCRecyclerActivity {

    /**
     * The user singleton supplies the user_id that AHttpParams encodes into every page request.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Used as the request tag so that cancelAll in onDestroy matches every request this screen
     * queued.
     */
    public static final String TAG = "WoDeXunZhang_GuWenActivity";
    private FrameLayout frameLayoutheader;
    /**
     * The adapter holds this same list object, so it is only ever cleared and appended to, never
     * reassigned.
     */
    private List<GZZBXunZhangQiangModel> goodsList;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // The list is created here, so it must exist before setCurAdapter passes it to the
        // adapter, or the adapter would receive null.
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
        frameLayoutheader = (FrameLayout) findViewById(R.id.frame_header_bg);
        ViewGroup.LayoutParams para = frameLayoutheader.getLayoutParams();
        // The header height is 53% of the screen width, truncated to an int. For example, a width
        // of 1080 px gives 1080 * 0.53 = 572.4, which becomes 572.
        para.height =(int) (ScreenUtil.getScreenWidth(this)*0.53);
        frameLayoutheader.setLayoutParams(para);

    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) navTitleTv).setText("我的勋章墙");
    }


    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // convert binds each row's four medals the same way: an earned medal gets the "yes" icon,
        // a label and a click handler, and an unearned one gets the "no" icon, a plain label and
        // no handler.
        mAdapter = new CommonAdapter<GZZBXunZhangQiangModel>(this,R.layout.xunzhangqiang_recycle_item_guwen,goodsList) {

            @Override
            protected void convert(ViewHolder holder, final GZZBXunZhangQiangModel data, int position) {
                //大单奖
                if (data.dadanjiang>0){
                    holder.setImageResource(R.id.iv_dadan,R.drawable.icon_dadanjiang_yes);
                    // The count is shown in parentheses only when it is above 1. For example, 3
                    // gives "大单奖(3)", while 1 gives just "大单奖".
                    holder.setText(R.id.tv_dadan,data.dadanjiang>1?"大单奖("+data.dadanjiang+")":"大单奖");
                   // A click opens DaDan_ZhouG_JLActivity with type 0 and the row's biaoti, nian
                   // and jidu, so the detail screen knows which medal and period to show.
                   holder.getView(R.id.lay_click_dadan).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WoDeXunZhang_GuWenActivity.this, DaDan_ZhouG_JLActivity.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("title", data.biaoti);
                            intent.putExtra("nian", data.nian);
                            intent.putExtra("jidu", data.jidu);
                            startActivity(intent);
                        }
                    });
                }else {
                    // Rows are recycled, so the icon, listener and text are all reset here;
                    // otherwise a view could keep the earned state of a previous row.
                    holder.setImageResource(R.id.iv_dadan,R.drawable.icon_dadanjiang_no);
                    // Removing the listener stops a recycled view from opening the detail screen
                    // for a medal this row never earned.
                    holder.getView(R.id.lay_click_dadan).setOnClickListener(null);
                    holder.setText(R.id.tv_dadan,"大单奖");
                }
                //周冠军
                if (data.zhouguanjun>0){
                    holder.setImageResource(R.id.iv_zhouguanjun,R.drawable.icon_zhouguanjun_yes);
                    holder.setText(R.id.tv_zhouguanjun,data.zhouguanjun>1?"周冠军("+data.zhouguanjun+")":"周冠军");
                    holder.getView(R.id.lay_click_zhouguanjun).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WoDeXunZhang_GuWenActivity.this, DaDan_ZhouG_JLActivity.class);
                            // Type 1 sends the weekly-champion medal to the same
                            // DaDan_ZhouG_JLActivity that the big-order medal opens with type 0.
                            intent.putExtra("type", 1);
                            intent.putExtra("title", data.biaoti);
                            intent.putExtra("nian", data.nian);
                            intent.putExtra("jidu", data.jidu);
                            startActivity(intent);
                        }
                    });
                }else {
                    holder.setImageResource(R.id.iv_zhouguanjun,R.drawable.icon_zhouguanjun_no);
                    holder.getView(R.id.lay_click_zhouguanjun).setOnClickListener(null);
                    holder.setText(R.id.tv_zhouguanjun,"周冠军");
                }
                //月冠军
                if (data.yueguanjun>0){
                    holder.setImageResource(R.id.iv_three,R.drawable.icon_yueguanjun_yes);
                    holder.setText(R.id.tv_three,data.yueguanjun>1?"月冠军("+data.yueguanjun+")":"月冠军");
                    holder.getView(R.id.lay_click_three).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both monthly medals open YueDaBiao_YueG_JLActivity: the monthly
                            // champion uses type 1 here and the monthly over-quota award uses type
                            // 2 below.
                            Intent intent = new Intent(WoDeXunZhang_GuWenActivity.this, YueDaBiao_YueG_JLActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("title", data.biaoti);
                            intent.putExtra("nian", data.nian);
                            intent.putExtra("jidu", data.jidu);
                            startActivity(intent);
                        }
                    });
                }else {
                    holder.setImageResource(R.id.iv_three,R.drawable.icon_yueguanjun_no);
                    holder.getView(R.id.lay_click_three).setOnClickListener(null);
                    holder.setText(R.id.tv_three,"月冠军");
                }
                //月超额
                if (data.yuechaoe>0){
                    holder.setImageResource(R.id.iv_five,R.drawable.icon_yuechaoe_yes);
                    holder.setText(R.id.tv_five,data.yuechaoe>1?"月超额奖("+data.yuechaoe+")":"月超额奖");
                  holder.getView(R.id.lay_click_five).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WoDeXunZhang_GuWenActivity.this, YueDaBiao_YueG_JLActivity.class);
                            // Type 2 tells YueDaBiao_YueG_JLActivity that this is the over-quota
                            // award rather than the monthly champion.
                            intent.putExtra("type", 2);
                            intent.putExtra("title", data.biaoti);
                            intent.putExtra("nian", data.nian);
                            intent.putExtra("jidu", data.jidu);
                            startActivity(intent);
                        }
                    });
                }else {
                    holder.setImageResource(R.id.iv_five,R.drawable.icon_yuechaoe_no);
                    holder.getView(R.id.lay_click_five).setOnClickListener(null);
                    holder.setText(R.id.tv_five,"月超额奖");
                }
                //设置标题
                holder.setText(R.id.tv_title,data.biaoti);

            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    //数据加载
    @Override
    protected void loadData(int MCheckPage) {
        super.loadData(MCheckPage);
        // The base parameters come from AHttpParams for this user, and the command, page size and
        // page number are added to them.
        HashMap<String, String> newParms = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        newParms.put("CmdId", "gongxunqiangindex");
        // This size must match the `< 10` check in responseListener, which treats a shorter page
        // as the last one.
        newParms.put("pageSize", "10");
        newParms.put("page", MCheckPage+"");
        // responseListener() runs here, while the request is being built, so the callback captures
        // whether mPage was 1 at this moment.
        getDataResponse = new GsonRequest<>(Request.Method.POST, "https://api.service.example/app/guanjia/gongxunqiangindex", new TypeToken<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {
        }, responseListener(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the footer is set to TheEnd and the list is redrawn, so the spinner
                // and the footer do not stay in a loading state.
                mSwipeLayout.setRefreshing(false);
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        }, newParms);
        // Caching is off, so each page is fetched fresh from the server.
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);
        AHttp.getRequestQueue().add(getDataResponse);

    }

    //数据回调
    private Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>> responseListener() {
        // This reads mPage, not the page number passed to loadData. When it is 1, the response
        // replaces the list instead of appending to it.
        final boolean isRefreshFromTop = 1 == mPage;
        return new Response.Listener<JsonHolder<ArrayList<GZZBXunZhangQiangModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<GZZBXunZhangQiangModel>> holder) {
                if (isRefreshFromTop) {
                    // The list is cleared only once the new data arrives, so the old rows stay
                    // visible while a refresh is in flight.
                    goodsList.clear();
                    mSwipeLayout.setRefreshing(false);
                }
                // mPage advances on every response that arrives, even an empty one.
                mPage++;
                if (holder != null && holder.data != null && holder.data.size() > 0) {
                    goodsList.addAll(holder.data);
                    // A page of exactly 10 leaves the footer Idle, while a shorter page, for
                    // example 7 items, marks it TheEnd.
                    if (holder.data.size() < 10) {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    // A null holder, a null data field or an empty list all end the paging.
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }
                //设置空白数据
                if (goodsList.size() > 0) {
                    // The empty view depends on the whole accumulated list, not on this page, so
                    // an empty later page keeps earlier rows shown.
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
        // Cancelling by TAG means pending page callbacks are not delivered to views after the
        // activity is gone.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
