/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to CustomTextView,
 * so it looks and acts exactly as that class does.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The app's text view used for buttons and tappable labels. */
public class CustomClickTextView extends CustomTextView {
    public CustomClickTextView(Context context) {
        super(context);
    }

    public CustomClickTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomClickTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
