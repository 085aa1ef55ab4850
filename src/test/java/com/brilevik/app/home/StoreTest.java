/*
 * Robolectric tests that drive the store screens against TestBackend.BACKEND, whose JSON data a
 * test edits before building a screen or before a reload or pull so that the next answer carries
 * the change. The covered screens are the store's category tabs and the goods rows inside them,
 * the goods details screen with its intro, parameter and comment fragments, its video view, and
 * the share page. Results are read from views, adapters and the intents the activity shadows
 * record. The three private helpers at the end find a shown fragment by type, count comment rows
 * without header or footer views, and fetch a fragment's button.
 */
package com.brilevik.app.home;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.home.ActorStoreActivity;
import com.brilevik.app.activity.home.CustomShareActivity;
import com.brilevik.app.activity.home.FullScreenVideoViewActivity;
import com.brilevik.app.activity.home.GoodsDetailsActivity;
import com.brilevik.app.fragment.GoodsShowGvFragment;
import com.brilevik.app.fragment.StoreGoodsDetails;
import com.brilevik.app.fragment.StoreGoodsDisscuss;
import com.brilevik.app.fragment.StoreGoodsParams;
import com.brilevik.app.model.ShopCartModel;
import com.brilevik.app.util.FileUtil;
import com.brilevik.app.view.CustomVideoView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norleren.app.R;
import com.zm.ahedy.util.net.ANetWorkUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

/**
 * Each screen is built with Robolectric's buildActivity(...).setup(), which takes the activity
 * through create, start and resume before the test acts on it.
 */
public class StoreTest extends HomeCase {

