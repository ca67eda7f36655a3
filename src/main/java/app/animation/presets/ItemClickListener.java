package app.animation.presets;

/**
 * A tap on a picture-animation preset: its row, the list's category, and the preset. Returns true
 * when the preset was taken, which moves the selection to that row.
 */
public interface ItemClickListener {
    boolean onItemClick(int position, int type, PicAnimationInfo item);
}
