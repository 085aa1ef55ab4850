/*
 * Robolectric tests for the app's web-page activities, all run with PageWebView as the WebView
 * shadow so that each page also records a posted form and the bridge and user agent present at its
 * first load. Tests build a screen from intent extras, read what its WebView loaded, then call the
 * screen's JavaScript bridge methods directly from Java and check the toasts, dialogs, started
 * intents and finishing that follow. The last test removes the active network to check the offline
 * pages from assets.
 */
package com.brilevik.app.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.brilevik.app.base.BaseApp;
import com.brilevik.app.web.ActorStoreWeb;
import com.brilevik.app.web.AdJSWebDetail;
import com.brilevik.app.web.AdWebDetail;
import com.brilevik.app.web.LoadHtmlCodeWeb;
import com.brilevik.app.web.ShareWebActivity;
import com.brilevik.app.web.ShareWebDetail;
import com.brilevik.app.web.ShowTitleWebActivity;
import com.brilevik.app.web.YaoQingWebActivity;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The config makes Robolectric use PageWebView in place of the standard shadow for every WebView
 * created in this class.
 */
@Config(shadows = WebScreensTest.PageWebView.class)
public class WebScreensTest extends HomeCase {

    /** Robolectric's WebView that also keeps a POST and what the page could see on its first load: the bridge and user agent. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        /**
         * postedUrl and posted are set only by postUrl; the firstLoad fields are filled once, at
         * the first loadUrl or postUrl on that WebView.
         */
        String postedUrl;
        byte[] posted;
        Object firstLoadBridge;
        String firstLoadAgent;
        private boolean loaded;

        /**
         * The loaded flag lets this run once per WebView, so later loads such as javascript: URLs
         * do not overwrite the captured values. loadDataWithBaseURL is not overridden, so a page
         * loaded from data captures nothing here.
         */
        private void page() {
            if (loaded) return;
            loaded = true;
            // Reads the bridge registered under "demo" at the moment of the first load, so a
            // bridge added only after loading would show up as null.
            firstLoadBridge = getJavascriptInterface("demo");
            firstLoadAgent = getSettings().getUserAgentString();
        }

