/*
 * Makes a SeekBar stand upright, with 0 at the top. Measuring and sizing swap width and height, so
 * the inherited horizontal layout runs along the view's height, and drawing rotates the canvas to
 * match. Touches are turned into progress from their vertical position, and the start and stop
 * tracking callbacks go to the kept listener.
 */
package fr.gartador.iDomV3t;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

//  SeekBar dessinée et manipulée verticalement (0 en haut, max en bas)
public class SeekBarVertical extends SeekBar {

    private OnSeekBarChangeListener listener = null;

    public SeekBarVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out its track along what it takes for the width, so it is given the
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The superclass measured a horizontal bar from the swapped specs; swapping its result
        // back makes the view tall instead of wide.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        c.rotate(90);
        // After the 90° turn the drawing would fall to the left of the view; shifting by minus the
        // width brings it back inside.
        c.translate(0, -getWidth());
        super.onDraw(c);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Runs the swapped size pass again so the inherited code places the thumb for the new
        // progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        int action = event.getAction();
        // The inherited touch handling is never called, so the tracking callbacks must be sent
        // from here.
        if ((action == MotionEvent.ACTION_DOWN) && (listener != null))
            listener.onStartTrackingTouch(this);
        if ((action == MotionEvent.ACTION_DOWN) || (action == MotionEvent.ACTION_MOVE) || (action == MotionEvent.ACTION_UP)) {
            // Progress grows downward: with max 255, a touch at 20 % of the height gives 51.
            int progress = (int) (getMax() * event.getY() / getHeight());
            setProgress(Math.max(0, Math.min(getMax(), progress)));
        }
        if ((action == MotionEvent.ACTION_UP) && (listener != null))
            listener.onStopTrackingTouch(this);
        return true;
    }
}
