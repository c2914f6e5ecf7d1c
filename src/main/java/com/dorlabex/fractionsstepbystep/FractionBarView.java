package com.dorlabex.fractionsstepbystep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

class FractionBarView extends View {

    int color, start, end;
    Fraction fraction;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Grows from 0 to the bar width through BarGrowAnimation, and is used as the drawn bar's
     * width.
     */
    private float animatedWidth = 0;
    private BarGrowAnimation growAnimation = null;


    public FractionBarView(Context context, Fraction _fraction, int _color, int _start, int _end) {
        super(context);
        fraction = Fraction.copy(_fraction);
        color = _color;
        start = _start;
        end = _end;
    }


    public float getAnimatedWidth() {
        return animatedWidth;
    }

    public void setAnimatedWidth(float animatedWidth) {
        this.animatedWidth = animatedWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        int w = this.getWidth();
        int h = this.getHeight();
        paint.setStrokeWidth(4);

        //width of one unit
        float unit;
        // Each unit is one 1/denominator slice of the view width.
        if(fraction.denominator != 0)
            unit = (float)w / fraction.denominator;
        else
            unit = w;

        float width = w;

        //width of the whole bar
        float fWidth = (float)Math.abs(fraction.toDouble()) * width;

        //whole numbers fill the view
        if(fraction.numerator == 0 && fraction.whole != 0){
            fWidth = width;
            unit = fWidth;
        }

        //is the range wide?
        if((end - start) > 1){
            unit = width / (end - start);
            fWidth = (float)Math.abs(fraction.toDouble()) * unit;
        }

        float step = unit;

        //too tight (more than 40 units in view)
        if(unit != 0 && (width / unit) > 40){
            //just make it a quarter of screen
            step = width / 4;
        }

        // The offset counts units, not grid steps, since step may be a quarter of the view.
        float x = Math.abs(start) * unit;

        RectF bar;

        //draw the bar
        if(fraction.toDouble() > 0)
            bar = new RectF(x, 0, animatedWidth + x, h);
        else
            bar = new RectF(x - fWidth, 0, animatedWidth + (x - fWidth), h);

        //fill with the color

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawRect(bar, paint);

        //draw the lines separating the units
        paint.setColor(Color.BLACK);

        for(float lineX = step; lineX < width; lineX += step){
            canvas.drawLine(lineX, 0, lineX, h, paint);
        }


        //draw the border
        Rect rect = new Rect(0, 0, w, h);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        canvas.drawRect(rect, paint);

        //start the grow animation
        if(growAnimation == null) {
            growAnimation = new BarGrowAnimation(this, fWidth);
            growAnimation.setDuration(250);
            this.startAnimation(growAnimation);
        }

    }
}
