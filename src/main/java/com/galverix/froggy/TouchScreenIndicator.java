/*
 * Shows a red circle at the last touch point that fades out. startDrawing launches a fader thread
 * that lowers alfa by 0.05 every 50 ms and posts EVENT_DRAW to mHandler. The handler invalidates
 * the view on its own looper thread, and onDraw applies alfa as the view's alpha and draws the
 * circle at x, y. setTouch moves the point, which starts at (-30, -30), off the visible area.
 */
package com.galverix.froggy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TouchScreenIndicator extends FrameLayout {

    /**
     * Radius in dp, converted to pixels on every draw.
     */
    float RadiusDP = 10;



    String red = "#f44242";
    String green = "#42f44b";

    /**
     * alfa is written by the fade thread and read by the UI thread.
     */
    volatile float alfa = 1;

    public TouchScreenIndicator(Context con,AttributeSet set)
    {
        super(con,set);
        setWillNotDraw(false);
        mContext = con;
        p = new Paint();
        p.setAntiAlias(true);
    }

    public TouchScreenIndicator(Context con)
    {
        super(con);
        setWillNotDraw(false);
        mContext = con;
        p = new Paint();
    }

    public void setHit(boolean h)
    {
        hit = h;
    }




    volatile boolean running;
    volatile Thread fader;

    Runnable drawIndicatorTask =  new Runnable() {

        long total_time = 0;
        long MAX_TIME = 2000;

        {
            alfa = 1;
        }

        @Override
        public void run() {
            alfa = 1;

            // It takes 20 steps of 0.05 every 50 ms, about 1 s, and ends just below 0, or when
            // stopDrawing or a newer startDrawing ends this fade.
            while (alfa >= 0)
            {
                pause(50);
                // Comparing fader with the current thread makes an older fade exit as soon as
                // startDrawing launches a newer one.
                if (!running || fader != Thread.currentThread()) break;
                alfa = alfa - 0.05f;
                mHandler.sendEmptyMessage(EVENT_DRAW);
            }

        }

    };


    public void setTouch( int x , int y )
    {
        this.x = x;
        this.y = y;
    }

    public void startDrawing()
    {
        // Running is set before the new thread starts; replacing fader is what retires any earlier
        // fade.
        running = true;
        fader = new Thread(drawIndicatorTask);
        fader.start();
    }

    public void stopDrawing()
    {
        // The fader exits after its current 50 ms sleep, leaving alfa where it was.
        running = false;
    }

    private void pause(long millis)
    {
        try {
            Thread.sleep(millis);
        } catch (Exception ex) {

        }
    }

    public final int EVENT_DRAW = 0;

    /**
     * The no-argument Handler binds to the looper of the creating thread, normally the UI thread,
     * so invalidate runs there.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_DRAW:
                    draw();
                    break;
            }
        };
    };

    String cur_color = red;

    public void draw()
    {
        invalidate();
    }

    int x = -30;
    int y = -30;



    @Override
    protected void onDraw(Canvas canvas)
    {
         // setAlpha fades the whole view, children included, not just the circle.
         setAlpha(alfa);
        p.setColor(Color.parseColor(red));
        canvas.drawCircle(x,y,(int)pxFromDp(RadiusDP),p);
    }

    /**
     * Multiplies by screen density, e.g. density 2.0 turns 10 dp into 20 px.
     */
    protected float pxFromDp(float dp){
        return dp * mContext.getResources().getDisplayMetrics().density;
    }


    Context mContext;
    boolean hit;
    Paint p;
}
