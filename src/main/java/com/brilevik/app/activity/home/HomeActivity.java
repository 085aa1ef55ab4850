/*
 * Drives the home screen: it loads a banner carousel and a list of entries from the backend, and
 * pops up pending reward notices. onResume fires getNewHomeAllData and getDialogDataUrl each time
 * the screen returns. Their responses fill the shared lists adInfos and projectList, which
 * setTopAdView and setAllData turn into pager pages and inflated list rows, or they open one of
 * two reward dialogs. Confirming a dialog posts the shown record ids back through sendDataToOg. A
 * logged-in tap on a banner page or list row opens a web or invite screen, and accounts with
 * testAccount == 1 see no banner and only rows whose tunedupshu is 1.
 */
package com.brilevik.app.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilevik.app.activity.myself.YaoQingHaiBao;
import com.brilevik.app.adapter.recyclerview.AdCoverAdapter;
import com.brilevik.app.base.AFActivity;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.http.AHttpParams;
import com.brilevik.app.http.UrlProduce;
import com.brilevik.app.model.HomeDataModel;
import com.brilevik.app.model.HomeDialogModel;
import com.brilevik.app.model.ImageInfoModel;
import com.brilevik.app.model.JsonHolder;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.model.TopAdInfoModel;
import com.brilevik.app.util.ExitDoubleClick;
import com.brilevik.app.util.ImageAnimateDisplayFactory;
import com.brilevik.app.util.ImageDisplayOptionFactory;
import com.brilevik.app.util.NetUtil;
import com.brilevik.app.util.ScreenUtil;
import com.brilevik.app.util.UserUtil;
import com.brilevik.app.view.AutoScrollViewPager;
import com.brilevik.app.view.LoadingDialog;
import com.brilevik.app.view.ToastFactory;
import com.brilevik.app.viewpagerindicator.CirclePageIndicator;
import com.brilevik.app.web.ShareWebActivity;
import com.brilevik.app.web.ShareWebDetail;
import com.brilevik.app.web.YaoQingWebActivity;
import com.norleren.app.R;
import com.umeng.analytics.MobclickAgent;
import com.zm.ahedy.AHttp;
import com.zm.ahedy.http.Response;
import com.zm.ahedy.http.VolleyError;
import com.zm.ahedy.http.my.GsonRequest;
import com.zm.ahedy.http.Request;
import com.zm.ahedy.util.net.ANetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnRefreshListener so pull-to-refresh calls onRefresh, which reloads the same home
 * data that onResume and onConnect load.
 */
