// Stand-in for navasmdc MaterialDesign (com.gc.materialdesign), which no registry here serves:
// a check box whose OnCheckListener hears a user's tap (not setChecked); a disabled box ignores taps.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox {
    private OnCheckListener listener;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }

    public void setOncheckListener(OnCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onCheck(isChecked());
        }
        return handled;
    }

    public interface OnCheckListener {
        void onCheck(boolean check);
    }
}