        @Implementation
        protected void loadUrl(String url) {
            page();
            super.loadUrl(url);
        }

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            page();
            super.loadUrl(url, headers);
        }

        @Implementation
        protected void postUrl(String url, byte[] data) {
            page();
            postedUrl = url;
            posted = data;
        }
    }

    /**
     * Shadow.extract returns the PageWebView behind the screen's ahedy_webview.
     */
    private static PageWebView page(android.app.Activity a) {
        return Shadow.extract(a.findViewById(R.id.ahedy_webview));
    }

    @Test
    public void shareDetailLoadsItsPageWithTheBridgeWhoseCallsShareOpenAndClose() throws Exception {
        logIn();
        Intent start = new Intent().putExtra("title", "本周好物").putExtra("cur_url", "https://php.partner-app.example/h5/haowu.html?UserId=1001")
                .putExtra("sharetitle", "本周好物").putExtra("content", "精选好物").putExtra("imgUrl", "https://img.app-host.example/share/haowu.png")
                .putExtra("shareurl", "https://php.partner-app.example/share/haowu.html").putExtra("isvisible", true).putExtra("shareType", "HomeActivity_rongtuoyouxuan");
        ShareWebDetail detail = Robolectric.buildActivity(ShareWebDetail.class, start).setup().get();
        PageWebView web = page(detail);
        assertEquals("https://php.partner-app.example/h5/haowu.html?UserId=1001", web.getLastLoadedUrl());
        // The bridge must already be registered when the page first loads, or the page's script
        // could not reach it.
        assertTrue(web.firstLoadBridge instanceof ShareWebDetail.JSInterface);
        assertTrue(web.firstLoadAgent.endsWith("; rongmiguanjiaappandroid/"));
        assertEquals("本周好物", ((TextView) detail.findViewById(R.id.nav_title_tv)).getText().toString());

        detail.findViewById(R.id.nav_right_btn).performClick();
        // The bar share joins "content" and "shareurl" from the intent: "精选好物" + "！ 链接地址" + the
        // share URL.
        assertEquals("精选好物！ 链接地址https://php.partner-app.example/share/haowu.html", sharedIntent(detail).getStringExtra(Intent.EXTRA_TEXT));
        ShareWebDetail.JSInterface demo = (ShareWebDetail.JSInterface) web.firstLoadBridge;
        install("com.qzone");
        demo.clickToShare();
        // clickToShare opens a list dialog; item 3 is expected to start the share in the installed
        // "com.qzone" package with the page's share title as subject.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Intent qzone = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.qzone", qzone.getPackage());
        assertEquals("本周好物", qzone.getStringExtra(Intent.EXTRA_SUBJECT));
        demo.onClickToProject();
        assertEquals(1, shadowOf(detail).getNextStartedActivity().getIntExtra("Code", 0));
        demo.gotoPhoneWeb("https://www.example.com/a.html");
        assertEquals("https://www.example.com/a.html", shadowOf(detail).getNextStartedActivity().getDataString());
        demo.showPopwindows("https://img.app-host.example/qr.png");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        demo.webBackOut();
        // webBackOut must store the isShowYinSiZhengCe flag in the app's key-value store as well
        // as finish the screen.
        assertTrue(BaseApp.mApp.kv.getBoolean("isShowYinSiZhengCe", false));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareWebSharesWhatTheServerGivesAndTheInvitePageSharesAndShowsRecords() throws Exception {
        logIn();
        final ShareWebActivity guide = Robolectric.buildActivity(ShareWebActivity.class, new Intent().putExtra("title", "奖励攻略")
                .putExtra("cur_url", "https://php.partner-app.example/appsoc/guanjia?CmdId=rewardgl")).setup().get();
        assertEquals("https://php.partner-app.example/appsoc/guanjia?CmdId=rewardgl", page(guide).getLastLoadedUrl());
        guide.findViewById(R.id.btn_share).performClick();
        // The intent carries no share fields, so this text, link included, has to come from the
        // server's answer.
        assertEquals("加入示例顾问，轻松赚奖励！ 链接地址https://php.partner-app.example/share/app.html?uid=1001",
                sharedIntent(guide).getStringExtra(Intent.EXTRA_TEXT));

        YaoQingWebActivity invite = Robolectric.buildActivity(YaoQingWebActivity.class).setup().get();
        PageWebView web = page(invite);
        assertTrue(web.getLastLoadedUrl().startsWith("https://php.finance.example/appsoc/guanjia/xiaohehuoshenqingindex?"));
        assertTrue(web.getLastLoadedUrl().contains("UserId=1001"));
        assertTrue(web.firstLoadAgent.endsWith("; rongtuoappandroid/"));
        YaoQingWebActivity.JSInterface demo = (YaoQingWebActivity.JSInterface) web.firstLoadBridge;
        // An empty link is refused with the "分享失败" toast; the call after it passes a link and
        // opens the share dialog.
        demo.yaoQingHaoYou("", "来做合伙人", "https://img.example/p.png", "邀请");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        demo.yaoQingHaoYou("https://php.finance.example/yq.html?u=1001", "来做合伙人", "https://img.example/p.png", "邀请");
        ShadowDialog.getLatestDialog().findViewById(R.id.share_qq).performClick();
        assertEquals("来做合伙人 https://php.finance.example/yq.html?u=1001", sharedIntent(invite).getStringExtra(Intent.EXTRA_TEXT));
        demo.yaoQingJiLu();
        assertEquals("WoDeYaoQingActivity", startedClass(invite));
    }

    @Test
    public void shareWebBarButtonSharesWhatTheServerGivesAndCanBeTappedAgain() throws Exception {
        logIn();
        ShareWebActivity guide = Robolectric.buildActivity(ShareWebActivity.class, new Intent().putExtra("title", "奖励攻略")
                .putExtra("cur_url", "https://php.partner-app.example/appsoc/guanjia?CmdId=rewardgl")).setup().get();
        guide.findViewById(R.id.nav_right_btn).performClick();
        assertEquals("加入示例顾问，轻松赚奖励！ 链接地址https://php.partner-app.example/share/app.html?uid=1001",
                sharedIntent(guide).getStringExtra(Intent.EXTRA_TEXT));
        // The bar button stays clickable after a share, so it can be tapped again.
        assertTrue(guide.findViewById(R.id.nav_right_btn).isClickable());
    }

    @Test
    public void closeAccountPagePostsItsFormAndItsBridgeCloses() throws Exception {
        logIn();
        // WEB_URL_METHOD 1 makes the page post this form, and the exact same bytes must reach
        // postUrl with the given URL.
        byte[] form = "time=1&user_id=1001&appid=app_partner".getBytes(StandardCharsets.UTF_8);
        Intent start = new Intent().putExtra("WEB_URL_METHOD", 1).putExtra("title", "注销账号").putExtra("isNotShowURLTitle", true)
                .putExtra("WEB_URL_PARAMS", form).putExtra("cur_url", "https://api.partner-service.example/partner/closeAccount/agreement.html");
        AdJSWebDetail close = Robolectric.buildActivity(AdJSWebDetail.class, start).setup().get();
        PageWebView web = page(close);
        assertEquals("https://api.partner-service.example/partner/closeAccount/agreement.html", web.postedUrl);
        assertArrayEquals(form, web.posted);
        assertTrue(web.firstLoadAgent.endsWith("; rongtuoappandroid/"));
        ((AdJSWebDetail.JSInterface) web.firstLoadBridge).onClickToClose();
        assertTrue(close.isFinishing());
    }

    @Test
    public void plainPagesLoadTheirUrlOrHtmlAndGoodsPageHandlesLinksAndShares() throws Exception {
        logIn();
        AdWebDetail ad = Robolectric.buildActivity(AdWebDetail.class, new Intent().putExtra("title", "服务协议")
                .putExtra("cur_url", "https://api.partner-app.example/h5/Privacy/partnerService.json")).setup().get();
        assertEquals("https://api.partner-app.example/h5/Privacy/partnerService.json", page(ad).getLastLoadedUrl());
        assertEquals("服务协议", ((TextView) ad.findViewById(R.id.nav_title_tv)).getText().toString());
        ShowTitleWebActivity kpi = Robolectric.buildActivity(ShowTitleWebActivity.class, new Intent()
                .putExtra("cur_url", "https://php.partner-app.example/gaishan.html")).setup().get();
        assertEquals("https://php.partner-app.example/gaishan.html", page(kpi).getLastLoadedUrl());
        LoadHtmlCodeWeb notice = Robolectric.buildActivity(LoadHtmlCodeWeb.class, new Intent().putExtra("title", "公告详情")
                .putExtra("htmlCode", "<p>系统维护通知</p>")).setup().get();
        assertEquals("<p>系统维护通知</p>", page(notice).getLastLoadDataWithBaseURL().data);
        WebView noticeView = notice.findViewById(R.id.ahedy_webview);
        // onPageFinished is called by hand, and the page is expected to load a javascript: URL
        // that reports the document height to the "App" bridge.
        page(notice).getWebViewClient().onPageFinished(noticeView, null);
        assertEquals("javascript:App.resize(document.documentElement.scrollHeight)", page(notice).getLastLoadedUrl());
        // The object registered as "App" is the LoadHtmlCodeWeb activity itself, so resize can be
        // called on it directly.
        final LoadHtmlCodeWeb app = (LoadHtmlCodeWeb) page(notice).getJavascriptInterface("App");
        // A WebView exposes only methods annotated with @JavascriptInterface to page script, so
        // resize must carry the annotation.
        assertTrue(LoadHtmlCodeWeb.class.getMethod("resize", float.class).isAnnotationPresent(JavascriptInterface.class));
        // resize is called from a separate thread, as page script would call it; after the join,
        // idling 10 ms runs whatever it posted to the main looper.
        Thread script = new Thread(new Runnable() {
            public void run() {
                app.resize(640);
            }
        });
        script.start();
        script.join();
        idleFor(10);
        // The new height is the given CSS height times the display density; at a density of 1, a
        // call of 640 gives 640 px.
        assertEquals((int) (640 * notice.getResources().getDisplayMetrics().density), noticeView.getLayoutParams().height);

        ActorStoreWeb good = Robolectric.buildActivity(ActorStoreWeb.class, new Intent()
                .putExtra("cur_url", "https://m.store.example/wap/goodsdetail?goodsId=501")).setup().get();
        PageWebView web = page(good);
        WebView view = good.findViewById(R.id.ahedy_webview);
        assertEquals("https://m.store.example/wap/goodsdetail?goodsId=501", web.getLastLoadedUrl());
        assertTrue(web.firstLoadAgent.endsWith("; rongmiguanjiaappandroid/"));
        // A tel: link must start a dial intent instead of loading in the page.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "tel:4000000000");
        assertEquals(Intent.ACTION_DIAL, shadowOf(good).getNextStartedActivity().getAction());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://m.store.example/wap/cart");
        assertEquals("https://m.store.example/wap/cart", web.getLastLoadedUrl());
        // A web link loads in the same view with a Referer header set to the store's origin.
        assertEquals("https://m.store.example", web.getLastAdditionalHttpHeaders().get("Referer"));
        ActorStoreWeb.JSInterface demo = (ActorStoreWeb.JSInterface) web.firstLoadBridge;
        // The arguments are the picture, title, description and link; the shared text joins the
        // title and link as "不粘炒锅" + "！ 链接地址" + the link.
        demo.getShareData("https://img.shop.example/g/501.jpg", "不粘炒锅", "好物", "https://m.store.example/g/501");
        assertEquals("不粘炒锅！ 链接地址https://m.store.example/g/501", sharedIntent(good).getStringExtra(Intent.EXTRA_TEXT));
        demo.exitCurrentPage();
        assertTrue(good.isFinishing());
    }

    @Test
    public void withoutNetworkTheOfflinePageFromAssetsShows() throws Exception {
        // With no active network, each screen loads a local asset page instead of its cur_url.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdWebDetail ad = Robolectric.buildActivity(AdWebDetail.class, new Intent().putExtra("cur_url", "https://api.partner-app.example/h5/a.html")).setup().get();
        assertEquals("file:///android_asset/error.htm", page(ad).getLastLoadedUrl());
        // With no "title" extra, the title bar falls back to "公告".
        assertEquals("公告", text(ad, R.id.nav_title_tv));
        ShowTitleWebActivity kpi = Robolectric.buildActivity(ShowTitleWebActivity.class, new Intent().putExtra("cur_url", "https://php.partner-app.example/g.html")).setup().get();
        // The two screens load differently named asset pages, error.htm and error.html, and the
        // check below only counts that the assets root holds at least two entries.
        assertEquals("file:///android_asset/error.html", page(kpi).getLastLoadedUrl());
        assertTrue(RuntimeEnvironment.getApplication().getAssets().list("").length >= 2);
    }
}
