/*
 * Builds a focusable popup whose content is a vertical LinearLayout of centred text rows, one per
 * item, and show displays it as a drop-down below the anchor given at construction. Each row's
 * click handler carries its index in items. The handler reads the listener at click time, so the
 * listener may be set after the menu is built.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilevik.app.util.ScreenUtil;

/**
 * 下拉菜单：在anchor下方列出各项文字，点击某项回调其位置。
 */
public class RightNavPopupMenu extends PopupWindow {

    private final View anchor;
    private OnPopupItemClickListener onPopupItemClickListener;

    public interface OnPopupItemClickListener {
        void onItemClick(int position);
    }

    public RightNavPopupMenu(Context context, View anchor, String[] items) {
        super(new LinearLayout(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        // With a background set and outside touch enabled, a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        LinearLayout content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.VERTICAL);
        // Row padding: 20 dp horizontally and 10 dp vertically, converted to pixels.
        int padH = ScreenUtil.dip2px(context, 20);
        int padV = ScreenUtil.dip2px(context, 10);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(15);
            item.setTextColor(0xFF333333);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padH, padV, padH, padV);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click does not dismiss the popup, and nothing happens when no listener is
                    // set.
                    if (onPopupItemClickListener != null) {
                        onPopupItemClickListener.onItemClick(position);
                    }
                }
            });
            // Each row fills the popup's width, so the whole band is clickable, not just its text.
            content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        onPopupItemClickListener = listener;
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
