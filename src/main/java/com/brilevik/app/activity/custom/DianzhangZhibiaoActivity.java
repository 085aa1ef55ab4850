/*
 * Shows a list of indicators, each as a progress bar comparing a current value with a target,
 * fetched in one POST request. loadData clears and refills zhibiaoList in place. The CommonAdapter
 * built in setCurAdapter renders that same list, so a refresh only needs notifyDataSetChanged.
 * Each row's bar drawable and visible views are chosen from how curr_num compares with target_num
 * and from qushi. Tapping a row's title opens a dialog with its calculation text, and tapping
 * change_trend opens a web page. Requests still queued under TAG are cancelled in onDestroy.
 */
package com.brilevik.app.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.DianzhangZhibiaoModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.DecimalUtil;
import com.brilevik.app.util.StringUtil;
import com.brilevik.app.view.DialogFactory;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.ToastFactory;
import com.brilevik.app.web.ShowTitleWebActivity;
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
 * 描述:点长指标
 */
public class DianzhangZhibiaoActivity extends BCRecyclerActivity {

    public static final String TAG = DianzhangZhibiaoActivity.class.getSimpleName();
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Backing list for the adapter; assigned once in doBeforSetView and after that only mutated.
     */
    private List<DianzhangZhibiaoModel> zhibiaoList;
    @ViewInject(id = R.id.ll_data_empty)
    private LinearLayout ll_data_empty;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // The adapter and both response callbacks use this one instance, so replacing it later
        // would leave the adapter showing a stale list.
        zhibiaoList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianzhang_zhibiao_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        ((TextView)navTitleTv).setText(getResources().getString(R.string.dianzhangkaohe_zhibiao));
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DianzhangZhibiaoActivity.this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds a white item decoration between rows of the vertical list.
        ListItemDecoration listItemDecoration = new ListItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(com.alibaba.security.rp.R.color.white), 12);
        mRecyclerView.addItemDecoration(listItemDecoration);
        mAdapter =  new CommonAdapter<DianzhangZhibiaoModel>(DianzhangZhibiaoActivity.this, R.layout.dianzhang_zhibiao_item_v, zhibiaoList){
            @Override
            protected void convert(ViewHolder holder, final DianzhangZhibiaoModel dianzhangZhibiaoModel, int position) {
                holder.setText(R.id.tv_name, dianzhangZhibiaoModel.title);
                ProgressBar progressBar = holder.getView(R.id.progress_bar);
                // The bar only takes ints, so fractional parts are dropped: a target of 2.5 and a
                // current value of 1.8 give max 2 and progress 1.
                progressBar.setMax((int)dianzhangZhibiaoModel.target_num);
                progressBar.setProgress((int)dianzhangZhibiaoModel.curr_num);

                String currNum = "";
                String tarNum = "";


                // A value with a fractional part gets the two-decimal pattern and a whole value
                // gets the optional-decimal pattern. For example, 3.5 minus floor 3 is 0.5 > 0, so
                // "0.00" is used; 4.0 minus 4 is 0, so "0.##" is used.
                if(dianzhangZhibiaoModel.curr_num-Math.floor(dianzhangZhibiaoModel.curr_num)>0){
                    currNum = DecimalUtil.simpleFormat(""+dianzhangZhibiaoModel.curr_num, "0.00");
                }else {
                    currNum = DecimalUtil.simpleFormat(""+dianzhangZhibiaoModel.curr_num, "0.##");
                }

                // The target gets the same choice, made independently, so a row can show a whole
                // current value beside a two-decimal target.
                if(dianzhangZhibiaoModel.target_num-Math.floor(dianzhangZhibiaoModel.target_num)>0){
                    tarNum = DecimalUtil.simpleFormat(""+dianzhangZhibiaoModel.target_num, "0.00");
                }else {
                    tarNum = DecimalUtil.simpleFormat(""+dianzhangZhibiaoModel.target_num, "0.##");
                }

                // Three cases follow: above target, equal to it, and below it. Every branch sets
                // both complete_or_not and change_trend, because rows are recycled and a view left
                // untouched would keep the state of an earlier item.
                if(dianzhangZhibiaoModel.curr_num>dianzhangZhibiaoModel.target_num){

                    SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.at_present)
                                                                                        +currNum+dianzhangZhibiaoModel.danwei);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.crowdfund_color_black_333333));
                    // Colours only the first two characters, which fall in the at_present prefix;
                    // setSpan needs the built text to be at least two characters long.
                    builder.setSpan(redSpan, 0, 2,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TextView ds = holder.getView(R.id.current_num);
                    ds.setText(builder);


                    // Exceeding the target always uses the red bar drawable; whether that counts
                    // as met depends on qushi below.
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.red_progress_shape));

                    // With qushi 0 the target reads ≥, so exceeding it shows complete_or_not and
                    // hides change_trend. With any other value the target reads ≤ and the opposite
                    // applies.
                    if (dianzhangZhibiaoModel.qushi==0){// 0 -提升   1 -降低
                        holder.setVisible(R.id.complete_or_not, true);
                        holder.setGone(R.id.change_trend, true);
                    }else {
                        holder.setVisible(R.id.complete_or_not, false);
                        holder.setGone(R.id.change_trend, false);
                    }

                }else{

                    // Plain text with an explicit colour, so a recycled row that last held the
                    // spanned text is reset.
                    holder.setText(R.id.current_num, getResources().getString(R.string.at_present)+currNum+dianzhangZhibiaoModel.danwei);
                    holder.setTextColor(R.id.current_num, getResources().getColor(R.color.crowdfund_color_black_333333));
                    // This is exact double equality. Equal values satisfy both ≥ and ≤, so the row
                    // shows as met whatever qushi is.
                    if (dianzhangZhibiaoModel.curr_num==dianzhangZhibiaoModel.target_num){
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.juhuang_probar_shape));
                        holder.setVisible(R.id.complete_or_not, true);
                        holder.setGone(R.id.change_trend, true);
                    }else{
                        // Below target counts as met only when the target reads ≤ (qushi not 0).
                        // For example, current 3 with target ≤ 5 shows complete_or_not, while
                        // current 3 with target ≥ 5 shows change_trend.
                        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.blue_progress_shape));
                        if (dianzhangZhibiaoModel.qushi==0){// 0 -提升   1 -降低
                            holder.setVisible(R.id.complete_or_not, false);
                            holder.setGone(R.id.change_trend, false);
                        }else {
                            holder.setVisible(R.id.complete_or_not, true);
                            holder.setGone(R.id.change_trend, true);
                        }
                    }

                }

                // The comparison sign and the change_trend label both follow qushi, matching the
                // met/not-met rule applied above.
                if (dianzhangZhibiaoModel.qushi==0){// 0 -提升   1 -降低
                    holder.setText(R.id.target_num,getResources().getString(R.string.target)+" ≥ "+tarNum+dianzhangZhibiaoModel.danwei);
                    holder.setText(R.id.change_trend, getResources().getString(R.string.tigao)+dianzhangZhibiaoModel.title);
                }else {
                    holder.setText(R.id.target_num,getResources().getString(R.string.target)+" ≤ "+tarNum+dianzhangZhibiaoModel.danwei);
                    holder.setText(R.id.change_trend, getResources().getString(R.string.jiangdi)+dianzhangZhibiaoModel.title);
                }

                // Listeners are reattached on each bind so they capture the model of the row
                // currently shown, not one from an earlier binding.
                holder.setOnClickListener(R.id.change_trend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DianzhangZhibiaoActivity.this,ShowTitleWebActivity.class);
                        // The page URL is built from the row's gaishan_url plus the same encoded
                        // user parameters used for the list request.
                        intent.putExtra("cur_url", UrlProduce.getPhpUrl(dianzhangZhibiaoModel.gaishan_url, AHttpParams.getJavaEncodeParams(mobileUser.user_id)));
                        startActivity(intent);
                    }
                });

                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Single-button dialog with shuoming_title as its title and
                        // jisuan_shuoming as its body; only the OK button is given a label.
                        DialogFactory.getSingleBtnDialog(DianzhangZhibiaoActivity.this, dianzhangZhibiaoModel.shuoming_title, dianzhangZhibiaoModel.jisuan_shuoming, "",
                                getResources().getString(R.string.dialog_ok), null, null, true).show();

                    }
                });
            }
        };
    }

    @Override
    protected void loadData(int page) {
        // page is ignored: the whole list arrives in one response, and the footer is set to TheEnd
        // in both outcomes.
        super.loadData(page);

        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "dianzhangzhibiaolist");

        GsonRequest<JsonHolder<CommenListModel<DianzhangZhibiaoModel>>> gsonRequest = new GsonRequest<>(
                Request.Method.POST,
                "https://api.partner.example/app/guanjia/dianzhangzhibiaolist",
                new TypeToken<JsonHolder<CommenListModel<DianzhangZhibiaoModel>>>(){},
                new Response.Listener<JsonHolder<CommenListModel<DianzhangZhibiaoModel>>>(){
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<DianzhangZhibiaoModel>> response) {
                        DianzhangZhibiaoActivity.this.mSwipeLayout.setRefreshing(false);
                        // Only a status-0 response with a non-empty list replaces the rows. Any
                        // other response leaves the previous rows in place and shows the server
                        // message, or data_error when that message is empty.
                        if (response.status == 0 && response.data != null && response.data.list.size() > 0) {
                            zhibiaoList.clear();
                            zhibiaoList.addAll(response.data.list);
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        } else {
                            String msg = response.msg;
                            if (StringUtil.emptyAll(response.msg)){
                                msg = getString(R.string.data_error);
                            }
                            ToastFactory.toast(DianzhangZhibiaoActivity.this, msg, "failed", false);
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }

                        // The empty view reflects the list after the update, so a failed refresh
                        // over existing rows keeps them visible.
                        if (zhibiaoList.size() == 0){
                            ll_data_empty.setVisibility(View.VISIBLE);
                        }else {
                            ll_data_empty.setVisibility(View.GONE);
                        }
                        mRecyclerView.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a request error the list is left as it was; only the refresh spinner,
                        // the toast and the empty view change.
                        DianzhangZhibiaoActivity.this.mSwipeLayout.setRefreshing(false);
                        ToastFactory.toast(DianzhangZhibiaoActivity.this, R.string.data_error, "failed", false);
                        if (zhibiaoList.size() == 0){
                            ll_data_empty.setVisibility(View.VISIBLE);
                        }else {
                            ll_data_empty.setVisibility(View.GONE);
                        }

                    }
                },params);
        // Caching is off so each refresh asks the server for current values.
        gsonRequest.setShouldCache(false);
        gsonRequest.setTag(TAG);
        AHttp.getRequestQueue().add(gsonRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still queued under the tag set in loadData.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
