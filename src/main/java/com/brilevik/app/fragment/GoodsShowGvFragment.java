/*
 * Shows a two-column grid of goods for one category, loaded ten per page. The category comes from
 * the "cateId" argument in onCreateView. loadData posts it together with mPage, and the response
 * appends the raw models to goodsList. setGoodsListData then rebuilds goodsShowList, the list of
 * string maps the adapter draws from. Both lists are built index by index in the same order, so a
 * tapped position can index goodsList to find the goods id. A logged-in user's tap opens the goods
 * detail page in a web screen. refreshData and scrollToTop let a host reload or scroll once the
 * list exists.
 */
package com.brilevik.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.CommonAdapter;
import com.brilevik.app.adapter.recyclerview.GridItemDecoration;
import com.brilevik.app.adapter.recyclerview.MultiItemTypeAdapter;
import com.brilevik.app.adapter.recyclerview.ViewHolder;
import com.brilevik.app.base.BRecyclerFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.GoodsModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.LoadingFooter;
import com.brilevik.app.web.ActorStoreWeb;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类，双列展示
 */

public class GoodsShowGvFragment extends BRecyclerFragment {
    /**
     * Tags this fragment's requests in the shared request queue.
     */
    public static final String TAG = GoodsShowGvFragment.class.getSimpleName();
    /**
     * onCreateView overwrites the default with the "cateId" argument, so arguments must be set
     * before the view is created.
     */
    private String catid = "0";
    /**
     * Holds the full models; used for the goods id on click and as the source for goodsShowList.
     */
    private List<GoodsModel.ZiyingGoodsModel> goodsList;
    /**
     * Display rows with the keys pic, name, price and icon_jifen, all as strings.
     */
    private List<Map<String, String>> goodsShowList;
    private TextView isEmptyData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        catid = getArguments().getString("cateId");
        // Both lists are recreated each time the view is created, so items from an earlier view
        // are dropped.
        goodsList = new ArrayList<GoodsModel.ZiyingGoodsModel>();
        goodsShowList = new ArrayList<Map<String, String>>();
        View view = inflater.inflate(R.layout.goods_list_gv, null);
        // Empty-state text, shown whenever goodsList has no items after a reply or an error.
        isEmptyData = (TextView) view.findViewById(R.id.tv_empty);
        return view;
    }

    @Override
    protected void setCurAdapter() {
        super.setCurAdapter();
        // The span count of 2 must match the span count passed to GridItemDecoration on the next
        // line.
        GridLayoutManager gridLayoutManager =new GridLayoutManager(getContext(),2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GridItemDecoration( ScreenUtil.dip2px(getActivity(),5),2,0,0));

        mAdapter = new CommonAdapter<Map<String, String>>(getActivity(), R.layout.actor_market_goods_item, goodsShowList) {
            @Override
            protected void convert(ViewHolder holder, Map<String, String> map, int position) {
                ImageView mifi = holder.getView(R.id.goods_logo_iv);
                ViewGroup.LayoutParams layoutParams = mifi.getLayoutParams();
                // The image height is half of the screen width minus the 5dp gap. For example, on
                // a 1080 px screen where 5dp is 15 px: 0.5 × (1080 − 15) = 532.5, which truncates
                // to 532 px, roughly a square in each column.
                layoutParams.height=(int) (0.5f *(ScreenUtil.getScreenWidth(getActivity())-ScreenUtil.dip2px(getActivity(),5)));
                mifi.setLayoutParams(layoutParams);
                holder.setImageNet(R.id.goods_logo_iv, map.get("pic"));
                holder.setText(R.id.goods_price_tv, "￥" + map.get("price"));
                holder.setText(R.id.goods_title_tv, "" + map.get("name"));
                // "1" shows the points badge and "0" hides it; any other value leaves the badge's
                // visibility as it was.
                if (TextUtils.equals("1",map.get("icon_jifen"))){
                    holder.getView(R.id.integral_goods).setVisibility(View.VISIBLE);
                }else if(TextUtils.equals("0", map.get("icon_jifen"))){
                    holder.getView(R.id.integral_goods).setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public void initListener() {
        super.initListener();
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //跳转到商品详情界面
                if (UserUtil.isUserLogin(getActivity())){
                    // Builds the detail URL from the user's encoded params plus wapflag and the
                    // tapped goods id, and passes it to the web screen as cur_url.
                    Intent intent = new Intent(getActivity(), ActorStoreWeb.class);
                    HashMap<String, String> encodeParams = AHttpParams.getEncodeParams(MobileUser.getInstance().user_id);
                    encodeParams.put("wapflag", "2");
                    // position indexes goodsList, which is in the same order as the goodsShowList
                    // rows the adapter shows.
                    encodeParams.put("goodsId", "" + goodsList.get(position).goodsId);
                    intent.putExtra("cur_url", UrlProduce.getPhpUrl("https://m.store.example/wap/goodsdetail", encodeParams));
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    /**
     * Returns false, and loads nothing, when the list view has not been built yet.
     */
    public boolean refreshData() {
        if (mRecyclerView != null) {
            loadFirst();
        }
        return mRecyclerView != null;
    }

    @Override
    protected void loadData(int type) {
        super.loadData(type);
        // A reply to a page asked for before a later refresh is dropped.
        final int page = mPage;
        HashMap<String, String> params = AHttpParams.getEncodeParams(MobileUser.getInstance().user_id);
        params.put("cateid", catid);
        // The current mPage is sent as pageNumber; pageSize 10 matches the "fewer than 10" end
        // test below.
        params.put("pageNumber", mPage + "");
        params.put("pageSize", "10");
        params.put("app", "guanjia");
        GsonRequest<JsonHolder<GoodsModel>> request = new GsonRequest<>(Request.Method.POST, "https://m.store.example/guanjia/galleryindexclient",
                new TypeToken<JsonHolder<GoodsModel>>() {
                }, new Response.Listener<JsonHolder<GoodsModel>>() {
            @Override
            public void onResponse(JsonHolder<GoodsModel> modelJsonHolder) {
                if (page != mPage) return;
                // Page 1 clears both lists before the new items are appended.
                if (mPage == 1) {
                    goodsList.clear();
                    goodsShowList.clear();
                }
                mSwipeLayout.setRefreshing(false);
                // Advances the page whatever the status, so the next load-more requests the
                // following page.
                mPage++;
                // A null body, a non-zero status or an empty list all end paging without changing
                // the lists.
                if (modelJsonHolder.data != null && modelJsonHolder.status == 0 && modelJsonHolder.data.data.size() > 0) {
                    goodsList.addAll(modelJsonHolder.data.data);
                    // Rebuilds every display row from goodsList, not just the new page, which
                    // keeps both lists in the same order.
                    setGoodsListData();
                    // Fewer than 10 goods means this was the last page; exactly 10 leaves the
                    // footer Idle so that one more page is requested.
                    if (modelJsonHolder.data.data.size() < 10) {
                        mRecyclerView.setState(LoadingFooter.State.TheEnd);
                    } else {
                        mRecyclerView.setState(LoadingFooter.State.Idle);
                    }
                } else {
                    mRecyclerView.setState(LoadingFooter.State.TheEnd);
                }

                if (goodsList.size() == 0) {
                    isEmptyData.setVisibility(View.VISIBLE);
                } else {
                    isEmptyData.setVisibility(View.GONE);
                }
                mRecyclerView.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On an error mPage is not advanced and the footer is set to TheEnd, so paging
                // stops until the next reload.
                if (mSwipeLayout != null) {
                    mSwipeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeLayout.setRefreshing(false);
                        }
                    });
                }
                if (goodsList.size() == 0) {
                    isEmptyData.setVisibility(View.VISIBLE);
                } else {
                    isEmptyData.setVisibility(View.GONE);
                }
                mRecyclerView.setState(LoadingFooter.State.TheEnd);
                mRecyclerView.notifyDataSetChanged();
            }
        },params);
        // With caching off, every page is fetched from the network.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    private void setGoodsListData() {
        // Cleared first, so calling this again never duplicates rows.
        goodsShowList.clear();
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                Map<String, String> item_value = new HashMap<String, String>();
                // Concatenating with "" turns each field into a string, whatever the field's type.
                item_value.put("pic", "" + goodsList.get(i).displayImage);
                item_value.put("name", "" + goodsList.get(i).name);
                item_value.put("price", "" + goodsList.get(i).displayPrice);
                item_value.put("icon_jifen", "" + goodsList.get(i).canUseIntegral);
                goodsShowList.add(item_value);
            }
        }
    }

    /**
     * Does nothing when the list view does not exist yet.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