    @Test
    public void storeShowsCategoryTabsWhoseGoodsOpenTheirPageAndSharesTheStore() throws Exception {
        // Logging in comes before the store is built, so the first load is a logged-in one; the
        // next test builds the store first and logs in afterwards.
        logIn();
        final ActorStoreActivity store = Robolectric.buildActivity(ActorStoreActivity.class).setup().get();
        final TabLayout tabs = store.findViewById(R.id.tabLayout);
        // Three tabs match the three entries under "cates" in the backend data; the next test
        // removes one of them and then waits for two.
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 3;
            }
        });
        assertEquals("厨房用品", tabs.getTabAt(0).getText().toString());
        ViewPager pager = store.findViewById(R.id.viewPager);
        // The test reads getView() of the fragment that getItem(0) returns, so that call must hand
        // back the fragment the pager has already attached; a fresh, unattached one would have a
        // null view.
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // The row tapped here is expected to open the good whose goodsId is 502 in a web page, as
        // the intent checks below show.
        waitAndTap((RecyclerView) first.getView().findViewById(R.id.ahedy_rv), 3, 1);
        // getNextStartedActivity removes and returns the oldest intent recorded by the shadow, so
        // each call checks a different start.
        Intent good = shadowOf(store).getNextStartedActivity();
        assertEquals("com.brilevik.app.web.ActorStoreWeb", good.getComponent().getClassName());
        assertTrue(good.getStringExtra("cur_url").startsWith("https://m.store.example/wap/goodsdetail?"));
        assertTrue(good.getStringExtra("cur_url").contains("goodsId=502"));

        // The right-hand bar button shares the store itself; both the subject and the full text
        // are compared exactly, including the uid at the end of the link.
        store.findViewById(R.id.nav_right_btn).performClick();
        Intent shared = sharedIntent(store);
        assertEquals("优选好物", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("精选好物，顾问专享价！ 链接地址https://m.appshop.example/guanjia/mall.html?uid=1001", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeOpenedLoggedOutLoadsAgainAfterLogIn() throws Exception {
        // The controller is kept, rather than only the activity, so the test can destroy the
        // screen at the end.
        ActivityController<ActorStoreActivity> store = Robolectric.buildActivity(ActorStoreActivity.class).setup();
        final TabLayout tabs = store.get().findViewById(R.id.tabLayout);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 3;
            }
        });
        // One category is removed while the screen is already showing all three, so the reload
        // after logging in must bring the count down to two.
        TestBackend.BACKEND.data().getAsJsonArray("cates").remove(0);
        logIn();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 2;
            }
        });
        // the new first tab shows its own category's goods, not the old first tab's
        ViewPager pager = store.get().findViewById(R.id.viewPager);
        Fragment first = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // After the removal, row 0 of the new first tab must open goodsId 504 and not a good from
        // the category that was removed.
        waitAndTap((RecyclerView) first.getView().findViewById(R.id.ahedy_rv), 2, 0);
        assertTrue(shadowOf(store.get()).getNextStartedActivity().getStringExtra("cur_url").contains("goodsId=504"));

        // JsonObject.add replaces the existing "cates" member, so the network callback below
        // reloads an empty category list and the screen should fall back to no tabs and a visible
        // empty view.
        TestBackend.BACKEND.data().add("cates", new JsonArray());
        store.get().onConnect(ANetWorkUtil.netType.WIFI);
        idleUntilAnswered();
        assertEquals(0, tabs.getTabCount());
        assertEquals(View.VISIBLE, store.get().findViewById(R.id.tv_empty).getVisibility());
        store.destroy();
    }

    @Test
    public void aCategoryWhoseGoodsAreGoneShowsNoneAfterAPull() throws Exception {
        logIn();
        final ActorStoreActivity store = Robolectric.buildActivity(ActorStoreActivity.class).setup().get();
        final ViewPager pager = store.findViewById(R.id.viewPager);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter is null until the categories arrive, hence the null check before
                // reading its count.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 3;
            }
        });
        // The cast to GoodsShowGvFragment is needed only to call onRefresh, which stands in for a
        // pull on the list.
        GoodsShowGvFragment first = (GoodsShowGvFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView rv = first.getView().findViewById(R.id.ahedy_rv);
        waitAndTap(rv, 3, -1);
        // Replacing "goods" with an empty array makes the pull answer with no goods for this
        // category.
        TestBackend.BACKEND.data().add("goods", new JsonArray());
        first.onRefresh();
        idleUntilAnswered();
        assertEquals(1, rv.getAdapter().getItemCount()); // the footer only: no row left to tap
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void goodShowsPricesTabsCommentsAndSharesThroughTheSharePage() throws Exception {
        logIn();
        // The first two comments are given pictures and the first also gets second-round pictures,
        // a follow-up comment and a second shop reply. The third gets an empty goods_point. These
        // values feed both the row-reuse check and the "有图(2)" count.
        JsonArray comments = TestBackend.BACKEND.data().getAsJsonArray("comments");
        JsonObject wang = comments.get(0).getAsJsonObject(), li = comments.get(1).getAsJsonObject();
        wang.add("imgs", JsonParser.parseString("[\"https://img.shop.example/c/1.jpg\",\"https://img.shop.example/c/2.jpg\"]"));
        wang.add("secondImgs", wang.get("imgs"));
        wang.addProperty("secondComment", "又买了一个。");
        wang.addProperty("shopCommentSecond", "再次感谢！");
        li.add("imgs", JsonParser.parseString("[\"https://img.shop.example/c/3.jpg\"]"));
        li.add("secondImgs", li.get("imgs"));
        comments.get(2).getAsJsonObject().addProperty("goods_point", "");
        final GoodsDetailsActivity good = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("product_id", "8842")).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "不粘炒锅 32cm".equals(((TextView) good.findViewById(R.id.products_title_tv)).getText().toString());
            }
        });
        // The price and the points line are read once the title has arrived, so they come from the
        // same product answer.
        assertEquals("129.00", ((TextView) good.findViewById(R.id.products_price_tv)).getText().toString());
        assertEquals("可获得129积分", ((TextView) good.findViewById(R.id.gain_integral_tv)).getText().toString());

        StoreGoodsDetails details = fragment(good, StoreGoodsDetails.class);
        WebView intro = details.getView().findViewById(R.id.detail_webview);
        // getLastLoadDataWithBaseURL is Robolectric's record of the last loadDataWithBaseURL call;
        // the intro HTML must be passed through unchanged.
        assertEquals("<p>不粘涂层，少油烟。</p>", shadowOf(intro).getLastLoadDataWithBaseURL().data);
        ViewGroup video = details.getView().findViewById(R.id.videoview);
        // Child 3 of the video view is the full-screen key. It starts the full-screen screen for a
        // result, with the video's path and its width of 1280 as extras.
        video.getChildAt(3).performClick();
        Intent full = shadowOf(good).getNextStartedActivityForResult().intent;
        assertEquals("https://img.shop.example/v/8842.mp4", full.getStringExtra("videoPath"));
        assertEquals(1280f, full.getFloatExtra("videoW", 0), 0);

        good.findViewById(R.id.tv_params).performClick();
        // A short idle after the tab tap lets the fragment switch run before the fragment manager
        // is searched.
        idleFor(100);
        assertEquals(2, rows(fragment(good, StoreGoodsParams.class).getView()));

        good.findViewById(R.id.tv_discuss).performClick();
        idleFor(100);
        final StoreGoodsDisscuss discuss = fragment(good, StoreGoodsDisscuss.class);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Both the row count and the "全部(3)" label must agree with the three comments in
                // the backend data.
                return rows(discuss.getView()) == 3 && "全部(3)".equals(button(discuss, R.id.all_discuss_btn).getText().toString());
            }
        });
        // a row reused for another shows again what the row before hid: stars, pictures, shop replies
        ListAdapter list = ((HeaderViewListAdapter) ((ListView) discuss.getView().findViewById(R.id.discuss_list_lv)).getAdapter()).getWrappedAdapter();
        // The view built for comment 1 is handed back as convertView for comment 2, and that
        // result is handed back again for comment 0. Comment 0 has stars, two pictures, a second
        // round and a shop reply, so every part hidden by an earlier row must be visible again.
        View row = list.getView(0, list.getView(2, list.getView(1, null, null), null), null);
        for (int id : new int[]{R.id.purchase_ratingBar, R.id.seller_reply, R.id.add_seller_reply}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
        // Child 1 of each picture row exists and shows only because the first comment was given
        // two pictures and two second-round pictures.
        assertEquals(View.VISIBLE, ((ViewGroup) row.findViewById(R.id.imags_lv)).getChildAt(1).getVisibility());
        assertEquals(View.VISIBLE, ((ViewGroup) row.findViewById(R.id.second_imgs_lv)).getChildAt(1).getVisibility());
        assertEquals("有图(2)", button(discuss, R.id.has_pic_discuss_btn).getText().toString());
        // Filtering by pictures leaves two rows: the first and second comments, which are the only
        // ones given "imgs".
        button(discuss, R.id.has_pic_discuss_btn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows(discuss.getView()) == 2;
            }
        });
        // a category chosen while another's page is on its way shows only its own rows
        button(discuss, R.id.add_dis_discuss_btn).performClick();
        // The two filter taps come without idling in between, so the answer to the first request
        // arrives after the second category is already chosen. The three rows asserted below show
        // that only the "all" answer is applied.
        button(discuss, R.id.all_discuss_btn).performClick();
        idleUntilAnswered();
        assertEquals(3, rows(discuss.getView()));

        // This tap starts CustomShareActivity with a HashSet of goods under "shareModel"; the set
        // holds one model, so iterator().next() reads it.
        good.findViewById(R.id.detail_shop_car_iv).performClick();
        Intent share = shadowOf(good).getNextStartedActivity();
        assertEquals(CustomShareActivity.class.getName(), share.getComponent().getClassName());
        ShopCartModel.GoodsModel shared = (ShopCartModel.GoodsModel) ((HashSet<?>) share.getSerializableExtra("shareModel")).iterator().next();
        assertEquals("8842", shared.product_id);
        assertEquals("https://img.shop.example/p/8842-1.jpg", shared.image);
    }

    @Test
    public void aGoodWithoutPicturesOpens() throws Exception {
        // The "images" member is removed from the first product before the screen is built, so the
        // picture indicator must end up GONE instead of the screen failing on the missing field.
        TestBackend.BACKEND.data().getAsJsonArray("products").get(0).getAsJsonObject().remove("images");
        final GoodsDetailsActivity good = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("product_id", "8842")).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "不粘炒锅 32cm".equals(((TextView) good.findViewById(R.id.products_title_tv)).getText().toString());
            }
        });
        assertEquals(View.GONE, good.findViewById(R.id.vp_indicator_v).getVisibility());
    }

    @Test
    public void aVideoStillLoadingPlaysWhenPlayIsTappedAgainOrItTurnsFullScreen() throws Exception {
        // MediaInfo takes a duration of 10000 ms and a preparation delay of 1000 ms, so the player
        // stays in PREPARING until the looper has advanced one second.
        ShadowMediaPlayer.addMediaInfo(toDataSource("https://img.shop.example/v/8842.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 1000)); // 1 s to prepare
        // EMULATE makes a call made in the wrong player state act as on a device, going to the
        // error state instead of being ignored or throwing, so an early start would show up as a
        // wrong final state.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        final GoodsDetailsActivity good = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("product_id", "8842")).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "不粘炒锅 32cm".equals(((TextView) good.findViewById(R.id.products_title_tv)).getText().toString());
            }
        });
        CustomVideoView video = fragment(good, StoreGoodsDetails.class).getView().findViewById(R.id.videoview);
        video.releasePlayer(); // the player is shared (static): none left from an earlier test
        video.getChildAt(2).performClick(); // play: the player starts preparing
        video.getChildAt(0).performClick(); // a tap on the picture shows the play key again
        video.getChildAt(2).performClick(); // play again, still loading
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(CustomVideoView.player).getState());
        video.getChildAt(3).performClick(); // full screen, still loading
        // The full-screen screen is built from the intent the details screen started for a result,
        // so it receives the same path and size extras.
        FullScreenVideoViewActivity full = Robolectric.buildActivity(FullScreenVideoViewActivity.class,
                shadowOf(good).getNextStartedActivityForResult().intent).setup().get();
        ((CustomVideoView) full.findViewById(R.id.videoview)).onSurfaceTextureAvailable(new SurfaceTexture(0), 100, 100);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(CustomVideoView.player).getState());
        // Advancing 1000 ms passes the preparation delay. STARTED then shows that the repeated
        // play tap and the full-screen tap, both made while loading, still lead to playback.
        idleFor(1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(CustomVideoView.player).getState());
    }

    @Test
    public void sharePageCopiesTheLinkMakesTheQrCodeAndSharesToAPlatform() throws Exception {
        logIn();
        HashSet<ShopCartModel.GoodsModel> goods = new HashSet<ShopCartModel.GoodsModel>();
        // GoodsModel is an inner class of ShopCartModel, so an outer instance is needed to create
        // it.
        ShopCartModel.GoodsModel g = new ShopCartModel().new GoodsModel();
        g.product_id = "8842";
        g.name = "不粘炒锅 32cm";
        g.image = "https://img.shop.example/p/8842-1.jpg";
        goods.add(g);
        final CustomShareActivity page = Robolectric.buildActivity(CustomShareActivity.class,
                new Intent().putExtra("shareModel", (Serializable) goods)).setup().get();
        // The link key copies the good's share URL to the clipboard and shows the confirmation
        // toast.
        page.findViewById(R.id.iv_link).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://img.shop.example/wap/product/share/8842.html", clip.getText().toString());
        assertEquals("复制成功，可以发给朋友们了！", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.iv_weixin).performClick();
        Intent shared = sharedIntent(page);
        assertEquals("示例商城", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start of the text is compared, so anything after "userId=1001&" is left
        // unchecked; the text is also the assertion message, so a failure prints it.
        assertTrue(text, text.startsWith("不粘炒锅 32cm http://img.shop.example/wap/product/share/8842.html?id=&flag=4&userId=1001&"));

        // The download folder is created first because the wait below counts the files in it and
        // expects exactly one, named with the "qr_" prefix.
        new File(FileUtil.FILE_MY_DOWN_IMG).mkdirs();
        page.findViewById(R.id.iv_qrcode).performClick();
        // The description counts the goods in the shared set, here the single model built above.
        assertEquals("分享了购物车里的1个宝贝", ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());
        final File dir = new File(FileUtil.FILE_MY_DOWN_IMG);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                String[] qr = dir.list();
                return qr != null && qr.length == 1 && qr[0].startsWith("qr_");
            }
        });
    }

    /**
     * Returns the first attached fragment of the given type. If none is attached it throws
     * AssertionError, so the test fails with the type's name instead of a NullPointerException.
     */
    private static <T extends Fragment> T fragment(GoodsDetailsActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Counts only the wrapped adapter's items, so the header and footer views that
     * HeaderViewListAdapter adds are left out of the row count.
     */
    private static int rows(android.view.View fragmentView) {
        ListView lv = fragmentView.findViewById(R.id.discuss_list_lv);
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * findViewById is generic, so the result is returned as a Button without a cast; the caller
     * must pass the id of a button.
     */
    private static Button button(Fragment f, int id) {
        return f.getView().findViewById(id);
    }
}
