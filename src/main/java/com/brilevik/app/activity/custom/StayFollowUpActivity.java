/*
 * Shows a paged list of customers awaiting follow-up, filtered by four toggle views. Each toggle
 * adds or removes one digit in queryCondition and then restarts loading through loadFirst.
 * loadData turns those digits into a comma-separated value and sends a paged POST request, and its
 * response handler fills followUpList, which the adapter from setCurAdapter displays. All requests
 * carry TAG, so every new load and onDestroy cancel any request still pending.
 */
package com.brilevik.app.activity.custom;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.ListItemDecoration;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BCRecyclerActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.FollowUpListModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.ToastFactory;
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
 * 待跟进客户
 */
public class StayFollowUpActivity extends BCRecyclerActivity
{

    /**
     * Used as the Volley request tag, so cancelAll(TAG) drops only this screen's pending requests.
     */
    public static final String TAG = StayFollowUpActivity.class.getSimpleName();

    /**
     * Backing list shared with the adapter built in setCurAdapter, so it must be non-null before
     * that runs. loadData clears it on page 1, appends on later pages and then notifies the view.
     */
    private List<FollowUpListModel> followUpList;


    @ViewInject(id = R.id.tv_xianzhi, click = "onClick")
    private TextView tv_xianzhi;

    @ViewInject(id = R.id.tv_wucaozuo, click = "onClick")
    private TextView tv_wucaozuo;

    @ViewInject(id = R.id.tv_huikuan, click = "onClick")
    private TextView tv_huikuan;

    @ViewInject(id = R.id.tv_weishiming, click = "onClick")
    private TextView tv_weishiming;


    /**
     * Holds one digit per active filter: tv_xianzhi is "1", tv_wucaozuo "2", tv_weishiming "3" and
     * tv_huikuan "4". It starts with all four digits, matching the four views selected in initUi.
     * Digit order follows click order, not numeric order.
     */
    private String queryCondition = "1234";


