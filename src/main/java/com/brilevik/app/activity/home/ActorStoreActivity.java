/*
 * Shows a store screen with one tab per goods category. loadData posts for the category list, and
 * the response listener either refreshes the selected tab's fragment or rebuilds all tabs.
 * setShowGoodsData creates one GoodsShowGvFragment per category, passing its cateid, and installs
 * a new TabAdapter. fragments and goodsClassifyData are kept in step and read by the adapter by
 * position, while mSelectedTabIndex, updated by the page listener, decides which fragment is
 * refreshed and which tab is reselected after a rebuild. The share button fetches share content
 * and hands it to ShareHelper, and both requests carry TAG so onDestroy can cancel them.
 */
package com.brilevik.app.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.fragment.GoodsShowGvFragment;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.model.ActorShopHomeModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShareModel;
import com.brilevik.app.model.ShareNewModel;
import com.brilevik.app.util.ShareHelper;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.LoadingDialog;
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
 * Description: 演员购物店铺
 */

public class ActorStoreActivity extends BCustomBarActivity {

    /**
     * Tag on every request this activity queues; onDestroy cancels by it.
     */
    public static final String TAG = ActorStoreActivity.class.getSimpleName();

    @ViewInject(id = R.id.tabLayout)
    TabLayout tabLayout;
    @ViewInject(id = R.id.viewPager)
    ViewPager viewPager;
    @ViewInject(id = R.id.tv_empty)
    TextView isEmptyData;

