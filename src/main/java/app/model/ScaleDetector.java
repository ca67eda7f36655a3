/*
 * Wraps ScaleGestureDetector and passes each of its three callbacks to a ScaleListener, handing
 * over the wrapper rather than the platform detector. Touch events go in through handleTouch, and
 * listeners read the factor through getScaleFactor.
 */
package app.model;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A pinch detector that hands itself to its listener, so the listener reads the scale factor from
 * it.
 */
public class ScaleDetector {
    private final ScaleGestureDetector detector;

    public ScaleDetector(Context context, final ScaleListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                return listener.onScaleBegin(ScaleDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleDetector.this);
            }
        });
    }

    public boolean handleTouch(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Ratio of the current finger span to the previous one, e.g. 1.1 after the fingers spread by a
     * tenth. Meaningful while a scale callback runs.
     */
    public float getScaleFactor() {
        return detector.getScaleFactor();
    }

    public static class ScaleListener {
        public boolean onScale(ScaleDetector detector) {
            return false;
        }

        public boolean onScaleBegin(ScaleDetector detector) {
            // Returning true lets the gesture go on; false would make the detector ignore the rest
            // of that gesture.
            return true;
        }

        public void onScaleEnd(ScaleDetector detector) {
        }
    }
}
