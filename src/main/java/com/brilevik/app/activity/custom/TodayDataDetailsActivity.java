/*
 * Shows one paged list of people, each row with a name, a gender or company icon and a phone
 * number. Tapping the row offers to open the dialer, and a separate button offers to open an SMS
 * composer. The title, command id and endpoint arrive as intent extras, so one screen serves every
 * card of TodayDataActivity. loadData posts the current mPage with a page size of 10; its listener
 * clears the list on page 1, appends the rows, advances mPage and sets the footer to Idle or
 * TheEnd.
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

public class TodayDataDetailsActivity extends BCRecyclerActivity {

    public static final String TAG = TodayDataDetailsActivity.class.getSimpleName();
    
    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Rows backing the adapter; the first page replaces the contents and later pages append to
     * them.
     */
    private List<MingxiModel> mingxiList;

    /**
     * Header above the list, visible only while there are rows; it is always toggled opposite to
     * ll_dataEmpty.
     */
    @ViewInject(id = R.id.top_tag)
    private LinearLayout top_tag;

    /**
     * Filled from the intent extras in doGetBundleData. cmdid and url drive every request in
     * loadData, and title becomes the bar title.
     */
    private String title, cmdid, url;

    @ViewInject(id = R.id.ll_data_empty)
    private LinearLayout ll_dataEmpty;
    
    @ViewInject(id = R.id.tv_source)
    private TextView tv_source;

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        title = getIntent().getStringExtra("title");
        cmdid = getIntent().getStringExtra("cmdid");
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        mingxiList = new ArrayList<MingxiModel>();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mingxi_v);
    }

    @Override
    public void initUi() {
        super.initUi();
        ((TextView)navTitleTv).setText(title);
    }


    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommonAdapter<MingxiModel>(this, R.layout.mingxi_item_v, mingxiList) {
            @Override
            protected void convert(ViewHolder holder, final MingxiModel mingxiModel, int position) {
                TextView nameTv = (TextView) holder.getView(R.id.tv_name);
                nameTv.setText(mingxiModel.name);

                Drawable sexDrawable;
                // xingbie is compared with the male and qiye strings; any other value, including
                // null, gets the female icon.
                if (TextUtils.equals(TodayDataDetailsActivity.this.getResources().getString(R.string.male), mingxiModel.xingbie)) {
                    sexDrawable = TodayDataDetailsActivity.this.getResources().getDrawable(R.drawable.male);
                } else if (TextUtils.equals(TodayDataDetailsActivity.this.getResources().getString(R.string.qiye), mingxiModel.xingbie)) {
                    sexDrawable = TodayDataDetailsActivity.this.getResources().getDrawable(R.drawable.icon_qiye);
                } else {
                    sexDrawable = TodayDataDetailsActivity.this.getResources().getDrawable(R.drawable.female);
                }

                /// 这一步必须要做,否则不会显示.
                if (null != sexDrawable) {
                    // setCompoundDrawables draws a drawable within its current bounds, which start
                    // empty, so they are set to the drawable's minimum size here.
                    sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(), sexDrawable.getMinimumHeight());
                }
                nameTv.setCompoundDrawables(null, null, sexDrawable, null);
                holder.setText(R.id.tv_phone, mingxiModel.shoujihao);
                // Tapping anywhere on the row layout asks whether to call this row's number; the
                // send_sms view asks whether to send a message instead.
                holder.setOnClickListener(R.id.ll_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        makeCall(mingxiModel.shoujihao);
                    }
                });
                holder.setOnClickListener(R.id.send_sms, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       sendSMS(mingxiModel.shoujihao);
                    }
                });
            }
        };
    }

    @Override
    protected void loadData(int operation) {
        super.loadData(operation);

        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId", cmdid);
        // Listed as a page size of 10, the same number the listener compares against to decide
        // whether more pages exist.
        params.put("pageSize", "10");
        params.put("page", "" + this.mPage);
        getDataResponse = new GsonRequest<JsonHolder<CommenListModel<MingxiModel>>>(Request.Method.POST, url,
                new TypeToken<JsonHolder<CommenListModel<MingxiModel>>>() {
                },
                new Response.Listener<JsonHolder<CommenListModel<MingxiModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<MingxiModel>> jsonHolder) {
                        // On the first page the old rows are dropped before anything is appended,
                        // so a refresh starts from an empty list even when the response is empty
                        // or missing.
                        if (mPage == 1) {
                            mingxiList.clear();
                        }
                        mSwipeLayout.setRefreshing(false);

                        // mPage advances after every successful response, including empty ones.
                        // For example, page 1 returning 10 rows leaves 10 rows, mPage at 2 and the
                        // footer Idle. Page 2 then returning 3 rows leaves 13 rows, mPage at 3 and
                        // the footer TheEnd.
                        mPage++;
                        if (jsonHolder != null && jsonHolder.data != null && jsonHolder.data.list.size() > 0) {
                            mingxiList.addAll(jsonHolder.data.list);
                            // A short page means the server has no further rows, so the footer
                            // switches to TheEnd; a full page of 10 keeps it Idle so the next page
                            // can still load.
                            if (jsonHolder.data.list.size() < 10)
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            else
                                mRecyclerView.setState(LoadingFooter.State.Idle);
                        } else {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }

                        // The empty view is chosen from the total row count, not from this page,
                        // so an empty later page keeps the existing rows on screen.
                        if (mingxiList.size() == 0) {
                            top_tag.setVisibility(View.GONE);
                            ll_dataEmpty.setVisibility(View.VISIBLE);
                        } else {
                            top_tag.setVisibility(View.VISIBLE);
                            ll_dataEmpty.setVisibility(View.GONE);
                        }

                        mRecyclerView.notifyDataSetChanged();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mSwipeLayout != null) {
                            mSwipeLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    mSwipeLayout.setRefreshing(false);
                                }
                            });
                        }
                        // Rows already loaded stay after an error; the empty view appears only
                        // when there are none.
                        if (mingxiList.size() == 0) {
                            top_tag.setVisibility(View.GONE);
                            ll_dataEmpty.setVisibility(View.VISIBLE);
                        } else {
                            top_tag.setVisibility(View.VISIBLE);
                            ll_dataEmpty.setVisibility(View.GONE);
                        }
                         // The footer goes to TheEnd, so a failure ends paging just as a short
                         // page does.
                         mRecyclerView.setState(LoadingFooter.State.TheEnd);
                         mRecyclerView.notifyDataSetChanged();

                         }
                },
                params);

        // Caching is off so each page is fetched from the network.
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);
        AHttp.getRequestQueue().add(getDataResponse);

    }

    /**
     * 拨打电话
     *
     * @param cellNumber
     */
    private void makeCall(final String cellNumber) {
        // Rows without a number do nothing when tapped.
        if (TextUtils.isEmpty(cellNumber)) {
            return;
        }
        // The confirm button uses ACTION_DIAL, which opens the dialer with the number filled in;
        // the call is placed only if the user confirms there.
        AlertDialog ad = new AlertDialog.Builder(this).setMessage(this.getResources().getString(R.string.call_or_not))
                .setPositiveButton(this.getResources().getString(R.string.string_boda),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + cellNumber));
                                startActivity(intent);
                            }
                        }).setNegativeButton(this.getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        ad.show();
        // With cancelable off, back presses and taps outside do not close the dialog, so the user
        // must pick one of the two buttons.
        ad.setCancelable(false);
    }

    /**
     * 发送短信
     *
     * @param cellNumber
     */
    private void sendSMS(final String cellNumber) {
        // An empty number again returns before any dialog is built.
        if (TextUtils.isEmpty(cellNumber)) {
            return;
        }

        AlertDialog ad = new AlertDialog.Builder(this).setMessage(this.getResources().getString(R.string.send_sms_ornot))
                .setPositiveButton(this.getResources().getString(R.string.app_send),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // An smsto URI with ACTION_SENDTO opens a messaging app addressed
                                // to this number.
                                Uri smsToUri = Uri.parse("smsto:" + cellNumber);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                                startActivity(intent);
                            }
                        }).setNegativeButton(this.getResources().getString(R.string.dialog_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        ad.show();
        ad.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending page requests carrying TAG so their listeners do not run after this
        // activity is gone.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
