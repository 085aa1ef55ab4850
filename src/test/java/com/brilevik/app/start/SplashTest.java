/*
 * Tests how Splash chooses the next screen and how the guide and the start-picture screen
 * OpenYeNew hand over to it. Splash reads KV flags and the user saved at login: a first run goes
 * to the guide, a changed picture list goes to OpenYeNew, and otherwise it goes to Login or to
 * pattern creation or unlock. seenEarlierToday writes those flags as if the app had already
 * started today. adsIntent builds the picture model the way Splash hands it on. lastPage finds the
 * pager page that holds the visible buttons.
 */
package com.brilevik.app.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brilevik.app.TestBackend;
import com.brilevik.app.activity.main.GuideActivity;
import com.brilevik.app.activity.main.OpenYeNew;
import com.brilevik.app.activity.main.Splash;
import com.brilevik.app.base.BaseApp;
import com.brilevik.app.model.KaiJiYeNewModel;
import com.brilevik.app.model.MobileUser;
import com.brilevik.app.util.GsonUtil;
import com.norleren.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash's routing, the guide and the start pictures (OpenYeNew). */
public class SplashTest extends StartCase {

    @Test
    public void firstRunOpensTheGuide() throws Exception {
        // With an empty KV the guide flag is missing, so Splash starts the guide.
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals("GuideActivity", screen(awaitStarted()));
    }

    @Test
    public void savedLoginOpensPatternCreationThenUnlock() throws Exception {
        loginAs("13800000001", "123456");
        // Clearing the in-memory user forces Splash to restore the login from KV.
        MobileUser.getInstance().clean(); // a new run: the login is read back from KV
        seenEarlierToday();
        Robolectric.buildActivity(Splash.class).setup();
        // There is no pattern yet, so pattern creation comes first; once a pattern is saved, the
        // next start goes to unlock instead.
        assertEquals("CreateGesturePwdActivity", screen(awaitStarted()));

        savePattern(0, 1, 2, 5);
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals("UnlockGesturePwdActivity", screen(awaitStarted()));
    }

    @Test
    public void newStartPicturesShowOnceADay() throws Exception {
        seenEarlierToday();
        // seenEarlierToday saved the picture list before this addition, so the server's list now
        // differs from the saved one and the pictures are shown again today.
        TestBackend.BACKEND.data().getAsJsonObject("kaijiping").getAsJsonArray("pic").add("https://img.app-host.example/kaiji/3.jpg");
        Robolectric.buildActivity(Splash.class).setup();
        Intent ads = awaitStarted();
        assertEquals("OpenYeNew", screen(ads));
        // Three means the server data held two pictures before the one added above.
        assertEquals(3, ((KaiJiYeNewModel) ads.getSerializableExtra("model")).pic.size());

        Robolectric.buildActivity(Splash.class).setup(); // again today: no pictures, and no login yet
        // This start shows no pictures, because showing them saved the new list, and since no one
        // is logged in it goes to Login.
        assertEquals("Login", screen(awaitStarted()));
    }

    @Test
    public void guidesLastPageOpensLoginForANewUser() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide starts the privacy page first, and that intent is drained here.
        started(); // the privacy page
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager_v);
        // Index 2 is the guide's last page. Jumping there without scrolling, then idling 100 ms,
        // lets its views be laid out before the button is searched for.
        pager.setCurrentItem(2, false);
        idleFor(100);
        lastPage(pager, R.id.btn).findViewById(R.id.btn).performClick();
        assertEquals("Login", screen(started()));
        // The default is true, so reading false proves the guide recorded that it was seen.
        assertFalse(BaseApp.mApp.kv.getBoolean("v_1.0_guide", true));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void offlineThePrivacyPageComesWithTheAppAndCanBeAgreedTo() throws Exception {
        // A null active network makes the app offline, so the guide uses the page bundled in the
        // app's assets.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(GuideActivity.class).setup();
        String url = started().getStringExtra("cur_url");
        assertEquals("file:///android_asset/partnerPrivacyH5.html", url);
        // The file-url prefix is removed to get the asset's path, and the page must call
        // webBackOut on the JavaScript interface named demo.
        byte[] page = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length())).readAllBytes();
        assertTrue(new String(page, "UTF-8").contains("onclick=\"demo.webBackOut()\""));
    }

    @Test
    public void draggingPastTheGuideOpensUnlockForAUserWithAPattern() throws Exception {
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        started();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager_v);
        pager.setCurrentItem(2, false);
        pager.beginFakeDrag();
        // Dragging 200 pixels left from the last page leaves the guide, and a user with a pattern
        // goes to unlock.
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        assertEquals("UnlockGesturePwdActivity", screen(started()));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void lastStartPictureButtonsOpenTheLinkOrEnterTheApp() throws Exception {
        loginAs("13800000001", "123456");
        savePattern(0, 1, 2, 5);
        // Two pictures, so the pager's last page has index 1.
        OpenYeNew ads = Robolectric.buildActivity(OpenYeNew.class, adsIntent(2)).setup().get();
        ViewPager pager = (ViewPager) ads.findViewById(R.id.open_pager_v);
        pager.setCurrentItem(1, false);
        idleFor(100);
        View last = lastPage(pager, R.id.ll_click);
        last.findViewById(R.id.tv_click1).performClick();
        Intent link = started();
        assertEquals("AdWebDetail", screen(link));
        assertEquals("了解详情", link.getStringExtra("title"));
        assertEquals("https://api.app-host.example/h5/activity/spring.html", link.getStringExtra("cur_url"));
        // The tv_click4 button on the last page is disabled.
        assertFalse(last.findViewById(R.id.tv_click4).isEnabled());

        // Entering the app leads to unlock because a pattern was saved above.
        last.findViewById(R.id.tv_click3).performClick();
        assertEquals("UnlockGesturePwdActivity", screen(started()));
        assertTrue(ads.isFinishing());
    }

    @Test
    public void aSingleStartPictureEntersTheAppAfterFiveSeconds() throws Exception {
        loginAs("13800000001", "123456");
        OpenYeNew ads = Robolectric.buildActivity(OpenYeNew.class, adsIntent(1)).setup().get();
        // The timer fires between 4.9 and 5.1 seconds. No pattern was saved, so it goes to pattern
        // creation.
        idleFor(4900);
        assertEquals(null, started());
        idleFor(200);
        assertEquals("CreateGesturePwdActivity", screen(started()));
        assertTrue(ads.isFinishing());
    }

    /** the stand-in's start pictures, the first n of them, as Splash hands them on */
    private static Intent adsIntent(int n) {
        // The picture model is parsed from the server's kaijiping JSON with the same Gson helper
        // the app uses.
        KaiJiYeNewModel model = (KaiJiYeNewModel) GsonUtil.json2Object(
                TestBackend.BACKEND.data().get("kaijiping").toString(), KaiJiYeNewModel.class);
        // n must not exceed the number of pictures in the server data, or subList throws.
        model.pic = model.pic.subList(0, n);
        return new Intent(RuntimeEnvironment.getApplication(), OpenYeNew.class).putExtra("model", model);
    }

    /** the pager's page whose view {@code id} is shown: the last page's button row */
    private static View lastPage(ViewPager pager, int id) {
        // Only pages that have been laid out are children, and not always in index order, so the
        // page is found by its visible view rather than by position; each child must contain the
        // id, since findViewById otherwise returns null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) return pager.getChildAt(i);
        }
        throw new AssertionError("no last page");
    }
}
