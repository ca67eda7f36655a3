package app.gallery.video;

/**
 * Reports a time in ms picked on a trim bar: while dragging, and once when the drag ends.
 */
public interface TimeChangeListener {
    void onTimeChanged(int value);

    void onTimeChangeEnd(int value);
}
