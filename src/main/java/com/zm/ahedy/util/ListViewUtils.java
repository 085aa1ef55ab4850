/*
 * Smoothly scrolls a ListView back to its first row.
 */
package com.zm.ahedy.util;

import android.widget.ListView;

public class ListViewUtils {

    public static void smoothScrollListViewToTop(ListView listView) {
        listView.smoothScrollToPosition(0);
    }
}