    /**
     * Last page the user selected. It is kept across rebuilds and clamped into range in
     * setShowGoodsData.
     */
    private int mSelectedTabIndex;
    /**
     * Parallel to goodsClassifyData: the fragment at index i shows the category at index i, and
     * both lists are cleared and refilled together.
     */
    private List<GoodsShowGvFragment> fragments;
    private List<ActorShopHomeModel.GoodsClassifyModel> goodsClassifyData;
    private LoadingDialog loadingDialog;
    /**
     * Counter bumped by each TabAdapter constructor, so every adapter gets its own item-id range.
     */
    private long adapterGeneration;

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Both lists are created once here and afterwards only cleared and refilled.
        fragments = new ArrayList<>();
        goodsClassifyData = new ArrayList<>();
    }

    private MobileUser mobileUser = MobileUser.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actor_store_activity_v);
        // Anonymous users get a receiver for the login-success broadcast, so the store reloads
        // once they log in; logged-in users register nothing.
        if (!UserUtil.isUserLogin()) {
            // 初始化 广播
            initReceiver("com.rongtuojinrong.app.intent.LOGIN_SUCCESS_ACTION");
        }
    }

    @Override
    protected void doReceive(Context context, Intent intent) {
        super.doReceive(context, intent);
        if (TextUtils.equals(intent.getAction(), "com.rongtuojinrong.app.intent.LOGIN_SUCCESS_ACTION")) {
            // 登录成功，重新加载数据
            loadFirst();
        }
    }


    @Override
    public void initUi() {
        // Created here since loadData and getShareData both show it and their callbacks dismiss
        // it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("请稍候...");
        super.initUi();
        ((TextView) navTitleTv).setText("优选好物");
        ((TextView) navRightBtn).setVisibility(View.VISIBLE);
        ((TextView) navRightBtn).setBackgroundResource(R.drawable.share_icon);
    }

    @Override
    protected void rightBtnClick(View view) {
        super.rightBtnClick(view);
        // Share content is fetched only when UserUtil reports a logged-in user.
        if (UserUtil.isUserLogin(ActorStoreActivity.this)) { // 请求分享数据
            getShareData();
        }
    }

    @Override
    public void initListener() {
        super.initListener();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Remembered so a later load refreshes or reselects this same tab.
                mSelectedTabIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void loadData(int nextPage) {
        super.loadData(nextPage);

        loadingDialog.show();
        HashMap params = AHttpParams.getEncodeParams(MobileUser.getInstance().user_id);

        GsonRequest<JsonHolder<ActorShopHomeModel>> request = new GsonRequest<>(Request.Method.POST,
                "https://m.appshop.example/guanjia/malljiuwu",
                new TypeToken<JsonHolder<ActorShopHomeModel>>() {
                },
                responseListener(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        // On failure the empty hint is shown and existing tabs are left as they
                        // are.
                        isEmptyData.setVisibility(View.VISIBLE);
                        ToastFactory.toast(ActorStoreActivity.this, "加载失败，请稍后重试。", "failed");
                    }
                }, params);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    private Response.Listener<JsonHolder<ActorShopHomeModel>> responseListener() {
        return new Response.Listener<JsonHolder<ActorShopHomeModel>>() {
            @Override
            public void onResponse(JsonHolder<ActorShopHomeModel> response) {
                isEmptyData.setVisibility(View.GONE);
                loadingDialog.dismiss();
                // A non-zero status or null data leaves the tabs and both lists untouched.
                if (response.status == 0 && response.data != null) {
                    // Only the category count is compared. With 3 tabs before and 3 categories
                    // now, the selected fragment is asked to refresh itself; with 3 before and 4
                    // (or 0) now, everything is rebuilt. A false return from refreshData also
                    // falls back to a full rebuild.
                    if (response.data.cates.size() > 0 && (response.data.cates.size() == goodsClassifyData.size())) {
                        // 不再次重构fragment
                        GoodsShowGvFragment fragment = fragments.get(mSelectedTabIndex);
                        if (!fragment.refreshData()) {
                            goodsClassifyData.clear();
                            fragments.clear();
                            goodsClassifyData.addAll(response.data.cates);
                            setShowGoodsData();
                        }
                    } else {
                        // 从新构建ui
                        goodsClassifyData.clear();
                        fragments.clear();
                        goodsClassifyData.addAll(response.data.cates);
                        setShowGoodsData();
                    }
                }
            }
        };
    }

    private void setShowGoodsData() {
        if (goodsClassifyData.size() > 0) {
            // 加载分类→商品列表
            for (int i = 0; i < goodsClassifyData.size(); i++) {
                GoodsShowGvFragment fragment = new GoodsShowGvFragment();
                Bundle bundle = new Bundle();
                bundle.putString("cateId", goodsClassifyData.get(i).cateid);
                fragment.setArguments(bundle);
                // Fragments created while the activity is finishing are not kept, so fragments can
                // end up shorter than goodsClassifyData.
                if (!isFinishing()) {
                    fragments.add(fragment);
                }
            }
            // A fresh adapter is installed on each rebuild. FragmentPagerAdapter tags fragments in
            // the FragmentManager by item id, and the new idBase gives new ids, so the new
            // fragments are used instead of reattaching ones from the previous set.
            viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
            // 选中项不超出分类范围
            if (mSelectedTabIndex >= goodsClassifyData.size()) {
                // For example, index 4 with 3 categories becomes 2.
                mSelectedTabIndex = goodsClassifyData.size() - 1;
            }
            // Reselects the tab the user was on before the rebuild; the tab-count check guards
            // getTabAt.
            if (tabLayout.getTabCount() > 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(mSelectedTabIndex);
                tab.select();
            }
        } else {
            // An empty result still installs an adapter with a count of 0, which clears any tabs
            // from earlier loads, then shows the empty hint.
            viewPager.setAdapter(new TabAdapter(getSupportFragmentManager()));
            tabLayout.setupWithViewPager(viewPager);
            isEmptyData.setVisibility(View.VISIBLE);
        }
    }


    public class TabAdapter extends FragmentPagerAdapter {

        /**
         * Generation number this adapter took at construction, used as the high part of every item
         * id it returns.
         */
        private final long idBase;

        public TabAdapter(FragmentManager fm) {
            super(fm);
            idBase = ++adapterGeneration;
        }

        @Override
        public long getItemId(int position) {
            // The high 32 bits hold the generation and the low bits the position. Generation 2,
            // position 1 gives 2·2^32 + 1 = 8589934593, so ids differ across adapters.
            return (idBase << 32) + position;
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments != null && fragments.size() > 0) {
                return fragments.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            if (fragments != null && fragments.size() > 0) {
                // Tab mode is set whenever the pager asks for the count: 5 or more categories
                // scroll, while 1 to 4 fill the bar at fixed width.
                if (fragments.size() > 4) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                }
                return fragments.size();
            } else {
                return 0;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (goodsClassifyData != null && goodsClassifyData.size() > 0) {
                // Titles come from goodsClassifyData by the same position the fragments use.
                return goodsClassifyData.get(position).name;
            } else {
                return null;
            }
        }
    }

    protected void getShareData() {
        loadingDialog.show();
        HashMap shareParams = AHttpParams.getEncodeParams(MobileUser.getInstance().user_id);
        shareParams.put("leixing", "6");
        GsonRequest<JsonHolder<ShareNewModel>> request = new GsonRequest<>(Request.Method.POST,
                "https://m.appshop.example/guanjia/shareallcontent", new TypeToken<JsonHolder<ShareNewModel>>() {
        },
                new Response.Listener<JsonHolder<ShareNewModel>>() {
                    @Override
                    public void onResponse(JsonHolder<ShareNewModel> response) {
                        loadingDialog.dismiss();
                        if (response.status == 0 && response.data != null) {
                            ShareModel shareModel = new ShareModel();
                            // Fields are copied into a ShareModel as strings, and shareStr joins
                            // content and url into one line.
                            shareModel.content = "" + response.data.content;
                            shareModel.title = "" + response.data.title;
                            shareModel.url = "" + response.data.url;
                            shareModel.shareStr = response.data.content + "！ 链接地址" + response.data.url;
                            shareModel.imgUrl = "" + response.data.picurl;
                            ShareHelper.begin(ActorStoreActivity.this, shareModel, 1, "ActorStoreActivity");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                // On failure only the dialog is closed and a toast shown; no share is started.
                ToastFactory.toast(ActorStoreActivity.this, getString(R.string.data_error), "failed", false);
            }
        }, shareParams);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls ShareHelper.loadingDismiss on every stop, whether or not a share was started.
        ShareHelper.loadingDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the category and share requests still queued or in flight, so Volley does not
        // deliver their callbacks to this destroyed activity's views and dialog.
        AHttp.getRequestQueue().cancelAll(TAG);
    }
}
