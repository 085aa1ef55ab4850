/*
 * Shows a paged list of contacts fetched with the command from the cmdid extra, under the title
 * from the title extra. loadData posts CmdId, a page size of 10 and the page held in mPage; each
 * response fills mingxiList, which backs the adapter built in setCurAdapter, and decides whether
 * the footer allows another page. Each row shows the name with a gender or enterprise icon, the
 * phone number and the source. Tapping the source offers to dial the number and the SMS button
 * offers to open a message to it, both behind a confirmation dialog.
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
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TodayAppendDetails extends BCRecyclerActivity {
    private MobileUser mobileUser=MobileUser.getInstance();

    /**
     * Rows shown by the adapter; cleared when page 1 arrives and appended to on later pages.
     */
    private List<MingxiModel> mingxiList;
    @ViewInject(id = R.id.ll_data_empty)
    private LinearLayout ll_dataEmpty;//空数据
    /**
     * Header shown or hidden opposite to ll_dataEmpty, depending on whether the list has rows.
     */
    @ViewInject(id = R.id.top_tag)
    private LinearLayout top_tag;
    @ViewInject(id = R.id.tv_source)
    private TextView tv_source;//标记part

    private String title;
    /**
     * Read from the intent and sent as CmdId on every page request.
     */
    private String cmdid;




    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        title=getIntent().getStringExtra("title");
        cmdid=getIntent().getStringExtra("cmdid");
    }

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();

        mingxiList=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.today_append_v);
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
        // The adapter is bound to this mingxiList instance, so handlers change that list in place
        // rather than replace it.
        mAdapter = new CommonAdapter<MingxiModel>(TodayAppendDetails.this, R.layout.today_data_add_item_v, mingxiList) {
            @Override
            protected void convert(ViewHolder viewHolder, final MingxiModel bean, int position) {
                TextView name = viewHolder.getView(R.id.tv_name);
                name.setText(bean.name);
                Drawable xingbie;
                // The male string picks the male icon, the enterprise string the enterprise icon,
                // and any other value, including null, the female icon.
                if(TextUtils.equals(getResources().getString(R.string.male),bean.xingbie)){
                    xingbie = getResources().getDrawable(R.drawable.male);

                }else if(TextUtils.equals(getResources().getString(R.string.qiye),bean.xingbie)) {
                    xingbie = getResources().getDrawable(R.drawable.icon_qiye);

                }else{
                    xingbie = getResources().getDrawable(R.drawable.female);

                }
                if (xingbie != null) {
                    // Bounds are set because setCompoundDrawables draws with the drawable's
                    // existing bounds.
                    xingbie.setBounds(0, 0, xingbie.getMinimumWidth(), xingbie.getMinimumHeight());
                }
                name.setCompoundDrawables(null, null, xingbie, null);

                viewHolder.setText(R.id.tv_phone,bean.shoujihao);
                viewHolder.setText(R.id.tv_source,bean.laiyuan);


                // The source label doubles as the call trigger for this row's phone number.
                viewHolder.setOnClickListener(R.id.tv_source, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        makeCall(bean.shoujihao);
                    }
                });

                viewHolder.setOnClickListener(R.id.send_sms, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendSMS(bean.shoujihao);
                    }
                });

            }
        };

    }

    @Override
    protected void loadData(int page) {
        super.loadData(page);
        // The page sent is the mPage field, not the page argument; mPage is advanced in the
        // response handler.
        Map<String,String> params= AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        params.put("CmdId",cmdid);
        // Page size 10 matches the fewer-than-10 end check below.
        params.put("pageSize", "10");
        params.put("page",""+mPage);


        getDataResponse=new GsonRequest<JsonHolder<CommenListModel<MingxiModel>>>(Request.Method.POST,"https://api.example/service/guanjia",
                new TypeToken<JsonHolder<CommenListModel<MingxiModel>>>(){},
                new Response.Listener<JsonHolder<CommenListModel<MingxiModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<MingxiModel>> response) {

                        // Page 1 replaces the existing rows; later pages append.
                        if (mPage == 1) {
                            mingxiList.clear();
                        }
                        mSwipeLayout.setRefreshing(false);
                        // Advanced on every successful response, even an empty one, so the next
                        // load asks for the following page.
                        mPage++;
                        if (response != null&&response.data!=null) {
                            if(response.data.list.size()>0){
                                mingxiList.addAll(response.data.list);
                                // A short page means no more data: 10 rows leave the footer Idle
                                // so another page can load, while 4 rows set TheEnd.
                                if (response.data.list.size() < 10) {
                                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                                } else {
                                    mRecyclerView.setState(LoadingFooter.State.Idle);
                                }
                            }else {
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            }
                        } else {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }

                        // Whichever branch ran, the empty view and the header are switched on the
                        // list's final size.
                        if (mingxiList.size() == 0) {
                            top_tag.setVisibility(View.GONE);
                            ll_dataEmpty.setVisibility(View.VISIBLE);
                        } else {
                            top_tag.setVisibility(View.VISIBLE);
                            ll_dataEmpty.setVisibility(View.GONE);
                        }

                        mRecyclerView.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // mSwipeLayout may be null here, hence the check before stopping the refresh
                // indicator.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                if (mingxiList.size() == 0) {
                    top_tag.setVisibility(View.GONE);
                    ll_dataEmpty.setVisibility(View.VISIBLE);
                } else {
                    top_tag.setVisibility(View.VISIBLE);
                    ll_dataEmpty.setVisibility(View.GONE);
                }
                // On failure mPage is left unchanged, so a later load asks for the same page, and
                // the footer is set to TheEnd.
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();


            }
        },params);
        getDataResponse.setShouldCache(false);
        // This tag string must match the one cancelled in onDestroy.
        getDataResponse.setTag("BCustomBarActivity");
        AHttp.getRequestQueue().add(getDataResponse);


    }
    /**
     * Does nothing for a null or empty number; otherwise asks for confirmation before opening the
     * dialer.
     */
    private void makeCall(final String cellNumber) {

        if (!TextUtils.isEmpty(cellNumber)) {
            AlertDialog dialog = new AlertDialog.Builder(TodayAppendDetails.this)
                    .setMessage(getResources().getString(R.string.call_or_not))
                    .setPositiveButton(getResources().getString(R.string.string_boda), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + cellNumber);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
            // Not cancelable, so the user must press dial or cancel.
            dialog.setCancelable(false);


        }
    }

    private void sendSMS(final String phone) {
        // Null or empty numbers are ignored; otherwise a confirmation dialog comes first.
        if (!TextUtils.isEmpty(phone)) {
            AlertDialog dialog = new AlertDialog.Builder(TodayAppendDetails.this)
                    .setMessage(getResources().getString(R.string.send_sms_ornot))
                    .setPositiveButton(getResources().getString(R.string.app_send), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The smsto URI with ACTION_SENDTO opens a messaging app addressed to
                            // this number, with no body set.
                            Uri uri = Uri.parse("smsto:" + phone);
                            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                            startActivity(it);

                        }
                    }).setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            dialog.show();
            dialog.setCancelable(false);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending page requests by the shared tag so their callbacks are not delivered
        // after the activity is gone.
        AHttp.getRequestQueue().cancelAll("BCustomBarActivity");
    }
}
