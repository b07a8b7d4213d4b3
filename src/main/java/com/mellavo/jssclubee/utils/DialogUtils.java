/*
 * Shows a centered, non-cancelable confirmation dialog with a message and two labeled buttons,
 * reporting the user's choice through a two-method callback. The static builder needs no instance
 * and returns the dialog already on screen.
 */
package com.mellavo.jssclubee.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mellavo.jssclubee.R;

public class DialogUtils {

    /**
     * cancel() fires when the cancel text is tapped and succeed() when the ok text is tapped, each
     * just before the dialog closes.
     */
    public interface OnClickListener {
        void cancel();
        void succeed();
    }

    private DialogUtils.OnClickListener onClickListener;

    public static AlertDialog alertDialog(Context mContext, String content, String cancel, String ok, final DialogUtils.OnClickListener onClickListener) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext,R.style.ShowImageDialog).create();
        // With both turned off, back presses and outside taps are ignored, so the dialog closes
        // only through its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(LayoutInflater.from(mContext).inflate(R.layout.is_cancel, null));
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        // The window is set up after show(); setContentView replaces the view given to setView, so
        // the text views found below come from that content.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(null);
        dialog.getWindow().setContentView(R.layout.is_cancel);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView text = (TextView) dialog.findViewById(R.id.tv_title);
        TextView text_cancel = (TextView) dialog.findViewById(R.id.text_cancel);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
        text_cancel.setText(cancel);
        tv_ok.setText(ok);
        text.setText(content);
        text_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's callback runs first, then the dialog is dismissed.
                onClickListener.cancel();
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickListener.succeed();
                dialog.dismiss();
            }
        });
        // The dialog is returned already showing, so callers can keep it to dismiss it themselves.
        return dialog;
    }

    public void setOnClickListener(DialogUtils.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
