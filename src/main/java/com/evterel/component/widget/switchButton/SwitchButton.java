/*
 * Toggle switch for XML layouts that adds nothing to SwitchCompat. It exposes only the
 * two-argument inflation constructor.
 */
package com.evterel.component.widget.switchButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
