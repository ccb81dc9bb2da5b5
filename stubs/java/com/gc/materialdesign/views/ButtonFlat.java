// Stand-in for navasmdc MaterialDesign (com.gc.materialdesign), which no registry here serves:
// a plain text button.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ButtonFlat extends Button {

    public ButtonFlat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
