/*
 * Shows a two-column grid of six summary cards, each drawn as a colored circular progress bar with
 * an icon, a label and a value, and opens a detail list for the tapped card. doBeforSetView
 * creates the backing list, setCurAdapter wraps that list in the adapter, and loadData posts one
 * summary request. The request's listener rebuilds the list through setUiData and then redraws the
 * RecyclerView. Card order is shared between setUiData and the click listener, so positions 0 to 5
 * must stay aligned in both. Every request carries TAG, which onDestroy uses to cancel whatever is
 * still pending.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.GridItemDecoration;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.JinriShujuModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.TodayDataModel;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.CircleProgressBarView;
import com.brilevik.app.view.ToastFactory;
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
 * 今日数据
 *
 */
@Deprecated
public class TodayDataActivity extends BCRecyclerActivity{
    /**
     * Request tag; the same value is passed to cancelAll in onDestroy, so responses for this
     * screen are dropped once it is destroyed.
     */
    public static final String TAG = TodayDataActivity.class.getSimpleName();

    private MobileUser mobileUser = MobileUser.getInstance();
    
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place rather than
     * replaced, because the adapter keeps this same reference.
     */
    private List<TodayDataModel> todayDataList;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Created here so the adapter built in setCurAdapter receives a non-null list; setUiData
        // only ever clears and refills this one instance.
        todayDataList = new ArrayList<TodayDataModel>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_data_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        ((TextView)navTitleTv).setText(this.getResources().getString(R.string.today_data));
    }

    @Override
    public void initListener() {
        super.initListener();
        // Each card position picks a title, a command id and an endpoint. TodayDataDetailsActivity
        // reads them back from the extras "title", "cmdid" and "url" to load its list. Positions
        // follow the card order built in setUiData; for example, position 2 is the third card
        // there and opens the list titled today_futou.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(TodayDataActivity.this,TodayDataDetailsActivity.class);
                if (position == 0) {
                    intent.putExtra("title", TodayDataActivity.this.getResources().getString(R.string.today_tender));
                    intent.putExtra("cmdid", "guwenxinzengzichanmingxi");
                    intent.putExtra("url", "https://api.partner.example/soc/guanjia/guwenxinzengzichanmingxi");
                } else if (position == 1){
                    intent.putExtra("title", TodayDataActivity.this.getResources().getString(R.string.today_huikuan));
                    intent.putExtra("cmdid", "guwenzichanliushi");
                    intent.putExtra("url", "https://api.partner.example/soc/guanjia/guwenzichanliushi");
                } else if (position == 2){
                    intent.putExtra("title", TodayDataActivity.this.getResources().getString(R.string.today_futou));
                    intent.putExtra("cmdid", "jinrihuikuanfutoulist");
                    intent.putExtra("url", "https://api.partner.example/soc/guanjia/jinrihuikuanfutoulist");
                } else if (position == 3){
                    intent.putExtra("title", TodayDataActivity.this.getResources().getString(R.string.today_liushi));
                    intent.putExtra("cmdid", "jinrihuikuanliushilist");
                    intent.putExtra("url", "https://api.partner.example/soc/guanjia/jinrihuikuanliushilist");
                } else if (position == 4){
                    intent.putExtra("title", TodayDataActivity.this.getResources().getString(R.string.zhuce_xinzeng));
                    intent.putExtra("cmdid", "guwenzhucerenshu");
                    intent.putExtra("url", "https://api.partner.example/soc/guanjia/guwenzhucerenshu");
                } else if (position == 5){
                    intent.putExtra("title", TodayDataActivity.this.getResources().getString(R.string.shiming_xinzegn));
                    intent.putExtra("cmdid", "guwenshimingrenshu");
                    intent.putExtra("url", "https://api.partner.example/soc/guanjia/guwenshimingrenshu");
                }
                // The grid holds at most the six cards built by setUiData, so one of the branches
                // above matches each tap.
                TodayDataActivity.this.startActivity(intent);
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
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);  //两列网格布局
        // Spacing of 10dp is converted to pixels for the current screen density before it is given
        // to the decoration.
        mRecyclerView.addItemDecoration(new GridItemDecoration(ScreenUtil.dip2px(TodayDataActivity.this,10f), 2, 0, 0));
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is bound to todayDataList by reference, so later changes to that list appear
        // only after notifyDataSetChanged.
        mAdapter = new CommonAdapter<TodayDataModel>(this, R.layout.today_data_item_v, todayDataList) {
            @Override
            protected void convert(ViewHolder holder, TodayDataModel todayData, int position) {
                CircleProgressBarView cpb_view = (CircleProgressBarView)holder.getView(R.id.cpb_view);
                cpb_view.setStartAngle(todayData.startAngle);
                // barColorId is a color resource id resolved through getColor; the same color is
                // used for the center text and the ring, giving each card one accent color.
                cpb_view.setCenterTextColor(TodayDataActivity.this.getResources().getColor(todayData.barColorId));
                cpb_view.setCircleStrokeColor(TodayDataActivity.this.getResources().getColor(todayData.barColorId));
                cpb_view.setCenterText(todayData.barCenterText);
                // setUiData supplies fixed fractions between 0.65 and 0.8, not values computed
                // from the response.
                cpb_view.setPercent(todayData.percent);
                holder.setImageResource(R.id.iv_indicator, todayData.indicatorId);
                holder.setText(R.id.tv_describe, todayData.describe);
                holder.setText(R.id.tv_value, todayData.value);
            }
        };
    }

    /**
     * 设置UI数据
     * @param jinriShujuModel
     */
    private void setUiData(JinriShujuModel jinriShujuModel){
        // A null model leaves the current cards untouched; otherwise all six cards are rebuilt
        // from scratch.
        if (jinriShujuModel != null){
            todayDataList.clear();
            // Builds exactly six cards in a fixed order. Only the value text comes from the
            // response; color, fill fraction, start angle, icon and labels are constants per card.
            // For example, if jinrituozizican is "12.5", card 0 shows "12.5" followed by the
            // ten_thousand string, with a ring filled to 0.65 and a start angle of -60. A null
            // field becomes the text "null" before the unit, by Java string concatenation.
            for (int i = 0;i<6;i++){
                TodayDataModel todayData = new TodayDataModel();
                if (i == 0){
                    todayData = creatTodayData(R.color.color_64aac7,0.65f, -60f, this.getResources().getString(R.string.tender), R.drawable.tender_indicator, this.getResources().getString(R.string.today_tender), jinriShujuModel.jinrituozizican+this.getResources().getString(R.string.ten_thousand));
                }
                if (i == 1){
                    todayData = creatTodayData(R.color.color_fe6666,0.7f, -20f, this.getResources().getString(R.string.string_huikuan), R.drawable.huikuan_indicator, this.getResources().getString(R.string.today_huikuan), jinriShujuModel.jinrihuikuanizican+this.getResources().getString(R.string.ten_thousand));
                }
                if (i == 2){
                    todayData = creatTodayData(R.color.color_9b86ce,0.7f, -90f, this.getResources().getString(R.string.string_futou), R.drawable.futou_indicator, this.getResources().getString(R.string.today_futou), jinriShujuModel.jinrihuikuanfutou+this.getResources().getString(R.string.ten_thousand));
                }
                if (i == 3){
                    todayData = creatTodayData(R.color.color_7e779e,0.8f, 0f, this.getResources().getString(R.string.string_liushi), R.drawable.liushi_indicator, this.getResources().getString(R.string.today_liushi), jinriShujuModel.jinrihuikuanliushi+this.getResources().getString(R.string.ten_thousand));
                }
                // The last two cards append the ming string instead of ten_thousand.
                if (i == 4){
                    todayData = creatTodayData(R.color.color_96c54e,0.8f, -90f, this.getResources().getString(R.string.zhuce), R.drawable.zhuce_indicator, this.getResources().getString(R.string.zhuce_xinzeng), jinriShujuModel.jinrixinzengzhuce+this.getResources().getString(R.string.ming));
                }
                if (i == 5){
                    todayData = creatTodayData(R.color.color_ffa211,0.65f, -90f, this.getResources().getString(R.string.shiming), R.drawable.shiming_indicator, this.getResources().getString(R.string.shiming_xinzegn), jinriShujuModel.jinrixinzengshiming+this.getResources().getString(R.string.ming));
                }
                todayDataList.add(todayData);
            }
        }
    }

    /**
     * Copies each argument into the matching field of a new TodayDataModel, with no validation or
     * conversion.
     */
    private TodayDataModel creatTodayData(int barColorId, float percent, float startAngle, String barCenterText, int indicatorId, String describe, String value){
        TodayDataModel todayData = new TodayDataModel();
        todayData.barColorId = barColorId;
        todayData.percent = percent;
        todayData.startAngle = startAngle;
        todayData.barCenterText = barCenterText;
        todayData.indicatorId = indicatorId;
        todayData.describe = describe;
        todayData.value = value;
        return todayData;
    }

    /**
     * 加载页面数据
     * @param operation
     */
    @Override
    protected void loadData(final int operation) {
        super.loadData(operation);

        // Base parameters are built from the current user's id. The CmdId and leixing fields for
        // this summary query are then added to them.
        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "ClientManagementjinri");
        params.put("leixing", "jiduzhuoyue");

        GsonRequest<JsonHolder<JinriShujuModel>> request = new GsonRequest<JsonHolder<JinriShujuModel>>(Request.Method.POST, "https://api.partner.example/soc/guanjia/clientmanagementjinri",
                new TypeToken<JsonHolder<JinriShujuModel>>() {
                },
                new Response.Listener<JsonHolder<JinriShujuModel>>() {
                    @Override
                    public void onResponse(JsonHolder<JinriShujuModel> jsonHolder) {
                        mSwipeLayout.setRefreshing(false);
                        // Cards are rebuilt only when status is 0 and data is present. Any other
                        // response keeps the previous cards and shows the server message, or the
                        // data_error text when StringUtil.emptyAll reports the message empty.
                        if (jsonHolder.status == 0&&(jsonHolder.data!= null)){
                            setUiData(jsonHolder.data);
                        }else {
                            String msgError = jsonHolder.msg;
                            if (StringUtil.emptyAll(msgError)){
                                msgError = getString(R.string.data_error);
                            }
                            ToastFactory.toast(TodayDataActivity.this, msgError, "failed", false);
                        }
                        // Runs for both outcomes, so the grid redraws whatever todayDataList holds
                        // at this point.
                        mRecyclerView.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A request failure only stops the refresh spinner and shows data_error;
                        // the list and the grid are left as they were.
                        mSwipeLayout.setRefreshing(false);
                        ToastFactory.toast(TodayDataActivity.this, R.string.data_error, "failed", false);
                    }
                }, params);
        // Caching is turned off so every refresh goes to the network instead of being answered
        // from the request queue's cache.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every queued request carrying TAG so no listener runs against this destroyed
        // activity.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
