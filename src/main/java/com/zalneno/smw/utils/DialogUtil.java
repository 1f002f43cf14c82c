/*
 * Small UI helpers for feedback: short and long toasts, a modal progress dialog and a two-button
 * confirmation built in code, each shown at once, with the dialogs returned so the caller can
 * dismiss them.
 */
package com.zalneno.smw.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class DialogUtil {

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** A toast that tells the points just earned, e.g. "注册获得积分 +10". */
    public static void imgtoast(Context context, String text, String points) {
        Toast.makeText(context, text + " +" + points, Toast.LENGTH_LONG).show();
    }

    public static Dialog showProgress(Context context, String text) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        // Not cancelable, so the back key leaves it up; the caller must dismiss the returned
        // dialog when the work ends.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A two-button question. The right button (okText) runs okListener, the left one
     * (cancelText) runs cancelListener; each listener dismisses the dialog itself.
     */
    public static Dialog confirm(Context context, String title, String msg, String cancelText,
            String okText, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        Dialog dialog = new Dialog(context);
        // The window feature has to be requested before setContentView, which comes at the end of
        // this method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp of padding in pixels, e.g. 32 at density 2.0.
        int pad = CommonUtil.dip2px(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        // A null or empty title leaves out the title view, so the message becomes the first line.
        if (title != null && !title.isEmpty()) {
            TextView tvTitle = new TextView(context);
            tvTitle.setText(title);
            tvTitle.setTextSize(18);
            tvTitle.setTextColor(Color.BLACK);
            root.addView(tvTitle);
        }
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        tvMsg.setTextSize(16);
        tvMsg.setTextColor(Color.DKGRAY);
        tvMsg.setPadding(0, pad, 0, pad);
        root.addView(tvMsg);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(cancelText);
        cancel.setOnClickListener(cancelListener);
        Button ok = new Button(context);
        ok.setText(okText);
        ok.setOnClickListener(okListener);
        // Cancel is added before OK and the row is end-aligned, so OK sits rightmost.
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);

        dialog.setContentView(root);
        // Unlike showProgress this dialog stays cancelable, so the back key can close it without
        // either listener running.
        dialog.show();
        return dialog;
    }
}
