/*
 * Shows a long Snackbar in the given view with an accent background and centred white text sized
 * from a dimension resource.
 */
package com.quamerel.pro.appgame.util;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quamerel.pro.appgame.R;

public class SnackbarHelper {

    public static void showSnackbar (Context context, String msg, View coordinatorLayout) {
        Snackbar snackbar = Snackbar.make (coordinatorLayout, msg, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        // snackbar_text is the design library's id for the message TextView inside the Snackbar
        // view.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        // getDimension already returns pixels, so the size is set in px to avoid scaling it twice.
        textView.setTextSize (TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.snackbar_text_size));
        textView.setGravity (Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }
}
