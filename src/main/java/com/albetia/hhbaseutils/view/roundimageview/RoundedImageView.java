/*
 * Clips the image to the view's full bounds with 5 dp corner radii, then lets ImageView draw
 * inside that clip.
 */
package com.albetia.hhbaseutils.view.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.albetia.hhbaseutils.HHDensityUtils;

/** ImageView that shows its picture clipped to a rectangle with rounded (5 dp) corners. */
public class RoundedImageView extends ImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted once to pixels; the same radius is used for the x and y axes of every corner.
        radius = HHDensityUtils.dip2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Rebuilt on every draw, so the clip follows any change in the view's size.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.save();
        // The clip holds only between save and restore, so only this view's image is rounded.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
