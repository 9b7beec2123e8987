/* Small working replacement for the JellyToggleButton library, which no registry here serves: a checkable toggle. */
package com.nightonke.jellytogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class JellyToggleButton extends Switch {
    public JellyToggleButton(Context context) {
        super(context);
    }

    public JellyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
