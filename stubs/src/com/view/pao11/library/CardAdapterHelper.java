// Stand-in for the card gallery library's CardAdapterHelper (com.view.pao11.library, not served by
// any Maven registry): sizes each card so that it and its side margins fill the list's width, so
// exactly one card shows, centred.
package com.view.pao11.library;

import android.view.View;
import android.view.ViewGroup;

public class CardAdapterHelper {

    private static final int MARGIN_DP = 30;

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.width = parent.getWidth() - 2 * margin(itemView);
        itemView.setLayoutParams(lp);
    }

    public void onBindViewHolder(View itemView, int position, int itemCount) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
        lp.leftMargin = lp.rightMargin = margin(itemView);
        itemView.setLayoutParams(lp);
    }

    private static int margin(View view) {
        return (int) (MARGIN_DP * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
