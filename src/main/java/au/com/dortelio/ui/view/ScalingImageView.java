/*
 * Refines the superclass measurement only when a drawable with a real size is set and the height
 * is not fixed. The width chosen by super is kept, and the height is scaled to match the image's
 * shape.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that takes its full width and, unless its height is fixed by the layout, a height
 * that keeps the shape of its image.
 */
public class ScalingImageView extends AppCompatImageView {
    public ScalingImageView(Context context) {
        super(context);
    }

    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // With no drawable, or an EXACTLY height, the measurement from super stands unchanged.
        if (drawable == null || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size reports -1, as a plain colour does, and would divide
        // by zero or give a negative height.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        // Integer maths, truncating. Width 1080 with a 400x300 image gives 1080*300/400 = 810.
        int height = width * drawableHeight / drawableWidth;
        // resolveSize caps the height at an AT_MOST limit and uses it as is when the height is
        // unspecified.
        setMeasuredDimension(width, View.resolveSize(height, heightMeasureSpec));
    }
}
