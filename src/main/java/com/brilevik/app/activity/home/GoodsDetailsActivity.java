/*
 * Shows one product's detail screen: a product id and a points flag come from the launching
 * intent, the product is fetched as JSON through the shared request queue, and a successful reply
 * fills the image carousel, prices, points text and brief. Three tab fragments (details,
 * parameters, comments) are created lazily by setSelection in one container and then switched with
 * hide and show, which works only once productData has loaded. productData and imgLink are shared
 * by the click handlers, the price popup and the full-screen gallery, and each of them does
 * nothing until a successful reply has arrived. Buying hands the product id to another app through
 * a custom-scheme VIEW intent, or shows a download notice when no installed app can take it.
 */
package com.brilevik.app.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brilevik.app.adapter.recyclerview.AdCoverAdapter;
import com.brilevik.app.adapter.recyclerview.AdCoverAdapter.OnViewpageItemClickListener;
import com.brilevik.app.base.BCustomBarActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.fragment.StoreGoodsDetails;
import com.brilevik.app.fragment.StoreGoodsDisscuss;
import com.brilevik.app.fragment.StoreGoodsParams;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.AcotrGoodsInfoModel;
import com.brilevik.app.model.ImageInfoModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.ShopCartModel;
import com.brilevik.app.util.DecimalUtil;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.AutoScrollViewPager;
import com.brilevik.app.view.CustomGalleryPopwin;
import com.brilevik.app.view.CustomScrollView;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.viewpagerindicator.CirclePageIndicator;
import com.norleren.app.R;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.annotation.view.ViewInject;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.util.ALog;
import com.zm.ahedy.util.StatusBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsDetailsActivity extends BCustomBarActivity {

    /**
     * Used both as the key for BaseApp.exitActivity and as the request tag, so onDestroy cancels
     * only this screen's pending requests.
     */
    public static final String TAG = GoodsDetailsActivity.class.getSimpleName();
    @ViewInject(id = R.id.products_title_tv)
    TextView goodsName;
    @ViewInject(id = R.id.place_order_top_vp)
    AutoScrollViewPager autoScrollViewPager;
    @ViewInject(id = R.id.products_price_tv)
    TextView goodsNowPrice;
    @ViewInject(id = R.id.last_price_tv)
    TextView goodsOrgPrice;
    @ViewInject(id = R.id.favorable_activity)
    TextView youhuiActivity;
    @ViewInject(id = R.id.gain_integral_tv)
    TextView getIntegral;

    @ViewInject(click = "onClick", id = R.id.tv_details)
    TextView goodsDetails;
    @ViewInject(click = "onClick", id = R.id.tv_params)
    TextView goodsParmsShow;
    @ViewInject(click = "onClick", id = R.id.tv_discuss)
    TextView goodsComment;

    @ViewInject(click = "onClick", id = R.id.goto_buy)
    TextView nowPurches;

    @ViewInject(click = "onClick", id = R.id.product_detail_back_iv)
    ImageView backBtn;
    @ViewInject(click = "onClick", id = R.id.detail_shop_car_iv)
    ImageView goodsShare;

    @ViewInject(id = R.id.null_indicator)
    ImageView imgLoadWait;

    @ViewInject(id = R.id.vp_indicator_v)
    CirclePageIndicator pageIndicator;

    @ViewInject(click = "onClick", id = R.id.rl_more_price)
    LinearLayout goodsMsg;
    @ViewInject(id = R.id.purchase_scroll)
    CustomScrollView customScrollView;
    /**
     * Non-null only while the member-price popup exists; its dismiss listener resets it so the
     * next tap builds a new one.
     */
    private PopupWindow pricePopwin;
    /**
     * Same pattern as pricePopwin: set while the gallery is open, cleared on dismiss, which stops
     * a second gallery from opening on top.
     */
    private CustomGalleryPopwin imageShowPop;
    /**
     * Read from the intent, or defaulted in doGetBundleData; used in the request URL, the share
     * model and the buy intent.
     */
    private String product_id;
    private ArrayList<ImageInfoModel> adImages;
    private AdCoverAdapter advAdapter;
    /**
     * Image URLs from the last successful reply; they are the source for both the carousel models
     * and the gallery popup.
     */
    private List<String> imgLink;
    private LoadingDialog loadingDialog;
    /**
     * Null until the first successful reply; setSelection, share, buy and the price popup all
     * check it before doing anything.
     */
    private AcotrGoodsInfoModel productData;
    /**
     * Starts from the intent extra but is overwritten by every successful reply: true whenever the
     * product type is anything other than "normal", a null type included.
     */
    private boolean isJiFen;

    private MobileUser mobileUser = MobileUser.getInstance();

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();
        // Created once and later only cleared and refilled, so the response and gallery code never
        // meet a null list.
        adImages = new ArrayList<>();
        imgLink = new ArrayList<>();
    }

    @Override
    public void doGetBundleData() {
        super.doGetBundleData();
        product_id = getIntent().getStringExtra("product_id");
        isJiFen = getIntent().getBooleanExtra("isJiFen", false);
        // With no product_id extra, this fixed id is requested instead.
        if (product_id == null) {
            product_id = "8842";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab fragments restored from saved state are dropped; setSelection adds fresh ones for
        // the reloaded product.
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof StoreGoodsDetails || f instanceof StoreGoodsParams || f instanceof StoreGoodsDisscuss) {
                restored.remove(f);
            }
        }
        // commitNow runs the removal at once, so the old tab fragments are gone from the container
        // before setSelection adds fresh ones.
        restored.commitNow();
        setContentView(R.layout.goodsdetails_activity_v);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void initUi() {
        // loadData calls show() on this dialog without a null check, so it has to exist before any
        // load starts.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("请稍后...");
        super.initUi();
        autoScrollViewPager.setFocusable(true);
        autoScrollViewPager.setFocusableInTouchMode(true);
        autoScrollViewPager.requestFocus();
        // The pager is made square: a 1080 px wide screen gives a 1080 px tall carousel. The same
        // params go to the wait image so the placeholder covers exactly the pager's area; the cast
        // needs the pager to sit in a FrameLayout.
        FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) autoScrollViewPager.getLayoutParams();
        double w = ScreenUtil.getScreenWidth(this);
        lay.height = (int) (w * 1.0);
        autoScrollViewPager.setLayoutParams(lay);
        imgLoadWait.setLayoutParams(lay);

        // Auto-scroll stays off until images arrive; setInitViewData starts it again after setting
        // the adapter.
        autoScrollViewPager.stopAutoScroll();
        //设置删除横线
        goodsOrgPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        customScrollView.setScrollViewListener(new CustomScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged1(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Fires on every scroll change that ends at the bottom, so onLoadNext can be
                // called several times in a row; goodsDiscussFragment is null until tab 2 has been
                // opened once, so nothing pages before that.
                if (scrollView.isScrollToBottom()) {
                    //这里可以自己本身数据的加载状态进行判定是否进行加载数据，到底部时执行
                    if (goodsDiscussFragment != null)
                        goodsDiscussFragment.onLoadNext();
                }
            }
        });

    }

    /**
     * Dispatches by comparing the clicked view with the injected fields; the tab indexes 0, 1 and
     * 2 match the cases in setSelection.
     */
    public void onClick(View v) {
        if (v == goodsParmsShow) {
            setSelection(1);
        } else if (v == goodsDetails) {
            setSelection(0);
        } else if (v == goodsComment) {
            setSelection(2);
        } else if (v == goodsMsg) {
            initPricePopWin(goodsMsg);
        } else if (v == backBtn) {
            BaseApp.exitActivity(TAG);
        }
        else if (v==goodsShare){
            /*分享模块*/
            if(UserUtil.isUserLogin(this) && productData != null) {
                Intent shareIntent = new Intent(this, CustomShareActivity.class);
                // The single product goes into a set of GoodsModel passed as the Serializable
                // extra "shareModel"; GoodsModel is an inner class, so it needs an enclosing
                // ShopCartModel instance.
                Set<ShopCartModel.GoodsModel> goodsSet = new HashSet<ShopCartModel.GoodsModel>();
                ShopCartModel shopCartModel = new ShopCartModel();
                ShopCartModel.GoodsModel model = shopCartModel.new GoodsModel();
                model.name = productData.title;
                // Only the first image is shared; with no images the model's image stays unset.
                if (productData.images != null && productData.images.size() > 0) {
                    model.image = productData.images.get(0);
                }
                model.product_id = product_id;
                model.isJiFen=isJiFen;
                goodsSet.add(model);
                shareIntent.putExtra("shareModel", (Serializable) goodsSet);
                startActivity(shareIntent);
            }
        }
        else if (v == nowPurches) {
            if (productData != null) {
                // A VIEW intent on a custom scheme whose query carries the product id; it is only
                // built once productData exists.
                Intent intent=new Intent("android.intent.action.VIEW", Uri.parse("rtjr://app.finance.example?flag=4&product_id="+product_id));

                // Checking queryIntentActivities first avoids the ActivityNotFoundException
                // startActivity would throw when no installed app handles the scheme; in that case
                // the download notice is shown.
                if (getPackageManager().queryIntentActivities(intent, 0).size()>0){
                    startActivity(intent);
                }
                else {
                    showAlertDialog();
                }


            }
        }
    }

    @Override
    protected void loadData(int what) {
        super.loadData(what);
        // Shown on every load and dismissed by both the success and the error listener.
        loadingDialog.show();
        StringBuilder temp = new StringBuilder();
        // The product id followed by ".html" ends the page path, so each product has its own
        // endpoint.
        temp.append("http://img.shop.example/wap/product/index_client/").append(product_id).append(".html");
        // Encoded base params keyed on the user id; "from" is added only for a logged-in user,
        // while "tel" is always set.
        HashMap<String, String> params = AHttpParams.getEncodeParams(mobileUser.user_id);
        if (UserUtil.isUserLogin())
            params.put("from", "partnerapp");

        params.put("tel", mobileUser.tel);
        String url = UrlProduce.getPhpUrl(temp.substring(0), params);
        HashMap<String, String> header = AHttpParams.getInstance();
        // The anonymous TypeToken keeps the generic type JsonHolder<AcotrGoodsInfoModel> at
        // runtime so Gson can parse the body into it.
        GsonRequest request = new GsonRequest<JsonHolder<AcotrGoodsInfoModel>>(Request.Method.GET, url,
                new TypeToken<JsonHolder<AcotrGoodsInfoModel>>() {
                }, responseListener(), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ALog.e(TAG, "---------------error--------------");
                        // An error only stops the refresh spinner and the dialog; any data and
                        // placeholder already on screen stay as they were.
                        mSwipeLayout.setRefreshing(false);
                        loadingDialog.dismiss();
                    }
                }
                , header);
        // Caching is off so each pull-to-refresh fetches fresh data; the tag lets onDestroy cancel
        // it.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * The returned listener always stops both loading indicators, then updates state only when
     * status is 0 and data is non-null; any other reply leaves the screen unchanged.
     */
    private Response.Listener<JsonHolder<AcotrGoodsInfoModel>> responseListener() {
        return new Response.Listener<JsonHolder<AcotrGoodsInfoModel>>() {
            @Override
            public void onResponse(JsonHolder<AcotrGoodsInfoModel> goodsInfo) {
                mSwipeLayout.setRefreshing(false);
                loadingDialog.dismiss();
                if (goodsInfo.status == 0) {
                    if (null != goodsInfo.data) {
                        // Cleared even when the new reply has no images, so no stale pictures
                        // carry over into the carousel or gallery.
                        imgLink.clear();
                        if (goodsInfo.data.images != null) {
                            imgLink.addAll(goodsInfo.data.images);
                        }
                        productData = goodsInfo.data;
                        isJiFen = !TextUtils.equals(productData.type, "normal");
                        // Products that are not points products get fulljifen_ex forced to "0".
                        if (!isJiFen) {
                            productData.fulljifen_ex = "0";
                        }
                        // With no props the parameters tab is hidden; nothing in this class makes
                        // it visible again.
                        if (productData.props == null || productData.props.size() == 0) {
                            goodsParmsShow.setVisibility(View.GONE);
                        }
                        imgLoadWait.setVisibility(View.GONE);
                        setInitViewData(productData);

                    }
                }
                // After a successful reply this is the adapter setInitViewData just created;
                // otherwise it is the previous one, or none before the first success.
                if (advAdapter != null) {
                    advAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Created on the first selection of their tab and kept afterwards; their arguments are read
     * from productData only at creation time.
     */
    private StoreGoodsParams goodsParamsFragment;
    private StoreGoodsDetails goodsDetailsFragment;
    private StoreGoodsDisscuss goodsDiscussFragment;

    /**
     * 初始化视图参数
     *
     * @param goodsInfo
     */
    private void setInitViewData(AcotrGoodsInfoModel goodsInfo) {
        // isFinishing stops fragment transactions and view updates on a screen that is closing.
        if (goodsInfo != null && !isFinishing()) {
            // Each successful load opens the details tab first.
            setSelection(0);
            autoScrollViewPager.stopAutoScroll();
            adImages.clear();
            for (int i = 0; i < imgLink.size(); i++) {
                adImages.add(new ImageInfoModel(imgLink.get(i)));
            }
//            加个判断，当图片列表为空时
            if (adImages.size() == 0)
                adImages.add(new ImageInfoModel());
            // A new adapter is built on every load, and its item clicks open the full-screen
            // gallery.
            advAdapter = new AdCoverAdapter(GoodsDetailsActivity.this,adImages);
            this.advAdapter.setItemClick(this.onViewpageItemClickListener);
            autoScrollViewPager.setAdapter(advAdapter);

            pageIndicator.setViewPager(autoScrollViewPager, 0);
            // With fewer than two pages, the placeholder-only case included, the dots are hidden;
            // nothing here shows them again.
            if (adImages.size() < 2) {
                pageIndicator.setVisibility(View.GONE);
            }

            autoScrollViewPager.startAutoScroll();

            goodsName.setText(goodsInfo.title + "");
            // Appending "" turns the price field into a string whatever its type, so
            // Double.parseDouble can read it before DecimalUtil formats it.
            String nowPrice = DecimalUtil.SimpleFormat(Double.parseDouble(goodsInfo.product_price.price + ""));
            goodsNowPrice.setText(nowPrice);
            String orginPrice = DecimalUtil.SimpleFormat(Double.parseDouble(goodsInfo.product_price.mktprice + ""));
            goodsOrgPrice.setText("￥" + orginPrice);
            // Normal products show the struck-through market price and the points earned; points
            // products hide the market price and show the full points exchange value instead.
            if (!isJiFen) {
                goodsOrgPrice.setVisibility(View.VISIBLE);
                getIntegral.setText("可获得" + goodsInfo.jifen + "积分");
            } else {
                goodsOrgPrice.setVisibility(View.GONE);
                getIntegral.setText("全积分兑换：" + goodsInfo.fulljifen_ex);
            }

            // The brief line only shows when the reply has non-empty brief text.
            if (TextUtils.isEmpty(goodsInfo.brief)) {
                youhuiActivity.setVisibility(View.GONE);
            } else {
                youhuiActivity.setVisibility(View.VISIBLE);
                youhuiActivity.setText(goodsInfo.brief);
            }

        }
    }

    /**
     * 处理滑动点击
     *
     * @param selection 0：商品详情 1：参数 2：评论
     */
    private void setSelection(int selection) {
        // Fragment arguments come from productData, so tab clicks before the first successful
        // reply do nothing.
        if (productData == null)
            return;

        // All tabs are reset and all existing fragments hidden first, so after this call only the
        // chosen tab is styled and visible.
        clearSelection();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        switch (selection) {
            case 0:
                goodsDetails.setTextColor(Color.parseColor("#003d90"));
                goodsDetails.setBackgroundResource(R.drawable.vpi__tab_selected_holo_4);
                if (goodsDetailsFragment == null) {
                    goodsDetailsFragment = new StoreGoodsDetails();
                    Bundle bundle = new Bundle();
                    bundle.putString("intro", productData.intro);
                    bundle.putString("video", productData.video);
                    bundle.putFloat("videoW", productData.videoW);
                    bundle.putFloat("videoH", productData.videoH);
                    bundle.putString("video_thumb", productData.video_thumb);
                    goodsDetailsFragment.setArguments(bundle);
                    // The fragment is only added to the container while the activity is not
                    // finishing.
                    if (!isFinishing()) {
                        transaction.add(R.id.order_footer_lv, goodsDetailsFragment);
                    }
                } else {
                    transaction.show(goodsDetailsFragment);
                }
                break;
            case 1:
                goodsParmsShow.setTextColor(Color.parseColor("#003d90"));
                goodsParmsShow.setBackgroundResource(R.drawable.vpi__tab_selected_holo_4);
                if (goodsParamsFragment == null) {
                    // The params fragment gets its properties through its constructor, not through
                    // arguments.
                    goodsParamsFragment = new StoreGoodsParams(productData.props);
                    if (!isFinishing()) {
                        transaction.add(R.id.order_footer_lv, goodsParamsFragment);
                    }
                } else {
                    transaction.show(goodsParamsFragment);
                }
                break;
            case 2:
                goodsComment.setTextColor(Color.parseColor("#003d90"));
                goodsComment.setBackgroundResource(R.drawable.vpi__tab_selected_holo_4);
                if (goodsDiscussFragment == null) {
                    goodsDiscussFragment = new StoreGoodsDisscuss();
                    Bundle bundle = new Bundle();
                    bundle.putString("gid", productData.gid);
                    goodsDiscussFragment.setArguments(bundle);
                    if (!isFinishing()) {
                        transaction.add(R.id.order_footer_lv, goodsDiscussFragment);
                    }
                } else {
                    transaction.show(goodsDiscussFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when a reply arrives after onSaveInstanceState;
        // the lost state does not matter because onCreate drops restored tab fragments anyway.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 恢复上次颜色
     */
    private void clearSelection() {
        // Puts every tab in the unselected style; setSelection then restyles the chosen tab.
        goodsDetails.setTextColor(Color.parseColor("#333333"));
        goodsParmsShow.setTextColor(Color.parseColor("#333333"));
        goodsComment.setTextColor(Color.parseColor("#333333"));

        goodsDetails.setBackgroundColor(Color.WHITE);
        goodsParmsShow.setBackgroundColor(Color.WHITE);
        goodsComment.setBackgroundColor(Color.WHITE);
    }

    /**
     * Hides only fragments already created, so together with one add or show in the same
     * transaction exactly one tab stays visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (goodsDetailsFragment != null) {
            transaction.hide(goodsDetailsFragment);
        }
        if (goodsParamsFragment != null) {
            transaction.hide(goodsParamsFragment);
        }
        if (goodsDiscussFragment != null) {
            transaction.hide(goodsDiscussFragment);
        }
    }

    private void initPricePopWin(View root) {
        // Builds the popup only when none exists, data has loaded and there is at least one
        // member-level price; otherwise the tap does nothing.
        if (pricePopwin == null && productData != null && productData.product_price != null
                && productData.product_price.mlv_price != null
                && productData.product_price.mlv_price.size() > 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.more_price_popwin_v, null);
            pricePopwin = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            ImageView priceClose = (ImageView) view.findViewById(R.id.iv_price_close);
            LinearLayout priceContainer = (LinearLayout) view.findViewById(R.id.price_list);
            if (productData != null && productData.product_price != null && productData.product_price.mlv_price != null && productData.product_price.mlv_price.size() > 0) {
                // One inflated row per member level, showing "name:" and "￥" followed by that
                // level's price.
                for (int i = 0; i < productData.product_price.mlv_price.size(); i++) {
                    View priceItem = LayoutInflater.from(this).inflate(R.layout.price_list_item_v, null);
                    TextView memberType = (TextView) priceItem.findViewById(R.id.member_order);
                    TextView specificPrice = (TextView) priceItem.findViewById(R.id.specific_price);
                    memberType.setText(productData.product_price.mlv_price.get(i).name + ":");
                    specificPrice.setText("￥" + productData.product_price.mlv_price.get(i).price);
                    priceContainer.addView(priceItem);
                }
            }
            priceClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pricePopwin != null && pricePopwin.isShowing()) {
                        pricePopwin.dismiss();
                    }
                }
            });
            pricePopwin.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Reset on dismiss so the next tap builds a new popup from the current
                    // productData.
                    pricePopwin = null;
                }
            });
            pricePopwin.setFocusable(true);
            // A non-null background together with setFocusable(true) lets outside taps and the
            // back key dismiss a PopupWindow on older platform versions.
            pricePopwin.setBackgroundDrawable(new BitmapDrawable());
            pricePopwin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // Anchored to the bottom and raised by the status bar height.
            pricePopwin.showAtLocation(root, Gravity.BOTTOM, 0, StatusBarUtils.getStatusBarHeight(this));
        }
    }
    private OnViewpageItemClickListener onViewpageItemClickListener=new OnViewpageItemClickListener() {
        @Override
        public void onClick(View v, int pisition) {
            // Opens the gallery at the tapped page, only when there are real images, so the empty
            // placeholder page does nothing; the -1 arguments go to CustomGalleryPopwin as given.
            if (imageShowPop == null && imgLink != null && imgLink.size() > 0) {
                imageShowPop = new CustomGalleryPopwin(GoodsDetailsActivity.this, imgLink, -1, -1, pisition);
                imageShowPop.setFocusable(true);
                imageShowPop.showAtLocation(v, Gravity.CENTER, 0, 0);
                imageShowPop.update();
                imageShowPop.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        imageShowPop = null;
                    }
                });
            }
        }
    };

    /**
     * Shows the download notice: the text is linkified and made clickable through
     * LinkMovementMethod, and the positive button closes the dialog.
     */
    private void showAlertDialog(){
        View pop = View.inflate(this, R.layout.accountmessage_alertdialog, null);
        TextView web_lijie = (TextView) pop.findViewById(R.id.web_lijie);
        SpannableString spannableString = new SpannableString("http://download.finance.example/Uploads/File/android.apk");
        Linkify.addLinks(spannableString, Linkify.WEB_URLS);
        web_lijie.setText(spannableString);
        web_lijie.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setPositiveButton("我知道了",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setView(pop).create();
        dialog.show();
        // Not cancelable, so the back key and outside taps do not close it; only the button does.
        dialog.setCancelable(false);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling requests tagged TAG keeps their listeners from touching views of a destroyed
        // activity, and dismissing the dialog avoids leaking its window.
        AHttp.getRequestQueue().cancelAll(TAG);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
