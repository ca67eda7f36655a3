package app.core.timeline;

import android.graphics.RectF;

/**
 * One item on a timeline track: a time span in ms, a row (line), its drawn bounds and its
 * neighbours on the same row (prev/next), which bound how far it may be moved or stretched.
 */
public abstract class TimelineItem {

    /**
     * Shortest span an item can be resized to, in ms.
     */
    public static final float MIN_LENGTH = 100.0F;

    public RectF bounds = new RectF();
    // -1 until the bar puts the item on a row
    public int line = -1;
    public TimelineItem prev;
    public TimelineItem next;

    public abstract float getStartTime();

    public abstract float getStopTime();

    public abstract boolean setStartTime(float time);

    public abstract boolean setStopTime(float time);

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getLine() {
        return line;
    }

    // earliest start allowed by the previous item on the row
    public float getLowerLimit() {
        return prev != null ? prev.getStopTime() : 0.0F;
    }

    // latest stop allowed by the next item on the row
    public float getUpperLimit() {
        return next != null ? next.getStartTime() : Float.MAX_VALUE;
    }

    /**
     * Shifts the whole span by offset ms; refused when it would cross a neighbour or time zero.
     */
    public boolean move(float offset) {
        float start = getStartTime() + offset;
        float stop = getStopTime() + offset;
        if (start < getLowerLimit() || stop > getUpperLimit()) {
            return false;
        }
        setStartTime(start);
        setStopTime(stop);
        return true;
    }

    public boolean resizeStart(float offset) {
        float start = getStartTime() + offset;
        if (start < getLowerLimit() || start > getStopTime() - MIN_LENGTH) {
            return false;
        }
        return setStartTime(start);
    }

    public boolean resizeEnd(float offset) {
        float stop = getStopTime() + offset;
        if (stop > getUpperLimit() || stop < getStartTime() + MIN_LENGTH) {
            return false;
        }
        return setStopTime(stop);
    }

    public boolean moveStart(float offset) {
        return resizeStart(offset);
    }

    public boolean moveEnd(float offset) {
        return resizeEnd(offset);
    }

    // the tag of the data the item shows, -1 for an item without data
    public int getTag() {
        return -1;
    }

    public TimelineItem getPrev() {
        return prev;
    }

    public void setPrev(TimelineItem prev) {
        this.prev = prev;
    }

    public TimelineItem getNext() {
        return next;
    }

    public void setNext(TimelineItem next) {
        this.next = next;
    }
}
