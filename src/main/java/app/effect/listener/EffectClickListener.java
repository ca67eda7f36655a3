package app.effect.listener;

/**
 * Events of the effect picker. Click gets the effect's tag and its Effectitem, and returns true
 * when the effect was taken, which makes it the selected one.
 */
public interface EffectClickListener {
    boolean Click(int index, Object obj);

    void onLoadStart();

    /**
     * Called when a video of the tapped effect could not be downloaded; the selection stays as it
     * was. Listeners that show nothing for it need not override it.
     */
    default void onDownloadFailed() {
    }
}
