/*
 * Shows a paged list of contacts for the current user, each with a name, a type icon and a phone
 * number, fetched by POST from the guwenxinzengzichanmingxi endpoint ten rows at a time. The base
 * class drives the flow: doBeforSetView creates mingxiList, setCurAdapter binds an adapter to that
 * same list, and each loadData response appends rows, advances mPage, sets the footer state and
 * switches between the list headers and the empty layout. Tapping a row's phone number or source
 * view opens a confirm dialog that hands the number to the dialer or to a messaging app. Every
 * request is tagged with TAG so onDestroy can cancel the ones still pending.
 */
package com.brilevik.app.activity.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MingxiModel;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.view.LoadingFooter;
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
 * 新增资产明细的页面
 */
public class XinzengZichanActivity extends BCRecyclerActivity {

    /**
     * Tag put on each request this screen queues, so onDestroy can cancel them as a group.
     */
    public final static String TAG = XinzengZichanActivity.class.getSimpleName();

    /**
     * Header views that are hidden whenever the list is empty and the empty layout is shown, and
     * shown again once rows exist.
     */
    @ViewInject(id = R.id.tv_cellNumber)
    private TextView tv_cellNumber;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.ll_data_empty)
    private LinearLayout ll_dataEmpty;//没有数据的情况

    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned,
     * because the adapter keeps this same instance.
     */
    private List<MingxiModel> mingxiList;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // The adapter built in setCurAdapter wraps this instance, so it must exist by the time
        // that method runs.
        mingxiList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mingxi_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        ((TextView)navTitleTv).setText(this.getResources().getString(R.string.xinzeng_mingxi));
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Each row shows the name with a type icon on its right and the phone number; both click
        // handlers capture this row's model.
        mAdapter = new CommonAdapter<MingxiModel>(this, R.layout.mingxi_item_v, mingxiList) {
            @Override
            protected void convert(ViewHolder holder, final MingxiModel mingxiModel, int position) {
                // This local shadows the tv_name field: it is the row's own view, not the header
                // view hidden on an empty list.
                TextView tv_name = holder.getView(R.id.tv_name);
                tv_name.setText(mingxiModel.name);
                Drawable drawable;
                // The icon is chosen by comparing xingbie with localized strings: the
                // R.string.male text gives the male icon, the R.string.qiye text gives icon_qiye,
                // and anything else, including null, falls through to the female icon.
                if (TextUtils.equals(XinzengZichanActivity.this.getResources().getString(R.string.male), mingxiModel.xingbie)){
                   drawable = XinzengZichanActivity.this.getResources().getDrawable(R.drawable.male);
                }else if (TextUtils.equals(XinzengZichanActivity.this.getResources().getString(R.string.qiye), mingxiModel.xingbie)){
                    drawable = XinzengZichanActivity.this.getResources().getDrawable(R.drawable.icon_qiye);
                }else {
                   drawable = XinzengZichanActivity.this.getResources().getDrawable(R.drawable.female);
                }
                if (drawable != null){
                    // setCompoundDrawables draws a drawable only within its bounds, so they are
                    // set to its minimum size here; without bounds the icon would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                }
                tv_name.setCompoundDrawables(null, null, drawable,null);
                holder.setText(R.id.tv_phone, mingxiModel.shoujihao);
                // Tapping the phone number offers to dial it; tapping tv_source offers to send an
                // SMS to the same number.
                holder.setOnClickListener(R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        makeCall(mingxiModel.shoujihao);
                    }
                });
                holder.setOnClickListener(R.id.tv_source, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendSMS(mingxiModel.shoujihao);
                    }
                });
            }
        };
    }

    @Override
    protected void loadData(int type) {
        super.loadData(type);
        // Parameters start from the user-id based map, then add the command, a fixed page size of
        // 10 and the page from mPage; the type argument only goes to the base class.
        HashMap params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", "guwenxinzengzichanmingxi");
        params.put("pageSize", "10");
        params.put("page", mPage + "");
        getDataResponse = new GsonRequest<JsonHolder<CommenListModel<MingxiModel>>>(Request.Method.POST, "https://api.app-service.example/appservice/guanjia/guwenxinzengzichanmingxi",
                new TypeToken<JsonHolder<CommenListModel<MingxiModel>>>(){},
                new Response.Listener<JsonHolder<CommenListModel<MingxiModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<MingxiModel>> response) {
                        // Page 1 means a fresh load or refresh, so old rows are dropped before the
                        // new ones are added.
                        if (mPage == 1) {
                            mingxiList.clear();
                        }
                        mSwipeLayout.setRefreshing(false);
                        // mPage advances after every successful response, even an empty one; the
                        // error path leaves it unchanged, so a retry asks for the same page.
                        mPage++;
                        if (response != null && response.data != null && response.data.list != null && response.data.list.size() > 0) {
                            mingxiList.addAll(response.data.list);
                            // A short page marks the end: with page size 10, a page of 7 rows sets
                            // TheEnd, while exactly 10 rows sets Idle so the footer allows loading
                            // the next page.
                            if (response.data.list.size() < 10) {
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            } else {
                                mRecyclerView.setState(LoadingFooter.State.Idle);
                            }
                        } else {
                            // A null response, null data or an empty list also ends paging.
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }
                        // The empty state is judged on the whole accumulated list, not this page:
                        // an empty page 3 after 20 rows keeps the list and headers visible.
                        if (mingxiList.size() == 0) {
                            ll_dataEmpty.setVisibility(View.VISIBLE);
                            tv_cellNumber.setVisibility(View.GONE);
                            tv_name.setVisibility(View.GONE);
                        } else {
                            tv_cellNumber.setVisibility(View.VISIBLE);
                            tv_name.setVisibility(View.VISIBLE);
                            ll_dataEmpty.setVisibility(View.GONE);
                        }
                        mRecyclerView.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (null != mSwipeLayout) {
                    // The refresh indicator is reset through post, so the call runs from the
                    // view's message queue.
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // On failure the rows already loaded stay; only an empty list switches to the
                // empty layout.
                if (mingxiList.size() == 0) {
                    tv_cellNumber.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    ll_dataEmpty.setVisibility(View.VISIBLE);
                } else {
                    tv_cellNumber.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    ll_dataEmpty.setVisibility(View.GONE);
                }
                // Paging is set to TheEnd after any error.
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        }, params);
        // Caching is off so each page and each refresh goes to the server.
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);
        AHttp.getRequestQueue().add(getDataResponse);
    }
//点击拨打电话
    private void makeCall(final String shoujihao){
        if(!TextUtils.isEmpty(shoujihao)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(this.getResources().getString(R.string.call_or_not))
                    .setPositiveButton(this.getResources().getString(R.string.string_boda), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + shoujihao);
                            intent.setData(data);
                            XinzengZichanActivity.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton(this.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
            // Not cancelable, so a back press or a touch outside does not close it; only the two
            // buttons do.
            dialog.setCancelable(false);
        }
    }
    //点击发送短信
    private void sendSMS(final String shoujihao){
        if(!TextUtils.isEmpty(shoujihao)) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(this.getResources().getString(R.string.send_sms_ornot))
                    .setPositiveButton(this.getResources().getString(R.string.app_send), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The smsto: scheme with ACTION_SENDTO opens a messaging app already
                            // addressed to the number.
                            Uri smsToUri = Uri.parse("smsto:" + shoujihao);
                            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            XinzengZichanActivity.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton(this.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            dialog.show();
            dialog.setCancelable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged TAG that is still queued when the screen is destroyed.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
