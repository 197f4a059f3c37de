/*
 * Keeps the first child of a content view as tall as the visible part of the window.
 * assistActivity attaches a global-layout listener to that child. On each layout pass, the
 * listener measures the visible display frame and, only when its height has changed, sets that
 * height on the child and requests a new layout.
 */
package net.alnono.jyf.app.lc.Util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** 软键盘弹出、收起时，让内容视图的子视图保持窗口可见部分的高度 */
public class AndroidBug54971Workaround {

    private final View mChildOfContent;
    private int usableHeightPrevious;

    /**
     * The new object is not kept anywhere; the registered listener holds the only reference, which
     * keeps it alive as long as the view tree observer does.
     */
    public static void assistActivity(View content) {
        new AndroidBug54971Workaround(content);
    }

    private AndroidBug54971Workaround(View content) {
        // content must be a ViewGroup with at least one child, or the cast or the calls on the
        // child fail.
        mChildOfContent = ((ViewGroup) content).getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // For example, a visible frame from top 72 to bottom 1848 gives 1776 pixels; a keyboard
        // that covers the lower part makes bottom, and so this height, smaller.
        int usableHeightNow = r.bottom - r.top;
        // Resizing only on a change stops each requestLayout from setting off another layout pass
        // and call here without end. usableHeightPrevious starts at 0, so the first pass always
        // sets the height.
        if (usableHeightNow != usableHeightPrevious) {
            mChildOfContent.getLayoutParams().height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
