/*
 * Tab callbacks, each given a position: one for a new selection, one for a repeat selection.
 */
package app.ui.tab;

public interface TabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
