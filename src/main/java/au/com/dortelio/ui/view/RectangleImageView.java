/*
 * Lets the superclass measure first, then keeps that width and replaces the height with width
 * times aspectRatio, rounded. For example, width 300 with ratio 0.75 gives height 225.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height is its width times aspectRatio (1 gives a square). */
public class RectangleImageView extends AppCompatImageView {
    /**
     * Public and read only in onMeasure, so a change shows after the next layout pass.
     */
    public float aspectRatio = 1f;

    public RectangleImageView(Context context) {
        super(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // heightMeasureSpec is not consulted here, so the parent's height limit does not cap the
        // result.
        setMeasuredDimension(width, Math.round(width * aspectRatio));
    }
}
