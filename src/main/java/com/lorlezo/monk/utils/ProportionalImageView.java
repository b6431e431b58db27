/*
 * Image view that sets its height from the drawable's aspect ratio at the width the parent offers.
 */
package com.lorlezo.monk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ProportionalImageView extends AppCompatImageView {

    public ProportionalImageView(Context context) {
        super(context);
    }

    public ProportionalImageView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public ProportionalImageView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // Takes the spec's size whatever its mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Multiplied before dividing so integer division loses less: a 200x100 drawable at
            // width 540 gives 100*540/200 = 270.
            int height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
            setMeasuredDimension(width, height);
        }else{
            // Without a drawable the normal ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
