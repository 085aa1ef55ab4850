/*
 * Shows a paged list of products in a ListView with pull-to-refresh, each row showing a title,
 * description and image, and opens GongJuDetailShareActivity with the tapped product's id and
 * title. initUi finds the views and runs initListView, which builds SugestProLvAdapter over
 * projectList, wires the next-page and refresh listeners and starts the first load. loadData posts
 * the page request, and responseListener clears projectList on page 1 or appends to it, advances
 * mPage and sets the footer to Idle or TheEnd from the size of the page. projectList and mPage are
 * the state shared between the loader, the callback and the adapter.
 */
package com.brilevik.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.activity.custom.GongJuDetailShareActivity;
import com.brilevik.app.base.AListFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.CommenListModel;
import com.brilevik.app.model.GongJuChanPinModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.view.PageListView;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GongJuChanPinFragment extends AListFragment {
    /**
     * Tag attached to every request from this fragment.
     */
    public static final String TAG = GongJuChanPinFragment.class.getSimpleName();
    /**
     * Read once when the fragment is created; each request then sends this object's user_id.
     */
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Image shown when projectList is empty and hidden once it has items.
     */
    private ImageView nullTextTv;
    /**
     * Backing data for SugestProLvAdapter and for the item click handler; positions in the
     * ListView index straight into it.
     */
    private List<GongJuChanPinModel> projectList = new ArrayList<GongJuChanPinModel>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Display options and animation listener passed with every image load in getView.
     */
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
    private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent view, and initUi runs before the view is returned so the list
        // and swipe layout are ready before any loading begins.
        View view = inflater.inflate(R.layout.guwenchanpin_list_usual, null);
        initUi(view);
        return view;
    }

    @Override
    public void initUi(View view) {
        nullTextTv = (ImageView) view.findViewById(R.id.iv_nodata);
        // mSwipeLayout and mListView must be set here before initListView, which uses both.
        mSwipeLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.ahedy_srl);
        mListView = (PageListView) view.findViewById(R.id.ahedy_lv);
        configListView();
        initListView();
    }

    @Override
    public void initListView() {
        // The adapter is built before setAdapter and before loadFirst, so the first response has
        // an adapter to notify.
        setCurAdapter();
        setPreLoadNum();
        mListView.setAdapter(mAdapter);
        mListView.setLoadNextListener(new PageListView.OnLoadNextListener() {

            @Override
            public void onLoadNext() {
                loadNext();
            }
        });
        // PRE_AUOT_LOAD_NUM sets how early the list asks for the next page.
        mListView.setPreNum(PRE_AUOT_LOAD_NUM);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout
                .setColorSchemeResources(R.color.ahedy_pcolor_one,
                        R.color.ahedy_pcolor_two, R.color.ahedy_pcolor_three,
                        R.color.ahedy_pcolor_foure);
        // The first load starts only after the adapter, paging and refresh listeners are in place.
        loadFirst();
        initListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against taps while the list is empty; the position is used straight as an
                // index into projectList.
                if (null != projectList && projectList.size() > 0) {
                    GongJuChanPinModel gongJuChanPinModel = projectList.get(position);
                    Intent intent = new Intent(getActivity(), GongJuDetailShareActivity.class);
                    intent.putExtra("product_id", gongJuChanPinModel.product_id);
                    intent.putExtra("title", gongJuChanPinModel.title);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setCurAdapter() {
        mAdapter = new SugestProLvAdapter();
    }

    @Override
    protected void loadData(int nowPage) {
        // The spinner is started only for page 1 and only if a pull gesture has not already
        // started it; later pages rely on the list footer.
        if (!mSwipeLayout.isRefreshing()) {
            if (1 == nowPage) {
                mSwipeLayout.setRefreshing(true);
            }
        }

        HashMap<String, String> params = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        // The page sent is the fragment's mPage counter, which the response callback advances, not
        // the nowPage argument.
        params.put("page", mPage + "");
        // Page size 10 must match the size check in responseListener that decides whether more
        // pages exist.
        params.put("pageSize", "10");
        params.put("CmdId", "chanpintuiguanglist");

        GsonRequest<JsonHolder<CommenListModel<GongJuChanPinModel>>> request = new GsonRequest<>(Request.Method.POST, "https://api.partnerapp.example/appsvc/guanjia/chanpintuiguanglist", new TypeToken<JsonHolder<CommenListModel<GongJuChanPinModel>>>() {
        }, responseListener()
                , errorListener, params);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    private com.zm.ahedy.http.Response.Listener<JsonHolder<CommenListModel<GongJuChanPinModel>>> responseListener() {
        return new Response.Listener<JsonHolder<CommenListModel<GongJuChanPinModel>>>() {
            @Override
            public void onResponse(JsonHolder<CommenListModel<GongJuChanPinModel>> jsonHolder) {
                // Page 1 replaces the list, so a refresh drops old items; later pages are
                // appended.
                if (1 == mPage) {
                    projectList.clear();
                    mSwipeLayout.setRefreshing(false);

                }
                // mPage advances after every reply, including a reply with a failure status.
                mPage++;
                if (jsonHolder.status == 0 && jsonHolder.data != null && jsonHolder.data.list != null) {
                    projectList.addAll(jsonHolder.data.list);
                    // A short page means the last one: 7 items sets TheEnd and stops paging, while
                    // exactly 10 sets Idle so the next page can load.
                    if (jsonHolder.data.list.size() < 10) {
                        mListView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mListView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mListView.setState(LoadingFooter.State.TheEnd);
                }

                // The empty image depends on the whole list, not on this page, so an empty later
                // page keeps earlier items visible.
                if (projectList.size() > 0) {
                    nullTextTv.setVisibility(View.GONE);
                } else {
                    nullTextTv.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Reads projectList directly, so it shows whatever the response callback last put there once
     * notifyDataSetChanged is called.
     */
    public class SugestProLvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return projectList.size();
        }

        @Override
        public Object getItem(int position) {
            return projectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position, as no stable id is taken from the model.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View mView = convertView;
            ViewHolder holder;
            // A new row view is inflated only when no recycled one is given; recycled rows reuse
            // the holder stored in the view's tag.
            if (mView == null) {
                mView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.guwenchanpin_item_v, null);
                holder = new ViewHolder();
                holder.imageView_iv = ((ImageView) mView
                        .findViewById(R.id.chanpin_img));
                holder.textView_title = ((TextView) mView
                        .findViewById(R.id.chanpin_title));
                holder.textView_desc = ((TextView) mView
                        .findViewById(R.id.chanpin_desc));

                mView.setTag(holder);
            } else {
                holder = (ViewHolder) mView.getTag();
            }

            GongJuChanPinModel gongJuChanPinModel = projectList.get(position);
            // A null item leaves the recycled row's old title, text and image in place.
            if (null != gongJuChanPinModel) {
                holder.textView_title.setText(gongJuChanPinModel.title);
                holder.textView_desc.setText(gongJuChanPinModel.content);
                imageLoader.displayImage(gongJuChanPinModel.img_url, holder.imageView_iv, options,
                        animateFirstListener);
            }

            return mView;
        }

        /**
         * Holds the three child views so findViewById runs once per inflated row rather than on
         * every bind.
         */
        private class ViewHolder {
            ImageView imageView_iv;
            TextView textView_title;
            TextView textView_desc;
        }
    }
}
