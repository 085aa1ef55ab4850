/*
 * ScrollView that passes each onScrollChanged to one optional listener after the superclass has
 * handled it, and works out whether its single child's bottom edge has come into view.
 */
package com.brilevik.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change and can tell whether it has reached the bottom.
 */
public class CustomScrollView extends ScrollView {

    /**
     * One listener only; setting another replaces it, and null stops the reports.
     */
    private ScrollViewListener scrollViewListener;

    public interface ScrollViewListener {
        void onScrollChanged1(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * True when the content's last pixel is on screen.
     */
    public boolean isScrollToBottom() {
        // With no child the answer is false. Example: scrollY 500, height 800, bottom padding 0
        // and child bottom 1300 give 1300 >= 1300, so true.
        return getChildCount() > 0
                && getScrollY() + getHeight() - getPaddingBottom() >= getChildAt(0).getBottom();
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged1(this, x, y, oldx, oldy);
        }
    }
}