    @Override
    public void doBeforSetView()
    {
        super.doBeforSetView();
        // Created here so the list exists before the adapter is given a reference to it.
        followUpList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stay_follow_up_v);
    }

    @Override
    public void initUi()
    {
        super.initUi();

        ((TextView) navTitleTv).setText(getResources().getString(R.string.follow_up_list));

        // All four filters start selected to agree with the initial queryCondition "1234". Text
        // colors are only changed later, on click.
        tv_xianzhi.setSelected(true);
        tv_wucaozuo.setSelected(true);
        tv_huikuan.setSelected(true);
        tv_weishiming.setSelected(true);

    }

    /**
     * Each case flips its view's selected state, recolors it, then adds or removes that view's
     * digit and reloads from the first page. Example: from "1234", deselecting tv_wucaozuo gives
     * "134", and selecting it again gives "1342".
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_xianzhi:
                tv_xianzhi.setSelected(!tv_xianzhi.isSelected());
                if (tv_xianzhi.isSelected())
                {
                    tv_xianzhi.setTextColor(getResources().getColor(R.color.white));
                    // The contains check keeps each digit at most once, so the string never holds
                    // a duplicate.
                    if (!queryCondition.contains("1"))
                    {
                        queryCondition += "1";
                    }

                }
                else
                {
                    tv_xianzhi.setTextColor(getResources().getColor(R.color.color_666666));
                    if (queryCondition.contains("1"))
                    {
                        // replace removes every occurrence of the digit. Because each digit is
                        // present at most once, this drops exactly that one filter.
                        queryCondition = queryCondition.replace("1", "");
                    }
                }
                // Reloads from page 1 so the list reflects the new filter set instead of appending
                // to old results.
                loadFirst();
                break;
            case R.id.tv_wucaozuo:
                tv_wucaozuo.setSelected(!tv_wucaozuo.isSelected());
                if (tv_wucaozuo.isSelected())
                {
                    tv_wucaozuo.setTextColor(getResources().getColor(R.color.white));
                    if (!queryCondition.contains("2"))
                    {
                        queryCondition += "2";
                    }

                }
                else
                {
                    tv_wucaozuo.setTextColor(getResources().getColor(R.color.color_666666));
                    if (queryCondition.contains("2"))
                    {
                        queryCondition = queryCondition.replace("2", "");
                    }
                }
                loadFirst();
                break;
            case R.id.tv_weishiming:
                tv_weishiming.setSelected(!tv_weishiming.isSelected());
                if (tv_weishiming.isSelected())
                {
                    tv_weishiming.setTextColor(getResources().getColor(R.color.white));
                    if (!queryCondition.contains("3"))
                    {
                        queryCondition += "3";
                    }

                }
                else
                {
                    tv_weishiming.setTextColor(getResources().getColor(R.color.color_666666));
                    if (queryCondition.contains("3"))
                    {
                        queryCondition = queryCondition.replace("3", "");
                    }
                }
                loadFirst();
                break;
            case R.id.tv_huikuan:
                tv_huikuan.setSelected(!tv_huikuan.isSelected());
                if (tv_huikuan.isSelected())
                {
                    tv_huikuan.setTextColor(getResources().getColor(R.color.white));
                    if (!queryCondition.contains("4"))
                    {
                        queryCondition += "4";
                    }

                }
                else
                {
                    tv_huikuan.setTextColor(getResources().getColor(R.color.color_666666));
                    if (queryCondition.contains("4"))
                    {
                        queryCondition = queryCondition.replace("4", "");
                    }
                }
                loadFirst();
                break;
        }
    }

    @Override
    protected void setCurAdapter()
    {
        super.setCurAdapter();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

        // Adds a 1-pixel-style divider in color_fafafa between rows.
        mRecyclerView.addItemDecoration(new ListItemDecoration(this, 1, getResources()
                .getColor(R.color.color_fafafa), 1));

        mRecyclerView.setLayoutManager(mLayoutManager);


        mAdapter = new CommonAdapter<FollowUpListModel>(StayFollowUpActivity.this, R.layout.follow_up_item_v,
                followUpList)
        {
            @Override
            protected void convert(ViewHolder holder, FollowUpListModel item, int position)
            {

                holder.setText(R.id.tv_name, item.zhenshixingming);

                holder.setText(R.id.tv_mobile, item.shouji);

                // Shows the reason alone when weipt is empty. Otherwise yuanyin and weipt are
                // shown on two lines.
                holder.setText(R.id.tv_cause, TextUtils.isEmpty(item.weipt) ? item.yuanyin : item.yuanyin + "\n" + item
                        .weipt);

            }
        };
    }


    @Override
    protected void loadData(final int page)
    {
        super.loadData(page);

        // Cancels any earlier request still in flight, so a stale response for an old filter or
        // page cannot overwrite the list.
        AHttp.getRequestQueue().cancelAll(TAG);

        // With every filter deselected no request is sent. The list is emptied, the footer is set
        // to the end state and the empty view is shown.
        if (queryCondition.length() == 0)
        {

            // Stops the refresh spinner from a posted runnable rather than directly.
            mSwipeLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mSwipeLayout.setRefreshing(false);
                }
            });
            followUpList.clear();
            // Defers the notification with post while the RecyclerView is computing layout,
            // because changing adapter data during a layout pass is rejected.
            if (mRecyclerView.isComputingLayout())
            {
                mRecyclerView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mRecyclerView.notifyDataSetChanged();
                    }
                });
            }
            else
            {
                mRecyclerView.notifyDataSetChanged();
            }
            mRecyclerView.setState(LoadingFooter.State.TheEnd);
            llDataEmpty.setVisibility(View.VISIBLE);
        }
        else
        {

            // The user id is read as a string with default "0" and parsed to an int; parseInt
            // throws if the stored value is not numeric.
            HashMap<String, String> params = AHttpParams.getJavaEncodeParams(Integer.parseInt(BaseApp.mApp.kv.getString
                    ("userId", "0")));

            // Joins the digits with commas in their stored order. For example, "134" becomes
            // "1,3,4", and a single digit such as "2" gets no comma.
            String leixing = "";
            if (queryCondition.length() > 0)
            {
                for (int i = 0; i < queryCondition.length(); i++)
                {
                    leixing += queryCondition.charAt(i);
                    if (i != queryCondition.length() - 1)
                    {
                        leixing += ",";
                    }
                }
            }

            params.put("leixing", leixing);

            params.put("CmdId", "" + "kehugenjinindex");

            // The page sent is the mPage field, not the page argument.
            params.put("page", mPage + "");

            // Page size 10 is the same number the response handler compares against to detect the
            // last page.
            params.put("pageSize", "10");

            final String url = "https://api.example/appsoc/guanjia/kehugenjinindex";
            GsonRequest<JsonHolder<CommenListModel<FollowUpListModel>>> request = new GsonRequest<>(
                    Request.Method.POST,
                    url, new TypeToken<JsonHolder<CommenListModel<FollowUpListModel>>>()
            {
            }
                    , new Response.Listener<JsonHolder<CommenListModel<FollowUpListModel>>>()
            {
                @Override
                public void onResponse(JsonHolder<CommenListModel<FollowUpListModel>> holder)
                {
                    // A first-page response replaces the list, so it clears the old rows before
                    // appending and stops the pull-to-refresh spinner.
                    if (mPage == 1)
                    {
                        followUpList.clear();
                        mSwipeLayout.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mSwipeLayout.setRefreshing(false);
                            }
                        });
                    }

                    // mPage advances on every successful response, even when status is non-zero or
                    // the list is null.
                    mPage++;

                    // Rows are appended only when status is 0 and data and list are both present.
                    // Any other response marks the end so no further page is requested.
                    if (holder.status == 0 && holder.data != null && holder.data.list != null)
                    {

                        followUpList.addAll(holder.data.list);

                        // Fewer than 10 rows means the server has no further page. For example, 7
                        // rows sets TheEnd, while exactly 10 leaves the footer Idle to load the
                        // next page.
                        if (holder.data.list.size() < 10)
                        {
                            mRecyclerView.setState(LoadingFooter.State.TheEnd);
                        }
                        else
                        {
                            mRecyclerView.setState(LoadingFooter.State.Idle);
                        }

                    }
                    else
                    {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    }

                    // The empty view depends on the accumulated list, not on this page alone, so
                    // an empty later page keeps earlier rows visible.
                    if (followUpList.size() == 0)
                    {
                        llDataEmpty.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        llDataEmpty.setVisibility(View.GONE);
                    }

                    mRecyclerView.notifyDataSetChanged();
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    // On error, mPage and the footer state are left unchanged, so the same page
                    // can be requested again.
                    mSwipeLayout.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });

                    // Rows already loaded stay visible after a failure; the empty view only shows
                    // if nothing was loaded.
                    if (followUpList.size() == 0)
                    {
                        llDataEmpty.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        llDataEmpty.setVisibility(View.GONE);
                    }
                    ToastFactory.toast(StayFollowUpActivity.this, R.string.data_error, "failed", false);

                }
            }, params);

            // Caching is disabled so every load reflects the current server data.
            request.setShouldCache(false);

            request.setTag(TAG);

            AHttp.getRequestQueue().add(request);
        }
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancels outstanding requests so their callbacks do not update views of a destroyed
        // activity.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
