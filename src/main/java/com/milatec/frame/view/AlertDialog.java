/*
 * Builds a confirmation dialog in code: a vertical white layout holding a title, a message and a
 * row of two equal-width buttons. builder() must run first, because every setter and show() use
 * the views and the dialog it creates. Both buttons start hidden and appear only once they are
 * given text and a listener. A click dismisses the dialog before running that listener.
 */
package com.milatec.frame.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 提示框：标题、内容、确认和取消两个按钮，点按钮关闭并执行其监听 */
public class AlertDialog {

    private final Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private TextView btn_pos;
    private TextView btn_neg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // Converts 15 density-independent pixels to pixels; at a density of 2.0 this gives 30.
        int padding = (int) (15 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        txt_title = new TextView(context);
        txt_title.setTextSize(18);
        txt_title.setTextColor(Color.BLACK);
        txt_title.setGravity(Gravity.CENTER);
        txt_title.setPadding(padding, padding, padding, 0);
        layout.addView(txt_title);
        txt_msg = new TextView(context);
        txt_msg.setTextSize(16);
        txt_msg.setTextColor(Color.DKGRAY);
        txt_msg.setGravity(Gravity.CENTER);
        txt_msg.setPadding(padding, padding, padding, padding);
        layout.addView(txt_msg);
        LinearLayout buttons = new LinearLayout(context);
        // The negative button is added first, so it sits on the left and the positive button on
        // the right.
        btn_neg = button(buttons, padding);
        btn_pos = button(buttons, padding);
        layout.addView(buttons);

        dialog = new Dialog(context);
        // Must come before setContentView, because window features can only be requested before
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // A transparent window background lets only the white layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    private TextView button(LinearLayout parent, int padding) {
        TextView button = new TextView(context);
        button.setTextSize(16);
        button.setTextColor(0xFF037BFF);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        // Zero width with weight 1 gives each visible button an equal share of the row; a gone
        // button takes no space, so a lone button fills the whole row.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setVisibility(View.GONE);
        return button;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btn_neg, text, listener);
        return this;
    }

    private void bind(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the dialog closes even if the listener throws.
                dialog.dismiss();
                listener.onClick(v);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
