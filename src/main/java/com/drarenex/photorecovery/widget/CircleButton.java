/*
 * Gives the button its own oval GradientDrawable background with a pressed color and a default
 * color, plus white text with no forced capitals.
 */
package com.drarenex.photorecovery.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round button: a blue disc, darker while pressed, with white text.
 */
public class CircleButton extends Button {

    public CircleButton(Context context) {
        // Chains to the attrs constructor, so the styling is set up in one place.
        this(context, null);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        // The states are matched in order and the empty set matches every state, so the pressed
        // entry must come first.
        disc.setColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{0xFF0A4BA8, 0xFF0F68E9}));
        setBackground(disc);
        setTextColor(Color.WHITE);
        setAllCaps(false);
    }
}
