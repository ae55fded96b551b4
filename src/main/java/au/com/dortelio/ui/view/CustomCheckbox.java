/*
 * Keeps its own reference to the checked-change listener so it can be detached and put back around
 * a silent state change.
 */
package au.com.dortelio.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/** The app's check box; it can be set without telling its listener. */
public class CustomCheckbox extends AppCompatCheckBox {
    private OnCheckedChangeListener listener;

    public CustomCheckbox(Context context) {
        super(context);
    }

    public CustomCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Sets the box; with notify false its listener is not told. */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            // With notify true this is an ordinary setChecked, and the listener fires if the state
            // changes.
            setChecked(checked);
            return;
        }
        // The superclass setter is used so the kept listener reference stays as it was and can be
        // put back after the change.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
