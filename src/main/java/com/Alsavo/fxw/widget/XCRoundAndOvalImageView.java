/*
 * ImageView that clips its drawing to a circle or a rounded rectangle. The setters change the type
 * or radius and call invalidate, so the next onDraw rebuilds the clip path from the current size.
 * Any type other than 0 draws the rounded corners.
 */
package com.Alsavo.fxw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture as a circle (type 0, the default) or with rounded
 * corners of the round radius (type 1).
 */
public class XCRoundAndOvalImageView extends ImageView {

    private static final int TYPE_CIRCLE = 0;

    private int type = TYPE_CIRCLE;
    /**
     * Used only for rounded corners; 0, its initial value, gives square corners.
     */
    private int round_radius;
    private Path clip_path = new Path();
    private RectF rect = new RectF();

    public XCRoundAndOvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setRoundRadius(int round_radius) {
        this.round_radius = round_radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The path is rebuilt on every draw, so changes in size and type take effect at once.
        clip_path.reset();
        if (type == TYPE_CIRCLE) {
            // Radius is half the shorter side: a 200x100 view gets a circle of radius 50 centred
            // at (100, 50).
            clip_path.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, width, height);
            clip_path.addRoundRect(rect, round_radius, round_radius, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(clip_path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
