package au.com.dortelio.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A drawing surface that records finger strokes as a signature. The strokes are kept on a
 * transparent bitmap; getSignatureBitmap gives them on a white background.
 */
public class SignaturePad extends View {
    /** Told when a stroke is finished and when the pad is cleared. */
    public interface OnSignedListener {
        default void onSigned() {
        }

        default void onClear() {
        }
    }

    private static final float STROKE_WIDTH_DP = 3f;

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path stroke = new Path();
    private Bitmap signature;
    private Canvas signatureCanvas;
    private float lastX;
    private float lastY;
    private boolean empty = true;
    private OnSignedListener onSignedListener;

    public SignaturePad(Context context) {
        super(context);
        init();
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignaturePad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.onSignedListener = listener;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void clear() {
        stroke.reset();
        if (signature != null) {
            signature.eraseColor(Color.TRANSPARENT);
        }
        empty = true;
        invalidate();
        if (onSignedListener != null) {
            onSignedListener.onClear();
        }
    }

    /** The signature as drawn, on a white background, the size of the pad. */
    public Bitmap getSignatureBitmap() {
        Bitmap result = signature != null
                ? Bitmap.createBitmap(signature.getWidth(), signature.getHeight(), Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (signature != null) {
            canvas.drawBitmap(signature, 0, 0, bitmapPaint);
        }
        return result;
    }

    /** Shows a signature saved earlier, scaled to fill the pad, in place of what was drawn. */
    void setSignatureBitmap(Bitmap bitmap) {
        stroke.reset();
        if (signature == null) {
            signature = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            signatureCanvas = new Canvas(signature);
        } else {
            signature.eraseColor(Color.TRANSPARENT);
            signatureCanvas.drawBitmap(bitmap, null,
                    new Rect(0, 0, signature.getWidth(), signature.getHeight()), bitmapPaint);
        }
        empty = false;
        invalidate();
        if (onSignedListener != null) {
            onSignedListener.onSigned();
        }
    }

    /** Gives the stroke bitmap the pad's new size, keeping what it holds, scaled to fit. */
    private void resizeSignature(int width, int height) {
        Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resized);
        if (signature != null) {
            canvas.drawBitmap(signature, null, new Rect(0, 0, width, height), bitmapPaint);
        }
        signature = resized;
        signatureCanvas = canvas;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            resizeSignature(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (signature != null) {
            canvas.drawBitmap(signature, 0, 0, bitmapPaint);
        }
        canvas.drawPath(stroke, strokePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                stroke.reset();
                stroke.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                stroke.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                stroke.lineTo(x, y);
                // A tap with no movement still leaves a dot.
                stroke.addCircle(x, y, 0.1f, Path.Direction.CW);
                finishStroke();
                break;
            case MotionEvent.ACTION_CANCEL:
                finishStroke();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void finishStroke() {
        signatureCanvas.drawPath(stroke, strokePaint);
        stroke.reset();
        empty = false;
        getParent().requestDisallowInterceptTouchEvent(false);
        if (onSignedListener != null) {
            onSignedListener.onSigned();
        }
    }
}
