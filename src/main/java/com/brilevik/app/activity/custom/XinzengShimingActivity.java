/*
 * Shows a paged list of people fetched by POST from the guanjia service with command
 * guwenshimingrenshu, ten rows per page, each row showing a name with a type icon and a phone
 * number. loadData builds each request from the current user's id and the shared page counter
 * mPage. Its callbacks fill mingxiList, advance mPage and set the footer to Idle or TheEnd. The
 * adapter from setCurAdapter reads that same list. Tapping a number asks before opening the
 * dialer, tapping tv_source asks before opening a text message, and onDestroy cancels pending
 * requests tagged TAG.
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

public class XinzengShimingActivity extends BCRecyclerActivity {

    /**
     * Set on every request from loadData so onDestroy can cancel them all with one call.
     */
    public static final String TAG = XinzengShimingActivity.class.getSimpleName();
    /**
     * Shared user instance; its user_id goes into the encoded parameters of each page request.
     */
    private MobileUser mobileUser = MobileUser.getInstance();

    /**
     * Shown instead of the two headers whenever mingxiList is empty after a load finishes,
     * successfully or not.
     */
    @ViewInject(id = R.id.ll_data_empty)
    private LinearLayout ll_dataEmpty;
    /**
     * Header views above the list; hidden together with tv_name when there are no rows.
     */
    @ViewInject(id = R.id.tv_cellNumber)
    private TextView tv_cellNumber;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;

    /**
     * Rows for the adapter, holding every page loaded so far: page 1 replaces its contents and
     * later pages are appended.
     */
    private List<MingxiModel> mingxiList;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Created here because setCurAdapter hands this list object to the adapter, and loadData
        // only mutates it in place, never reassigns it.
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
                .setText(getResources().getString(R.string.xinzeng_shiming));
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Binds one MingxiModel per row: its name with a type icon, its phone number, and two tap
        // targets that both use shoujihao.
        mAdapter = new CommonAdapter<MingxiModel>(this, R.layout.mingxi_item_v, mingxiList) {
            @Override
            protected void convert(final ViewHolder holder, final MingxiModel mingxiModel, int position) {
                TextView tv_name = holder.getView(R.id.tv_name);
                tv_name.setText(mingxiModel.name);
                Drawable  navLeftDrawable = null;
                // The icon is chosen by comparing xingbie with resource strings: the male string
                // gets the male icon, the qiye string gets icon_qiye, and any other value,
                // including null, falls through to the female icon.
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
                    // setCompoundDrawables draws nothing without bounds, so the drawable is sized
                    // to its minimum width and height first.
                    navLeftDrawable.setBounds(0, 0, navLeftDrawable.getMinimumWidth(), navLeftDrawable.getMinimumHeight());
                }
                // The icon goes in the right-hand slot, after the name text.
                tv_name.setCompoundDrawables(null, null, navLeftDrawable, null);
                holder.setText(R.id.tv_phone, mingxiModel.shoujihao);
                holder.setOnClickListener( R.id.tv_phone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        makeCall(mingxiModel.shoujihao);
                    }
                } );
                // Tapping tv_source offers a text message to the row's number, not a call.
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
        // The request sends mPage, not the page argument, so the counter advanced in onResponse
        // decides which page is fetched.
        super.loadData(page);

        HashMap<String, String> tempParams = AHttpParams
                .getJavaEncodeParams(mobileUser.user_id);
        tempParams.put("CmdId",
                "guwenshimingrenshu");
        // The page size of 10 must match the 10 that onResponse uses to detect the last page.
        tempParams.put("pageSize", "10");
        tempParams.put("page", mPage + "");

        getDataResponse = new GsonRequest<JsonHolder<CommenListModel<MingxiModel>>>(
                Request.Method.POST, "https://api.appservice.example/socservice/guanjia",
                new TypeToken<JsonHolder<CommenListModel<MingxiModel>>>() {
                },
                new Response.Listener<JsonHolder<CommenListModel<MingxiModel>>>() {
                    @Override
                    public void onResponse(JsonHolder<CommenListModel<MingxiModel>> res) {

                        // A response while mPage is 1 replaces the list rather than appending, so
                        // reloading page 1 does not duplicate rows.
                        if (mPage == 1) {
                            mingxiList.clear();
                        }
                        mSwipeLayout.setRefreshing(false);
                        // mPage advances on every successful response, even an empty one, so the
                        // next loadData asks for the following page.
                        mPage++;
                        // An empty or missing result ends paging, and so does a short page.
                        // Example: with 23 rows, pages 1 and 2 return 10 each and leave the footer
                        // Idle, page 3 returns 3 and sets TheEnd, leaving mPage at 4.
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

                        // Visibility depends on the whole accumulated list, not on this page, so
                        // an empty later page still leaves earlier rows and headers on screen.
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
                // The spinner is stopped through a posted Runnable, and only if the swipe layout
                // exists.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                // Applies the same empty-state rule as a successful response, judged on the rows
                // already loaded.
                if (mingxiList.size() == 0) {
                    tv_cellNumber.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    ll_dataEmpty.setVisibility(View.VISIBLE);
                } else {
                    tv_cellNumber.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    ll_dataEmpty.setVisibility(View.GONE);
                }
                // A failure sets TheEnd so the footer stops asking for more pages; mPage is not
                // advanced, so it still holds the page that failed.
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }

        }, tempParams);

        // Caching is off, so every page, including a reloaded page 1, comes from the server.
        getDataResponse.setShouldCache(false);
        getDataResponse.setTag(TAG);

        AHttp.getRequestQueue().add(getDataResponse);

    }

    /**
     * Does nothing for a null or empty number; otherwise it shows a confirmation dialog before
     * handing the number to the dialer.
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
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still places the call there.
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
            // With cancel disabled, back presses and outside taps do not close the dialog; only
            // its two buttons do.
            alertDialog.setCancelable(false);
        }

    }

    /**
     * Same guard and confirmation as makeCall, but the positive button sends ACTION_SENDTO with an
     * smsto: URI, opening a messaging app addressed to the number.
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
        // Cancels queued and running requests tagged TAG, which covers every request made by
        // loadData, so their listeners are not delivered to a destroyed screen.
        AHttp.getRequestQueue().cancelAll(TAG);
    }

}
