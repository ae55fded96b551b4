/*
 * Stacks a hint TextView and a SignaturePad in a FrameLayout and relays the pad's events to one
 * outside listener. It adds two things to the pad: the hint hides on a signed event and returns on
 * clear, and the signed event that comes right after a stroke's start is swallowed. setSignature
 * loads a saved image into the same pad through Glide.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.gcacace.signaturepad.views.SignaturePad;

/**
 * A signature box: a SignaturePad that records the finger strokes, with a hint shown over it while
 * nothing is signed.
 */
public class SignatureView extends FrameLayout {
    private final SignaturePad signaturePad;
    private final TextView hintView;
    /**
     * Optional. While null, pad events still update the hint and touchDown.
     */
    private SignaturePad.OnSignedListener signedListener;
    /** The pad reports each touch-down as signed too; only a stroke's moves count as signing. */
    private boolean touchDown;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hintView = new TextView(context);
        hintView.setTextColor(Color.GRAY);
        // The hint is added first and the pad second, so the pad lies on top and receives every
        // touch.
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        signaturePad = new SignaturePad(context, null);
        addView(signaturePad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // Marks that the next onSigned belongs to this touch-down.
                touchDown = true;
                if (signedListener != null) {
                    signedListener.onStartSigning();
                }
            }

            @Override
            public void onSigned() {
                hintView.setVisibility(View.GONE);
                // Trace of one stroke: onStartSigning sets touchDown true, and the first onSigned
                // is swallowed and resets the flag. Later onSigned calls pass through. The hint
                // hides on every call, the swallowed one included.
                if (signedListener != null && !touchDown) {
                    signedListener.onSigned();
                }
                touchDown = false;
            }

            @Override
            public void onClear() {
                // Only the hint changes here; touchDown is left as it is.
                hintView.setVisibility(View.VISIBLE);
                if (signedListener != null) {
                    signedListener.onClear();
                }
            }
        });
    }

    /**
     * Given out for direct use. The pad's signed listener is the one set in the constructor, and
     * setSignedListener is the way to hear its events.
     */
    public SignaturePad getSignaturePad() {
        return signaturePad;
    }

    public boolean isEmpty() {
        return signaturePad.isEmpty();
    }

    public void setSignedListener(SignaturePad.OnSignedListener listener) {
        this.signedListener = listener;
    }

    public CharSequence getHint() {
        return hintView.getText();
    }

    public void setHint(CharSequence hint) {
        hintView.setText(hint);
    }

    public void setHint(int resId) {
        hintView.setText(resId);
    }

    /** Loads a signature image saved earlier (its URL) into the pad. */
    public void setSignature(String url) {
        // Glide.with(this) ties the load to this view. The bitmap may arrive after this call
        // returns, so isEmpty can still report the old state just afterwards. A failed load leaves
        // the pad unchanged, since no failure callback is overridden.
        Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                signaturePad.setSignatureBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
