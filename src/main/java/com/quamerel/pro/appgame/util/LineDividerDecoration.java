/*
 * Draws a line divider under each visible RecyclerView row except the last, spanning the parent
 * width minus left and right insets given in pixels.
 */
package com.quamerel.pro.appgame.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quamerel.pro.appgame.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int leftInset = 0;
    private int rightInset = 0;

    public LineDividerDecoration(Context context, int leftInset, int rightInset) {
        divider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    /**
     * onDrawOver paints after the rows, so the divider sits on top of their content; no item
     * offsets are added to make room for it.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = leftInset;
        int right = parent.getWidth() - rightInset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            boolean isLastItem = false;
            // The last attached child gets no divider; that is the last visible row, not
            // necessarily the last adapter item.
            if (i == childCount - 1) {
                isLastItem = true;
            }
            View child = parent.getChildAt(i);
            if (!isLastItem) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
