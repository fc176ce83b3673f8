package com.Alsavo.fxw.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu laid over the screen: show() slides the menu view in from its side over a
 * dimmed background, dismiss() or a tap on the background slides it out.
 */
public class XCSlideView extends FrameLayout {

    public enum Positon {
        LEFT, RIGHT
    }

    private static final int DURATION = 300;

    private Positon positon;
    private View menu_view;
    private int menu_width;
    private boolean is_show;

    private XCSlideView(Context context, Positon positon) {
        super(context);
        this.positon = positon;
        setBackgroundColor(0x66000000);
        setVisibility(View.GONE);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static XCSlideView create(Activity activity, Positon positon) {
        return new XCSlideView(activity, positon);
    }

    /**
     * Puts the menu view on this panel and the panel over the activity's content.
     */
    public void setMenuView(Activity activity, View view) {
        menu_view = view;
        // Taps on the menu itself must not reach the background, which closes the panel.
        menu_view.setClickable(true);
        int gravity = positon == Positon.LEFT ? Gravity.LEFT : Gravity.RIGHT;
        addView(menu_view, new LayoutParams(menu_width, LayoutParams.MATCH_PARENT, gravity));
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuWidth(int width) {
        menu_width = width;
        menu_view.getLayoutParams().width = width;
        menu_view.requestLayout();
    }

    public boolean isShow() {
        return is_show;
    }

    public void show() {
        is_show = true;
        setVisibility(View.VISIBLE);
        menu_view.setTranslationX(hiddenOffset());
        menu_view.animate().translationX(0).setDuration(DURATION);
    }

    public void dismiss() {
        is_show = false;
        menu_view.animate().translationX(hiddenOffset()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // A show() during the slide-out cancels this animation, which still ends it.
                if (!is_show) {
                    setVisibility(View.GONE);
                }
            }
        });
    }

    private int hiddenOffset() {
        return positon == Positon.LEFT ? -menu_width : menu_width;
    }
}
