package com.brilevik.app.host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup for MainFrame (a TabActivity): Robolectric's own shadows of TabActivity, TabHost and
 * TabSpec start no tab activity. These empty ones replace them, so the real TabHost and
 * LocalActivityManager start each tab's activity inside @android:id/tabcontent.
 */
public final class TabShadows {

    private TabShadows() {
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
