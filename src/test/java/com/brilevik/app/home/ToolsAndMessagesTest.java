/*
 * Robolectric tests for the marketing-tools list, the "my tools" product and poster lists, the
 * tool share-details screen and the message list and detail. They edit backend records through
 * record(...) and check the intents, dialogs and toasts the activities produce. One test keeps a
 * poster picture download open on a local ServerSocket that never answers, to show that leaving
 * the screen closes the loading dialog while the fetch is still under way.
 */
package com.brilevik.app.home;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevik.app.activity.custom.ClientManageActivity;
import com.brilevik.app.activity.custom.GongJuDetailShareActivity;
import com.brilevik.app.activity.custom.WoDeGongJuActivity;
import com.brilevik.app.activity.custom.WoDeXiaoXiActivity;
import com.brilevik.app.activity.custom.WoDeXiaoXiDetailActivity;
import com.brilevik.app.activity.custom.YingXiaoGongJuActivity;
import com.brilevik.app.fragment.GongJuHaiBaoFragment;
import com.brilevik.app.model.GongZuoJiHuaModel;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolsAndMessagesTest extends HomeCase {

    @Test
    public void marketingToolsListThePlansNewestFirstAndOpenTheirScreens() throws Exception {
        logIn();
        YingXiaoGongJuActivity tools = Robolectric.buildActivity(YingXiaoGongJuActivity.class).setup().get();
        RecyclerView plans = tools.findViewById(R.id.ahedy_rv);
        // Row 1 opens the plan whose jihuaid is 702, started for a result with ACTIVITY_TYPE 1.
        // The holder at position 3, after the three plan rows, is the footer checked next.
        waitAndTap(plans, 3, 1);
        assertFalse(plans.findViewHolderForAdapterPosition(3).itemView.isShown()); // the list ends here: no "正在加载..."
        Intent edit = shadowOf(tools).getNextStartedActivityForResult().intent;
        assertEquals(1, edit.getIntExtra("ACTIVITY_TYPE", -1));
        assertEquals("702", ((GongZuoJiHuaModel) edit.getSerializableExtra("DATA_MODEL")).jihuaid);
        tools.findViewById(R.id.tv_wdgj).performClick();
        // startedClass is compared with a simple class name, not a fully qualified one.
        assertEquals("WoDeGongJuActivity", startedClass(tools));
        tools.findViewById(R.id.tv_khfz).performClick();
        assertEquals("FenZuLieBiaoActivity", startedClass(tools));
    }

    @Test
    public void myToolsListProductsAndPostersThatOpenTheirShareDetails() throws Exception {
        logIn();
        WoDeGongJuActivity mine = Robolectric.buildActivity(WoDeGongJuActivity.class).setup().get();
        final ListView products = mine.findViewById(R.id.ahedy_lv);
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // With footer views the ListView's adapter count includes them, so two products
                // and, for example, one footer give 3.
                return products.getAdapter() != null && products.getAdapter().getCount() == 2 + products.getFooterViewsCount();
            }
        });
        // The clicked position is expected to carry product 802. A type of 0 is also what
        // getIntExtra returns when the extra is absent, so a missing type passes this check as
        // well.
        products.performItemClick(null, 1, 1);
        Intent product = shadowOf(mine).getNextStartedActivity();
        assertEquals("802", product.getStringExtra("product_id"));
        assertEquals(0, product.getIntExtra("type", 0));

        mine.findViewById(R.id.tv_haibao).performClick();
        idleFor(100);
        // Index 1 relies on the poster fragment being the second fragment added to the manager,
        // after the products one.
        GongJuHaiBaoFragment posters = (GongJuHaiBaoFragment) mine.getSupportFragmentManager().getFragments().get(1);
        // Poster row 2 is expected to open the share details for 903, with type 1.
        waitAndTap((RecyclerView) posters.getView().findViewById(R.id.ahedy_rv), 3, 2);
        Intent poster = shadowOf(mine).getNextStartedActivity();
        assertEquals(GongJuDetailShareActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("903", poster.getStringExtra("product_id"));
        assertEquals(1, poster.getIntExtra("type", 0));
    }

    @Test
    public void toolDetailsShareAPosterAsASavedPictureToItsPlatformAndAProductAsItsLink() throws Exception {
        logIn();
        // A 40×30 PNG is written to the cache folder and the 901 poster record points at its file
        // URI, so the picture loads from disk and the shared stream can be decoded back into a
        // bitmap.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "901.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        record("haibao", "haibao_id", "901").addProperty("haibao_url", Uri.fromFile(png).toString());
        // The package is installed in the shadow package manager so that the share can target it;
        // the started intent's package is checked to be that package.
        install("com.tencent.mm");
        final GongJuDetailShareActivity poster = Robolectric.buildActivity(GongJuDetailShareActivity.class,
                new Intent().putExtra("product_id", "901").putExtra("type", 1).putExtra("title", "中秋海报")).setup().get();
        shareWhenLoaded(poster, R.id.custom_share_pengyouquan);
        Intent picture = shadowOf(poster).getNextStartedActivity();
        assertEquals("com.tencent.mm", picture.getPackage());
        assertEquals("image/*", picture.getType());
        Uri saved = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must come through the app's FileProvider authority, and decodeStream
        // returning non-null shows that the saved file is a readable picture.
        assertEquals("com.brilevik.app.fileprovider", saved.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(poster.getContentResolver().openInputStream(saved)));
        // The subject differs from the "title" extra given in the intent, so its value comes from
        // somewhere other than that extra.
        assertEquals("中秋快乐", picture.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without a "type" extra, detail 801 shares as a plain-text link made of its description
        // and its page URL.
        GongJuDetailShareActivity product = Robolectric.buildActivity(GongJuDetailShareActivity.class,
                new Intent().putExtra("product_id", "801")).setup().get();
        shareWhenLoaded(product, R.id.custom_share_qq);
        Intent link = sharedIntent(product);
        assertEquals("text/plain", link.getType());
        assertEquals("稳健理财，随心配置 https://h5.app.example/cp/801.html", link.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void leavingAPosterWhosePictureIsOnItsWayClosesItsLoadingPrompt() throws Exception {
        logIn();
        // Port 0 takes any free port and the backlog is 1. The 10 s timeout makes accept fail
        // instead of hanging if the app never connects.
        ServerSocket pictures = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        pictures.setSoTimeout(10000);
        record("haibao", "haibao_id", "901").addProperty("haibao_url",
                "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + pictures.getLocalPort() + "/901.png");
        ActivityController<GongJuDetailShareActivity> poster = Robolectric.buildActivity(GongJuDetailShareActivity.class,
                new Intent().putExtra("product_id", "901").putExtra("type", 1)).setup();
        idleUntilAnswered();
        poster.get().findViewById(R.id.custom_share_weixin).performClick();
        // accept returns once the app has connected; no response is ever written, so the download
        // stays pending while the dialog is checked.
        Socket onItsWay = pictures.accept();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Pausing and stopping stands in for leaving the screen; the loading dialog must be closed
        // at this point even though the fetch has not ended.
        poster.pause().stop();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Closing both sockets makes the pending fetch fail, and the single toast the wait expects
        // shows that the fetch has come to an end.
        onItsWay.close();
        pictures.close();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() == 1; // the fetch ended
            }
        });
    }

    /**
     * Waits for the detail answer, taps the share key, then waits for any recorded start.
     * peekNextStartedActivity leaves the intent queued, so the caller can still take it with
     * getNextStartedActivity or sharedIntent.
     */
    private static void shareWhenLoaded(final GongJuDetailShareActivity a, final int button) throws Exception {
        idleUntilAnswered();
        a.findViewById(button).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
    }

    @Test
    public void openingAMessageMarksItReadAndShowsItAndAllCanBeMarkedRead() throws Exception {
        logIn();
        // The static flag is cleared first so that seeing it true later proves that opening this
        // message set it.
        ClientManageActivity.ClientManagerRefresh = false;
        WoDeXiaoXiActivity messages = Robolectric.buildActivity(WoDeXiaoXiActivity.class).setup().get();
        RecyclerView rv = messages.findViewById(R.id.ahedy_rv);
        waitAndTap(rv, 3, -1);
        assertEquals("奖励到账", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title)).getText().toString());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals("602", open.getStringExtra("MSG_ID"));
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Opening message 602 must set its status to 1 and raise the refresh flag, while
                // 601 stays unread, so only the opened message is marked.
                return record("messages", "msg_id", "602").get("msg_status").getAsInt() == 1 && ClientManageActivity.ClientManagerRefresh;
            }
        });
        assertEquals(0, record("messages", "msg_id", "601").get("msg_status").getAsInt());

        // The detail screen is built from the very intent the list started, so it receives the
        // same MSG_ID.
        final WoDeXiaoXiDetailActivity detail = Robolectric.buildActivity(WoDeXiaoXiDetailActivity.class, open).setup().get();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "您的周冠军奖励500元已到账。".equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
            }
        });

        // The right-hand bar button marks messages read; the test waits for 601 to turn to 1 and
        // expects 604 to keep status 0.
        messages.findViewById(R.id.nav_right_btn).performClick();
        idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return record("messages", "msg_id", "601").get("msg_status").getAsInt() == 1;
            }
        });
        assertEquals(0, record("messages", "msg_id", "604").get("msg_status").getAsInt());
    }
}
