/*
 * Provides one-line helpers that show a toast built from a custom layout, centred on screen. Each
 * show overload funnels through makeToast, which inflates the layout with the application context
 * from Utils, so no activity is needed.
 */
package com.meltatec.sdk.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.R;

public class AceToast {

    public static Toast makeToast(CharSequence s, int duration) {
        // The empty text is never displayed, because the custom view set below replaces the
        // default toast view.
        Toast toast = Toast.makeText(Utils.getApp(), "", duration);
        LayoutInflater inflater = (LayoutInflater) Utils.getApp().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.m_layout_ace_toast, null);
        TextView textView = layout.findViewById(R.id.tv_content);
        textView.setText(s);
        toast.setView(layout);
        // The offsets passed here are in pixels from the centre, -1 on each axis.
        toast.setGravity(Gravity.CENTER, -1, -1);
        return toast;
    }

    public static void show(@StringRes int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence s) {
        show(s, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence s, int duration) {
        makeToast(s, duration).show();
    }

    public static void show(@StringRes int resId, int duration) {
        makeToast(Utils.getApp().getString(resId), duration).show();
    }
}
