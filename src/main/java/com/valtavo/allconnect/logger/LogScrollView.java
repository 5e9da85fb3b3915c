package com.valtavo.allconnect.logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView around a log text view that can jump to its last line: scrollToBottom glides there,
 * scrollToEnd goes there at once.
 */
public class LogScrollView extends ScrollView {

    public LogScrollView(Context context) {
        super(context);
    }

    public LogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LogScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scroll position that shows the bottom of the content, 0 while the content fits the view.
     */
    private int getEndScrollY() {
        // No child means nothing to scroll past.
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(getChildCount() - 1);
        // Example: child bottom 1200, bottom padding 16, view height 800 gives 416; content
        // shorter than the view gives 0.
        return Math.max(0, child.getBottom() + getPaddingBottom() - getHeight());
    }

    public void scrollToBottom() {
        smoothScrollTo(0, getEndScrollY());
    }

    public void scrollToEnd() {
        scrollTo(0, getEndScrollY());
    }
}
