// Stand-in for navasmdc MaterialDesign (com.gc.materialdesign), which no registry here serves:
// a plain text button, not focusable so that a list row holding it still takes row clicks.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
    }
}
