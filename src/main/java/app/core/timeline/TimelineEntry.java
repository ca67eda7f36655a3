package app.core.timeline;

/**
 * Hands a timeline item back to the editor when the user deletes it on the timeline.
 */
public interface TimelineEntry {

    void delete(TimelineItem item);
}
