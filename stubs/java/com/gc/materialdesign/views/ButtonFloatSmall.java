// Stand-in for navasmdc MaterialDesign (com.gc.materialdesign), which no registry here serves:
// a small view holding one icon ImageView.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ButtonFloatSmall extends FrameLayout {
    private final ImageView icon;

    public ButtonFloatSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDrawableIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public ImageView getIcon() {
        return icon;
    }
}