public class HomeActivity extends AFActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "HomeActivity";
    /**
     * Shows the pull-to-refresh spinner; getNewHomeAllData turns it on and both of its callbacks
     * turn it off.
     */
    protected SwipeRefreshLayout mSwipeLayout;
    private MobileUser mobileUser = MobileUser.getInstance();
    /**
     * Entries of the response's lunbo array, rendered as list rows by setAllData; cleared and
     * refilled on every successful load.
     */
    private List<TopAdInfoModel> projectList = new ArrayList<>();
    private LinearLayout contentlay;
    private AutoScrollViewPager autoVP;
    private CirclePageIndicator indicator;
    private ImageView null_indicator_img;
    /**
     * Pager images built from adInfos, one per entry, or a single empty placeholder when adInfos
     * is empty, so its size can exceed adInfos by one.
     */
    private ArrayList<ImageInfoModel> adImages = new ArrayList<>();
    /**
     * Entries of the response's dingbu array, indexed by pager position in
     * onViewpageItemClickListener.
     */
    private List<TopAdInfoModel> adInfos = new ArrayList<>();
    private AdCoverAdapter advAdapter;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageDisplayOptionFactory.getInstance(2);
    private ImageLoadingListener animateFirstListener = ImageAnimateDisplayFactory.getInstance(1);
    /**
     * Holds the single-record reward dialog while it is open and is reset to null on dismiss;
     * non-null means a new single dialog is not built.
     */
    private Dialog exchangeDialog;
    /**
     * Same role as exchangeDialog, for the multi-record list dialog.
     */
    private Dialog exchangeDialogtwo;
    /**
     * Created in doBeforSetView and shown in initData, so initData depends on doBeforSetView
     * having run first; it is dismissed by either callback of getNewHomeAllData.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        needSetDefaultStatusBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_p);
    }

    @Override
    public void doBeforSetView() {
        super.doBeforSetView();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadText("请稍候...");
    }

    @Override
    public void initUi() {
        super.initUi();

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.ahedy_srl);
        contentlay = (LinearLayout) findViewById(R.id.lay_content_home);
        autoVP = (AutoScrollViewPager) findViewById(R.id.vhv_ad_vp);
        null_indicator_img = (ImageView) findViewById(R.id.null_indicator_img);
        indicator = (CirclePageIndicator) findViewById(R.id.vhv_indicator_v);
        ViewGroup.LayoutParams lp = autoVP.getLayoutParams();
        // The banner height is a fixed fraction of screen width, e.g. 1080 px wide gives
        // (int)(1080 * 0.5335) = 576 px.
        lp.height = (int) (ScreenUtil.getScreenWidth(this) * 0.5335);
        autoVP.setLayoutParams(lp);
        // The same LayoutParams object is given to the placeholder image, so it takes the banner's
        // 576 px height and stays matched to it.
        null_indicator_img.setLayoutParams(lp);
    }

    @Override
    public void initListener() {
        super.initListener();

        // The pager reports whether the user's touch has stopped, and pull-to-refresh is enabled
        // only while it reports true, so dragging the banner cannot start a refresh.
        autoVP.setStopSwipeRefresh(new AutoScrollViewPager.StopSwipeRefresh() {
            @Override
            public void isStop(boolean isStop) {
                mSwipeLayout.setEnabled(isStop);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // The loading dialog stays up until the first home-data request in getNewHomeAllData
        // succeeds or fails.
        loadingDialog.show();
        // In non-debug builds the analytics library's debug logging is switched off; in debug
        // builds its mode is left unchanged.
        if (!BaseApp.DEBUG)
            MobclickAgent.setDebugMode(false);

        ((TextView) navTitleTv).setText("首页");
        // The home screen has no left navigation button.
        navLeftBtn.setVisibility(View.GONE);

        mSwipeLayout.setOnRefreshListener(this);
        // 设置刷新圈圈的颜色变化
        mSwipeLayout.setColorSchemeResources(R.color.ahedy_pcolor_one, R.color.ahedy_pcolor_two,
                R.color.ahedy_pcolor_three, R.color.ahedy_pcolor_foure);
    }

    /**
     * 弹出框（单个弹出）
     */
    private void showDialogDanGe(final HomeDialogModel homeDialogModel) {
        // Because onResume requests dialog data on every resume, this guard keeps a second
        // response from stacking another dialog while one is still open.
        if (exchangeDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.jiangli_dialog_v, null);//定制dialog
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            TextView tvOkBtn = (TextView) view.findViewById(R.id.tv_okbtn);
            ImageView ivBgIcon = (ImageView) view.findViewById(R.id.iv_bg_icon);

            // TextUtils.equals treats null safely, so a null or unknown leixing falls through to
            // the last background.
            if (TextUtils.equals(homeDialogModel.leixing, "zhouguanjun") || TextUtils.equals(homeDialogModel.leixing, "yueguanjun")) {// 周冠军和月冠军
                ivBgIcon.setImageResource(R.drawable.dialogtype_guanjun_dange);
            } else if (TextUtils.equals(homeDialogModel.leixing, "yuedabiao") || TextUtils.equals(homeDialogModel.leixing, "jidudabiao")) {// 季度大标兵和月度大标兵
                ivBgIcon.setImageResource(R.drawable.dialogtype_dabiao_dange);
            } else {// 个人的总奖励
                ivBgIcon.setImageResource(R.drawable.dialogtype_jiangli_dange);
            }
            tvContent.setText(homeDialogModel.biaoti);

            tvOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (exchangeDialog != null) {
                        // The record id is sent before dismissal; since the dialog is not
                        // cancelable, this button is the only way to close it and so the only
                        // acknowledgement path.
                        sendDataToOg(homeDialogModel.jilu_id);

                        exchangeDialog.dismiss();
                    }
                }
            });

            exchangeDialog = new AlertDialog.Builder(this).create();
            exchangeDialog.setCancelable(false);
            exchangeDialog.show();
            // setContentView runs after show() so the custom view replaces the layout the
            // AlertDialog installs when it is shown.
            exchangeDialog.setContentView(view);

            Window window = exchangeDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable());//去掉背景色
            window.setGravity(Gravity.CENTER);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            WindowManager.LayoutParams params = window.getAttributes();
            // The window is sized from the screen, e.g. 1080x1920 px gives 756 px wide and 960 px
            // tall.
            params.width = (int) (ScreenUtil.getScreenWidth(this) * 0.7);
            params.height = (int) (ScreenUtil.getScreenHeight(this) * 0.5);
            window.setAttributes(params);

            exchangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Clearing the field on dismiss is what lets the next response open a fresh
                    // dialog.
                    if (exchangeDialog != null)
                        exchangeDialog = null;
                }
            });
        }
    }

    /**
     * 弹出框（多个弹出）
     */
    private void showDialogKinds(final ArrayList<HomeDialogModel> homeDialogModels) {
        if (exchangeDialogtwo == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.jiangli_dialog_list_v, null);//定制dialog
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.lay_content);
            TextView tvTop = (TextView) view.findViewById(R.id.tv_top);
            TextView tvOkBtn = (TextView) view.findViewById(R.id.tv_okbtn);
            final LinearLayout llbg = (LinearLayout) view.findViewById(R.id.ll_background);

            tvOkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (exchangeDialogtwo != null) {
                        // Joins every record id with commas, e.g. ids 7 and 9 give "7,9," and the
                        // trim below gives "7,9"; a lone id "7," becomes "7".
                        String ids = "";
                        for (int i = 0; i < homeDialogModels.size(); i++) {
                            ids = ids + homeDialogModels.get(i).jilu_id + ",";
                        }
                        if (ids.length() > 1)
                            ids = ids.substring(0, ids.length() - 1);//去除最后一个“，”

                        sendDataToOg(ids);

                        exchangeDialogtwo.dismiss();
                    }
                }
            });

            // Rows are built from homeDialogModels in order, one inflated item per record, with
            // the background chosen by leixing as in showDialogDanGe.
            layout.removeAllViews();

            for (int i = 0; i < homeDialogModels.size(); i++) {
                HomeDialogModel dialogModel = homeDialogModels.get(i);
                View item = getLayoutInflater().inflate(R.layout.jiangli_dialog_list_item_p, null);
                TextView tvSdc = (TextView) item.findViewById(R.id.tv_sdc);
                ImageView ivBiao = (ImageView) item.findViewById(R.id.iv_biao);
                if (TextUtils.equals(dialogModel.leixing, "zhouguanjun") || TextUtils.equals(dialogModel.leixing, "yueguanjun")) {// 周冠军和月冠军
                    ivBiao.setImageResource(R.drawable.dialogtype_guanjun_kinds);
                } else if (TextUtils.equals(dialogModel.leixing, "yuedabiao") || TextUtils.equals(dialogModel.leixing, "jidudabiao")) {// 季度大标兵和月度大标兵
                    ivBiao.setImageResource(R.drawable.dialogtype_dabiao_kinds);
                } else {// 个人的总奖励
                    ivBiao.setImageResource(R.drawable.dialogtype_jiangli_kinds);
                }
                tvSdc.setText(dialogModel.biaoti);
                layout.addView(item);
            }

            exchangeDialogtwo = new AlertDialog.Builder(this).create();
            exchangeDialogtwo.setCancelable(false);
            exchangeDialogtwo.show();
            // As in showDialogDanGe, the custom view is set after show() so it replaces the
            // AlertDialog's own layout.
            exchangeDialogtwo.setContentView(view);

            Window window = exchangeDialogtwo.getWindow();
            window.setBackgroundDrawable(new ColorDrawable());//去掉背景色
            window.setGravity(Gravity.CENTER);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // The cast assumes lay_content sits in a FrameLayout in jiangli_dialog_list_v; any
            // other parent would throw ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
            // The ratio is height over width, e.g. 2160/1080 = 2.0 takes the 5 dp side margins,
            // while 1920/1080 ≈ 1.78 takes 1 dp sides; top and bottom are 5 dp and 15 dp in both
            // cases.
            if (((float) ScreenUtil.getScreenHeight(this) / ScreenUtil.getScreenWidth(this)) > 1.8) { // 18:9屏
                params.setMargins(ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 15));
            } else {
                params.setMargins(ScreenUtil.dip2px(this, 1), ScreenUtil.dip2px(this, 5), ScreenUtil.dip2px(this, 1), ScreenUtil.dip2px(this, 15));
            }
            layout.setLayoutParams(params);

            // Resetting the field lets a later response with several records open the list dialog
            // again.
            exchangeDialogtwo.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (exchangeDialogtwo != null)
                        exchangeDialogtwo = null;
                }
            });

            // 比例：宽：高=1：1.25
            llbg.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself first so this sizing runs once, after
                            // the first layout pass.
                            ViewGroup.LayoutParams lp = llbg.getLayoutParams();
                            llbg.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);

                            // For a 1080 px screen the background gets width 1026 px and height
                            // (int)(1026 * 1.25) = 1282 px, and the top text area gets (int)(1282
                            // * 0.3) = 384 px.
                            lp.width = (int) ((double) ScreenUtil.getScreenWidth(HomeActivity.this) * 0.95);
                            lp.height = (int) ((double) lp.width * 1.25);

                            ViewGroup.LayoutParams tvlp = tvTop.getLayoutParams();
                            tvlp.height = (int) ((double) lp.height * 0.3);
                            tvTop.setLayoutParams(tvlp);
                        }
                    });
        }
    }

    /**
     * 确定领取的时候，发送数据给后台（弹出奖励框点确定进行标记）
     */
    private void sendDataToOg(String jilu_id) {
        // Base parameters carry the user id, CmdId selects the marking action, and jiluid carries
        // one id or the comma-joined list from showDialogKinds.
        HashMap<String, String> pMap = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        pMap.put("CmdId", "jianglitanchuangbiaoji");
        pMap.put("jiluid", jilu_id);

        // Runs without feedback: the response status is read but not acted on, and errors are
        // ignored, so the dialog closes whatever the server answers.
        GsonRequest request = new GsonRequest<JsonHolder>(Request.Method.POST, "https://api.app-backend.example/appsoc/guanjia", new TypeToken<JsonHolder>() {
        }, new Response.Listener<JsonHolder>() {
            @Override
            public void onResponse(JsonHolder response) {
                int status = response.status;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, pMap);
        // Caching is disabled and the request is tagged with TAG so the queue can group it with
        // this screen's other requests.
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * 获取原生的弹出框数据
     */
    private void getDialogDataUrl() {
        // Asks the backend which reward notices are pending for the current user.
        HashMap<String, String> pMap = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        pMap.put("CmdId", "jianglitanchuang");

        GsonRequest request = new GsonRequest<JsonHolder<ArrayList<HomeDialogModel>>>(Request.Method.POST, "https://api.app-backend.example/appsoc/guanjia/jianglitanchuang", new TypeToken<JsonHolder<ArrayList<HomeDialogModel>>>() {
        }, new Response.Listener<JsonHolder<ArrayList<HomeDialogModel>>>() {
            @Override
            public void onResponse(JsonHolder<ArrayList<HomeDialogModel>> response) {
                int status = response.status;
                // Only status 0 with a non-empty list shows anything; exactly one record uses the
                // single dialog and two or more use the list dialog.
                if (status == 0 && response.data != null && response.data.size() > 0) {
                    if (response.data.size() == 1) {// 单个弹出
                        showDialogDanGe(response.data.get(0));
                    } else {// 多个弹出的提示框
                        showDialogKinds(response.data);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, pMap);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /***
     * 请求新接口，获取最新的数据
     */
    private void getNewHomeAllData() {
        // 设置加载进度圈到显示状态
        if (!mSwipeLayout.isRefreshing()) {
            // The spinner is turned on here so that loads from onResume and onConnect also show
            // it, not only pull-to-refresh.
            mSwipeLayout.setRefreshing(true);
        }
        HashMap<String, String> pMap = AHttpParams.getJavaEncodeParams(mobileUser.user_id);
        // The request is a POST built from the user's base parameters plus CmdId; the response
        // fills both the list and the banner.
        pMap.put("CmdId", "Sharehowmon");

        GsonRequest request = new GsonRequest<JsonHolder<HomeDataModel>>(Request.Method.POST, "https://api.app-backend.example/appsoc/guanjia/sharehowmon", new TypeToken<JsonHolder<HomeDataModel>>() {
        }, new Response.Listener<JsonHolder<HomeDataModel>>() {
            @Override
            public void onResponse(JsonHolder<HomeDataModel> response) {
                // Success and error both stop the spinner and close the loading dialog, so neither
                // stays up after any response.
                mSwipeLayout.setRefreshing(false);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (response.status == 0 && response.data != null) {
                    // On a successful load the placeholder image behind the banner is hidden; on
                    // failure it keeps whatever visibility onResume gave it.
                    null_indicator_img.setVisibility(View.GONE);

                    // Both lists are cleared before refilling so repeated loads replace entries
                    // instead of appending, and a null array leaves its list empty.
                    projectList.clear();
                    adInfos.clear();

                    if (response.data.lunbo != null) {
                        projectList.addAll(response.data.lunbo);
                    }
                    if (response.data.dingbu != null) {
                        adInfos.addAll(response.data.dingbu);
                    }
                    setTopAdView();
                } else {
                    // Appending "" turns a null message into the text "null" instead of passing
                    // null to the toast.
                    ToastFactory.showToast(HomeActivity.this, response.msg + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeLayout.setRefreshing(false);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }, pMap);
        request.setShouldCache(false);
        request.setTag(TAG);
        AHttp.getRequestQueue().add(request);
    }

    /**
     * 设置顶部广告
     */
    private void setTopAdView() {
        // Auto-scroll is stopped before the adapter is swapped and restarted at the end, after the
        // list rows are rebuilt.
        autoVP.stopAutoScroll();
        adImages.clear();

        for (int i = 0; i < adInfos.size(); i++) {
            TopAdInfoModel adInfo = adInfos.get(i);
            adImages.add(new ImageInfoModel(adInfo.pic));
        }
        // With no banner entries a blank page is added so the pager is never empty; clicks on it
        // are ignored by the bounds check in onViewpageItemClickListener.
        if (adImages.size() == 0) {
            adImages.add(new ImageInfoModel());
        }
        advAdapter = new AdCoverAdapter(this, adImages);
        advAdapter.setItemClick(onViewpageItemClickListener);
        autoVP.setAdapter(advAdapter);
        // The indicator is bound to the new adapter and reset to page 0.
        indicator.setViewPager(autoVP, 0);

        // With one page the indicator is hidden; it is set visible again only by onResume for
        // non-test accounts.
        if (adImages.size() < 2) {// 数据小于2，就不显示小点点
            indicator.setVisibility(View.GONE);
        }
        // List rows are rebuilt from projectList on every banner refresh, because both come from
        // the same response.
        setAllData();
        autoVP.startAutoScroll();
    }

    private void setAllData() {
        // All rows are removed and re-inflated, so each load fully replaces the list.
        contentlay.removeAllViews();
        for (int i = 0; i < projectList.size(); i++) {
            final TopAdInfoModel topAdInfoModel = projectList.get(i);
            View view = getLayoutInflater().inflate(R.layout.home_p_item, null);
            TextView titleView = (TextView) view.findViewById(R.id.home_item_title);
            ImageView imageView = (ImageView) view.findViewById(R.id.home_item_img);

            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // Row images are sized from screen width, e.g. 1080 px gives (int)(1080 * 0.5635) =
            // 608 px tall.
            params.height = (int) (ScreenUtil.getScreenWidth(this) * 0.5635);
            imageView.setLayoutParams(params);

            titleView.setText(topAdInfoModel.title);

            // A null pic becomes the string "null" here rather than a null URI.
            imageLoader.displayImage(topAdInfoModel.pic + "", imageView, options, animateFirstListener);

            getOnclickView(view, topAdInfoModel);

            // For test accounts every row is still added, but only rows with tunedupshu == 1 are
            // visible; other accounts see all rows.
            if (mobileUser.testAccount == 1) {// 审核账号的控制
                if (!TextUtils.isEmpty(topAdInfoModel.tunedupshu + "") && topAdInfoModel.tunedupshu == 1) {// 0 走原有逻辑，1弹出框分享
                    view.setVisibility(View.VISIBLE);
                } else {

                    view.setVisibility(View.GONE);
                }
            }
            contentlay.addView(view);
        }
    }

    private void getOnclickView(View view, final TopAdInfoModel topAdInfoModel) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing happens only when isUserLogin returns true; otherwise this listener
                // starts nothing.
                if (UserUtil.isUserLogin(HomeActivity.this)) {
                    if (!TextUtils.isEmpty(topAdInfoModel.tunedupshu + "") && topAdInfoModel.tunedupshu == 1) {// 0 走原有逻辑，1弹出框分享
                        // tunedupshu == 1 opens the detail page with the same extras as the last
                        // branch plus isvisible = true, and shareurl is built with user id 0 while
                        // cur_url uses the real user id.
                        Intent intent = new Intent(HomeActivity.this, ShareWebDetail.class);
                        intent.putExtra("title", topAdInfoModel.biaoti + "");
                        intent.putExtra("cur_url", UrlProduce.getPhpUrl(topAdInfoModel.url, AHttpParams.getJavaEncodeParams(mobileUser.user_id)));
                        intent.putExtra("shareurl", UrlProduce.getPhpUrl(topAdInfoModel.shareurl, AHttpParams.getJavaEncodeParams(0)));
                        intent.putExtra("sharetitle", topAdInfoModel.sharetitle);
                        intent.putExtra("content", topAdInfoModel.sharecontent + "");
                        intent.putExtra("imgUrl", topAdInfoModel.sharepic + "");
                        intent.putExtra("shareType", "HomeActivity_rongtuoyouxuan");
                        intent.putExtra("isvisible", true);
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(topAdInfoModel.anniu + "") && topAdInfoModel.anniu == 2) {// 2：直接跳转到邀请好友界面
                        Intent intent = new Intent(HomeActivity.this, YaoQingHaiBao.class);
                        startActivity(intent);
                    } else {
                        // Default route: the same detail page without the isvisible extra.
                        Intent intent = new Intent(HomeActivity.this, ShareWebDetail.class);
                        intent.putExtra("title", topAdInfoModel.biaoti + "");
                        intent.putExtra("cur_url", UrlProduce.getPhpUrl(topAdInfoModel.url, AHttpParams.getJavaEncodeParams(mobileUser.user_id)));
                        intent.putExtra("shareurl", UrlProduce.getPhpUrl(topAdInfoModel.shareurl, AHttpParams.getJavaEncodeParams(0)));
                        intent.putExtra("sharetitle", topAdInfoModel.sharetitle);
                        intent.putExtra("content", topAdInfoModel.sharecontent + "");
                        intent.putExtra("imgUrl", topAdInfoModel.sharepic + "");
                        intent.putExtra("shareType", "HomeActivity_rongtuoyouxuan");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both requests run on every resume, so data and pending rewards are re-fetched each time
        // the user comes back to this screen.
        getNewHomeAllData();
        getDialogDataUrl();

        // Test accounts never see the banner, its placeholder or its indicator; everyone else gets
        // all three reset to visible, and setTopAdView may later hide the indicator again.
        if (mobileUser.testAccount == 1) {// 审核账号的控制
            autoVP.setVisibility(View.GONE);
            null_indicator_img.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            autoVP.setVisibility(View.VISIBLE);
            null_indicator_img.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onRefresh() {
        // Without network the spinner started by the pull gesture is stopped at once, and no
        // request is sent.
        if (NetUtil.isNetOkWithToast(this)) {
            getNewHomeAllData();
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-scroll is stopped only when there are at least two pages; it restarts through
        // setTopAdView after the next load that onResume triggers.
        if (adImages != null && autoVP != null && adImages.size() > 1)
            autoVP.stopAutoScroll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back is consumed here and handed to the double-press exit helper with a 2500 ms
            // window, so a single press never closes the activity directly.
            ExitDoubleClick.getInstance(this).doDoubleClick(2500, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConnect(ANetWorkUtil.netType type) {
        super.onConnect(type);
        // A restored connection reloads home data but not the reward dialogs.
        getNewHomeAllData();
    }

    /**
     * 顶部广告的跳转
     */
    private AdCoverAdapter.OnViewpageItemClickListener onViewpageItemClickListener = new AdCoverAdapter.OnViewpageItemClickListener() {
        @Override
        public void onClick(View view, int currentItem) {
            // The bounds check skips the placeholder page, which has index 0 while adInfos is
            // empty; a blank url also does nothing.
            if (currentItem < adInfos.size()) {
                if (!TextUtils.isEmpty(adInfos.get(currentItem).url.trim())) {
                    if (UserUtil.isUserLogin(HomeActivity.this)) {

                        // jiangli == 1 opens the share page with a fixed title resource; unlike
                        // list rows, both cur_url and shareurl here use the real user id.
                        if (!TextUtils.isEmpty(adInfos.get(currentItem).jiangli + "") && adInfos.get(currentItem).jiangli == 1) {
                            Intent intent = new Intent(HomeActivity.this, ShareWebActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.jiangli_gonglue));//周/月冠军奖励、季度/月度大标兵奖励
                            intent.putExtra("cur_url", UrlProduce.getPhpUrl(adInfos.get(currentItem).url, AHttpParams.getJavaEncodeParams(mobileUser.user_id)));
                            intent.putExtra("shareurl", UrlProduce.getPhpUrl(adInfos.get(currentItem).shareurl, AHttpParams.getJavaEncodeParams(mobileUser.user_id)));
                            intent.putExtra("sharetitle", adInfos.get(currentItem).sharetitle + "");
                            intent.putExtra("content", adInfos.get(currentItem).sharecontent + "");
                            intent.putExtra("imgUrl", adInfos.get(currentItem).sharepic + "");
                            intent.putExtra("shareType", "HomeActivity_head");
                            startActivity(intent);
                        } else if (TextUtils.equals(adInfos.get(currentItem).yaoqinghehuo, "1")) {
                            Intent i = new Intent(HomeActivity.this, YaoQingWebActivity.class);
                            startActivity(i);
                        } else {
                            // Default banner route: the detail page titled with sharetitle and
                            // with isvisible = true.
                            Intent intent = new Intent(HomeActivity.this, ShareWebDetail.class);
                            intent.putExtra("title", adInfos.get(currentItem).sharetitle + "");
                            intent.putExtra("cur_url", UrlProduce.getPhpUrl(adInfos.get(currentItem).url, AHttpParams.getJavaEncodeParams(mobileUser.user_id)));
                            intent.putExtra("shareurl", UrlProduce.getPhpUrl(adInfos.get(currentItem).shareurl, AHttpParams.getJavaEncodeParams(mobileUser.user_id)));
                            intent.putExtra("sharetitle", adInfos.get(currentItem).sharetitle + "");
                            intent.putExtra("content", adInfos.get(currentItem).sharecontent + "");
                            intent.putExtra("imgUrl", adInfos.get(currentItem).sharepic + "");
                            intent.putExtra("isvisible", true);
                            intent.putExtra("shareType", "HomeActivity_head");
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    };
}
