/*
 * The layout reads the hardware canvas's maximum bitmap width and height into the static
 * TextureLimits fields, then turns drawing off again.
 */
package com.mivorio.dev221180.app653354;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// Responsible for looking at Canvas and determining manximum size of bitmap that can be displayed
public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout normally skips onDraw, so drawing is enabled here to get a canvas to probe.
        setWillNotDraw(false);
    }
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super( context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw (Canvas canvas){
        super.onDraw(canvas);
        // These getters need API 14, and only a hardware-accelerated canvas gives the texture
        // limit; otherwise the limits stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }
        setWillNotDraw(true);
    }
}
