/*
 * Shows a paged list of people fetched by POST from the guanjia service with command
 * guwenzhucerenshu, ten rows per page, each row showing a name with a type icon and a phone
 * number. loadData sends the current user's id and the page counter mPage. The response and error
 * listeners update mingxiList, mPage, the footer state and the empty view. The adapter from
 * setCurAdapter renders that same list. Phone numbers in the rows open a confirmation dialog that
 * leads to the dialer or to a text message, and onDestroy cancels outstanding requests tagged TAG.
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

public class XinzengZhuceActivity extends BCRecyclerActivity {

    /**
     * Tag put on each page request so the whole batch can be cancelled in onDestroy.
     */
    public static final String TAG = XinzengZhuceActivity.class.getSimpleName();
    /**
     * Shared user instance whose user_id is encoded into every request's parameters.
     */
    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Made visible, with both headers hidden, whenever no rows have been loaded.
     */
    @ViewInject(id = R.id.ll_data_empty)
    private LinearLayout ll_dataEmpty;
    /**
     * Header views shown only while mingxiList has at least one row.
     */
    @ViewInject(id = R.id.tv_cellNumber)
    private TextView tv_cellNumber;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;

    /**
     * Accumulates every page loaded so far; the adapter displays this exact list object.
     */
    private List<MingxiModel> mingxiList;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Must exist before setCurAdapter builds the adapter around it; later code clears and
        // appends to it but never replaces it.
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
        ((TextView) navTitleTv)
                .setText(getResources().getString(R.string.xinzeng_zhuce));
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Each row shows one MingxiModel's name, an icon picked from xingbie, and its phone number
        // with call and message actions.
        mAdapter = new CommonAdapter<MingxiModel>(this, R.layout.mingxi_item_v, mingxiList) {
            @Override
            protected void convert(final ViewHolder holder, final MingxiModel mingxiModel, int position) {
                TextView tv_name = holder.getView(R.id.tv_name);
                tv_name.setText(mingxiModel.name);
                Drawable  navLeftDrawable = null;
                // Compares xingbie with resource strings: the male string selects the male icon,
                // the qiye string selects icon_qiye, and anything else, null included, selects the
                // female icon.
                if(TextUtils.equals(getResources().getString(
                        R.string.male), mingxiModel.xingbie)){
                    navLeftDrawable = getResources().getDrawable( R.drawable.male);

                }else if(TextUtils.equals(getResources().getString(
                        R.string.qiye), mingxiModel.xingbie)){
                    navLeftDrawable = getResources().getDrawable( R.drawable.icon_qiye);
                }else{
                    navLeftDrawable = getResources().getDrawable( R.drawable.female);
                }
                if (navLeftDrawable != null) {
                    // Bounds are required by setCompoundDrawables; without them the icon would not
                    // appear.
                    navLeftDrawable.setBounds(0, 0, navLeftDrawable.getMinimumWidth(), navLeftDrawable.getMinimumHeight());
                }
                // Places the icon to the right of the name.
                tv_name.setCompoundDrawables(null, null, navLeftDrawable, null);
                holder.setText(R.id.tv_phone, mingxiModel.shoujihao);
                holder.setOnClickListener( R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        makeCall(mingxiModel.shoujihao);
                    }
                } );
                // The tv_source view triggers the SMS prompt for this row's number.
                holder.setOnClickListener( R.id.tv_source, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendSMS(mingxiModel.shoujihao);
                    }
                } );
            }
        };
    }

    @Override
    protected void loadData(int page) {
        // The page sent is the field mPage, which the success listener advances, not the page
        // argument.
        super.loadData(page);

        HashMap<String, String> tempParams = AHttpParams
                .getJavaEncodeParams(mobileUser.user_id);
        tempParams.put("CmdId",
                "guwenzhucerenshu");
        // Ten rows per page; onResponse treats fewer than 10 as the last page.
        tempParams.put("pageSize", "10");
        tempParams.put("page", mPage + "");

        getDataResponse = new GsonRequest<JsonHolder<CommenListModel<MingxiModel>>>(
                Request.Method.POST, "https://api.appservice.example/socservice/guanjia",
                new TypeToken<JsonHolder<CommenListModel<MingxiModel>>>() {
                },
                new Response.Listener<JsonHolder<CommenListModel<MingxiModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<MingxiModel>> res) {

                        // Page 1 starts over, so stale rows from an earlier load are dropped
                        // before new ones are added.
                        if (mPage == 1) {
                            mingxiList.clear();
                        }
                        mSwipeLayout.setRefreshing(false);
                        // Incremented before the result is checked, so even an empty reply moves
                        // the counter forward.
                        mPage++;
                        // Footer state: no rows ends paging, a short page ends it, and a full page
                        // keeps it Idle. Example: 10 then 10 then 4 rows give Idle, Idle, TheEnd,
                        // with mPage ending at 4.
                        if (res == null || res.data == null||res.data.list.size()<=0) {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }else{
                            mingxiList.addAll(res.data.list);
                            if (res.data.list.size()<10) {
                                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                            }else{
                                mRecyclerView.setState(LoadingFooter.State.Idle);
                            }
                        }

                        // Decided from the total list, so headers stay visible while any earlier
                        // page's rows remain.
                        if (mingxiList.size() == 0) {
                            tv_cellNumber.setVisibility(View.GONE);
                            tv_name.setVisibility(View.GONE);
                            ll_dataEmpty.setVisibility(View.VISIBLE);
                        } else {
                            tv_cellNumber.setVisibility(View.VISIBLE);
                            tv_name.setVisibility(View.VISIBLE);
                            ll_dataEmpty.setVisibility(View.GONE);
                        }
                        mRecyclerView.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the refresh spinner via a posted Runnable when the swipe layout is
                // present.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Same empty-state rule as the success path, based on rows already held.
                if (mingxiList.size() == 0) {
                    tv_cellNumber.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    ll_dataEmpty.setVisibility(View.VISIBLE);
                } else {
                    tv_cellNumber.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    ll_dataEmpty.setVisibility(View.GONE);
                }
                // Errors stop paging with TheEnd and leave mPage unchanged, so it still points at
                // the page that failed.
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }

        }, tempParams);

        // No caching, so each page, including page 1, is fetched from the server every time.
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);

        AHttp.getRequestQueue().add(getDataResponse);

    }

    /**
     * Null or empty numbers are ignored; otherwise the user confirms before the dialer opens.
     */
    private void makeCall(final String cellNumber ) {
        if (!TextUtils.isEmpty( cellNumber )) {
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.call_or_not))
                    .setPositiveButton(getResources().getString(R.string.string_boda), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_DIAL only pre-fills the dialer; it does not start the call
                            // itself.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + cellNumber);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            alertDialog.show();
            // Makes the dialog closable only through its buttons, not by back or outside taps.
            alertDialog.setCancelable(false);
        }

    }

    /**
     * Mirrors makeCall, but confirming opens a messaging app through ACTION_SENDTO with an smsto:
     * URI.
     */
    private void sendSMS( final String cellNumber) {
        if (!TextUtils.isEmpty( cellNumber)) {
            AlertDialog alertDialog;
            alertDialog = new AlertDialog.Builder(this)
            .setMessage(getResources().getString(R.string.send_sms_ornot))
            .setPositiveButton(getResources().getString(R.string.app_send), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Uri smsToUri = Uri.parse("smsto:" + cellNumber);
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    startActivity(intent);
                }
            })
            .setNegativeButton(getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            alertDialog.show();
            alertDialog.setCancelable(false);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every pending request tagged TAG, covering all loadData requests, so their
        // listeners are not delivered after the screen is gone.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
