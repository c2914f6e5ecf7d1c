/*
 * Custom view that draws a row of equal horizontal line segments; the first progress segments are
 * gray and the remaining ones light gray.
 */
package com.dorlabex.fractionsstepbystep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

class StepsProgressBar extends View 
{
    private Paint paint;
    private int segmentCount,
        progress;
    
    public StepsProgressBar(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        segmentCount = 1;
        progress = 0;
    }

    public void setProgress(int value)
    {
        progress = value;
        // invalidate triggers a redraw with the new value. setSegmentCount does not invalidate, so
        // a new count shows only at the next redraw.
        invalidate();
    }

    public void setSegmentCount(int value)
    {
        segmentCount = value;
    }
        
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Integer division gives each segment an equal slot, and each line is inset 10 px from
        // both ends. For width 300 and 3 segments, segment 1 runs from 110 to 190.
        int segmentWidth = width / segmentCount;
        paint.setStrokeWidth(10);
        paint.setColor(Color.parseColor("#E9E9E9"));
        for (int x = progress; x < segmentCount; x++)
            canvas.drawLine(x * segmentWidth + 10, height / 2, x * segmentWidth + segmentWidth - 10, height / 2, paint);
        paint.setColor(Color.GRAY);
        for (int x = 0; x < progress; x++)
            canvas.drawLine(x * segmentWidth + 10, height / 2, x * segmentWidth + segmentWidth - 10, height / 2, paint);
    }
}
