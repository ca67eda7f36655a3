/*
 * A RecyclerView adapter that shows menu items as icon-and-name cells and can show a badge on some
 * of them. onCreateViewHolder sizes each cell and fills menuIds with the badge-capable ids.
 * onBindViewHolder loads a stored per-position flag into the shared optionEnabled field before
 * deciding the badge. A tap passes the id to the listener and, for badge ids, stores false for
 * that position and rebinds the row.
 */
package app.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dravotor.videomaker.slideshow.fotoslider.R;
import app.listener.ColorClickListener;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;

import jalverix.photomusic.slideshow.baselibs.view.BottomMenuSingleView;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    public List<MenuItem> items;
    public ColorClickListener clickListener;
    /**
     * Shared by all rows and overwritten on each bind, so it holds only the flag of the position
     * bound or tapped last.
     */
    public boolean optionEnabled = false;
    // Per-version key prefix, so the badges show again after an update
    public String keyPrefix = "Menukey" + AppUtil.getVersionCode();
    public List<Integer> menuIds = new ArrayList<>();

    public MenuAdapter(List<MenuItem> items) {
        this.items = items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.menu_item, null);
        // FotoSlider cells are a fixed 60dp square; otherwise cells are 55dp wide and the -1
        // height matches the parent.
        if (AppUtil.isFotoSlider) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    AppUtil.dpToPx(60.0f), AppUtil.dpToPx(60.0f)));
            menuIds.clear();
            menuIds.add(3);
            menuIds.add(10);
        } else {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    AppUtil.dpToPx(55.0f), -1));
            menuIds.add(2);
            menuIds.add(5);
        }
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        final MenuItem menuItem = items.get(position);
        holder.menuView.setMenuIcon(menuItem.getIcon());
        holder.menuView.setMenuName(menuItem.getName());

        // Must run before the badge check, since that check reads optionEnabled as set here.
        loadItemState(position);
        holder.menuView.setBadgeVisible(AppUtil.isOldUser() && menuIds.contains(menuItem.getId()) && optionEnabled);

        holder.itemView.setOnClickListener(v ->
                onItemClick(menuItem, position, v));
    }

    private void onItemClick(MenuItem menuItem, int position, View v) {
        if (clickListener != null)
            clickListener.Click(menuItem.getId(), "");
        // A badged entry loses its badge once it has been tapped
        if (menuIds.contains(menuItem.getId())) {
            AppUtil.getUpdateStore().putBoolean(keyPrefix + position, false);
            optionEnabled = false;
            // Rebinding reloads the stored false for this position, which hides the badge.
            notifyItemChanged(position);
        }
    }

    public void setClickListener(ColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return items == null ? 0 : items.size();
    }

    public final void loadItemState(int position) {
        optionEnabled = AppUtil.settingsStore.getBoolean(keyPrefix + position, true);
        // This read replaces the one above, so the update store decides; a position never tapped
        // defaults to true.
        optionEnabled = AppUtil.getUpdateStore().getBoolean(keyPrefix + position, true);
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public BottomMenuSingleView menuView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            menuView = itemView.findViewById(R.id.menuView);
            ViewHelper.initView(itemView);
        }
    }
}
