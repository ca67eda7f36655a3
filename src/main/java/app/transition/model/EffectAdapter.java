/*
 * Binds one category of transition thumbnails, read from TransitionCatalog by this adapter's type,
 * into a RecyclerView and tracks which position is highlighted. A selection can be set by
 * position, or deferred by id: setPendingSelect clears the position and rebinds every row, and
 * onBindViewHolder turns the id into a position when the matching item is bound. Each bound row
 * gets an ItemClickListener holding this adapter, so taps reach the shared ColorClickListener and
 * then setSelectedPosition. After release, the handler and both gif collections are null.
 */
package app.transition.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.listener.ColorClickListener;
import app.config.AdSwitchUtil;
import app.bitmapcache.AppUtil;
import pl.droidsonroids.gif.GifDrawable;

import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;

import pl.droidsonroids.gif.GifImageView;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    public ArrayList<GifDrawable> items = new ArrayList<>();
    public HashMap<String, GifDrawable> itemMap = new HashMap<>();
    /**
     * -1 means nothing is highlighted; otherwise it is an index into the catalog list for this
     * type.
     */
    public int selectedPosition = -1;

    /**
     * Id waiting to be matched while rows are bound; -1 when no selection is pending.
     */
    public int pendingId = -1;

    public ColorClickListener listener;
    public int type;

    public Handler handler;
    public int idBase = 8738;
    public Context mcontext;

    public EffectAdapter(@NonNull Context context, int type) {
        this.type = type;
        this.mcontext = context;
        // Offset by the type, so type 3 gives 8741.
        idBase += type;
    }

    public static int getSelectedPosition(EffectAdapter adapter) {
        return adapter.selectedPosition;
    }

    public static Context getContext(EffectAdapter adapter) {
        return adapter.mcontext;
    }

    /**
     * Pending handler callbacks are removed before the handler is dropped, so none of them run
     * afterwards. Both collections end up null, so any later code that touches items or itemMap
     * must expect null.
     */
    public void release() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (items != null) {
            items.clear();
            items = null;
        }

        if (itemMap != null) {
            itemMap.clear();
            itemMap = null;
        }
    }

    public TransitionInfo getSelectedItem() {
        // Passes selectedPosition straight to the catalog, including -1 when nothing is selected.
        return TransitionCatalog.getItem(selectedPosition, type);
    }

    @Override
    public void onBindViewHolder(@NonNull EffectViewHolder vh, @SuppressLint("RecyclerView") int position) {
        TransitionInfo item = TransitionCatalog.getItem(position, type);
        vh.imageView.setImageResource(item.getSrc());

        // Only the row bound with the pending id adopts it, so the selection is found as rows are
        // bound. Clearing the id keeps later binds from moving the found position.
        if (pendingId != -1 && pendingId == item.getId()) {
            selectedPosition = position;
            pendingId = -1;
        }

        if (position == selectedPosition) {
            vh.imageView.setIsshow(true);
        } else {
            vh.imageView.setIsshow(false);
        }

        // With isFotoSlider set, the pro badge shows on pro items unless the user is a pro user.
        // Otherwise it also hides for a day after the item's follow flag was stored, going by the
        // time saved for that item key.
        if (AppUtil.isFotoSlider) {
            if (item.isPro() && !AdSwitchUtil.isProUser(mcontext)) {
                vh.ivpro.setVisibility(View.VISIBLE);
            } else {
                vh.ivpro.setVisibility(View.GONE);
            }
        } else {
            if (item.isPro() && !AdSwitchUtil.isProUnlocked(mcontext)) {
                boolean followUs = AppUtil.settingsStore.getBoolean("follow_us_" + item.getKey(), false);
                if (followUs) {
                    boolean time24 = AppUtil.isWithinOneDay(AppUtil.settingsStore.getLong("follow_us_time" + item.getKey(), 0L));
                    if (time24) {
                        vh.ivpro.setVisibility(View.GONE);
                    } else {
                        vh.ivpro.setVisibility(View.VISIBLE);
                    }
                } else {
                    vh.ivpro.setVisibility(View.VISIBLE);
                }
            } else {
                vh.ivpro.setVisibility(View.GONE);
            }
        }

        vh.selectedView.setVisibility(item.isAdjustable()?View.VISIBLE:View.GONE);
        // A new listener on every bind records the position and item that this row shows now.
        vh.itemView.setOnClickListener(new ItemClickListener(this, item, position));
    }

    @Override
    public int getItemCount() {
        // The size is read from the catalog on each call, so the range checks in
        // setSelectedPosition follow the current list.
        ArrayList<TransitionInfo> itemList = TransitionCatalog.getListByType(type);
        return itemList.size();
    }

    @NonNull
    @Override
    public EffectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with no parent, then sets fixed 54 dp square RecyclerView layout params on the
        // row.
        LayoutInflater inflater = (LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(LayoutIds.item_effect, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(AppUtil.dpToPx(54.0F), AppUtil.dpToPx(54.0F)));
        return new EffectViewHolder(itemView);
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {

        public SelBorderView imageView;
        public ImageView ivpro;
        public View selectedView;

        public EffectViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.sel_border_iv);
            ivpro = itemView.findViewById(ViewIds.pro_iv);
            selectedView = itemView.findViewById(ViewIds.selected_iv);
            GifImageView ifv = itemView.findViewById(ViewIds.gif_iv);
            if(AppUtil.isFotoSlider){
                ivpro.setImageResource(DrawableIds.icon_pro);
            }
        }
    }

    public void setListener(ColorClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: moving from 2 to 5 refreshes only rows 2 and 5. A -1 on either side is skipped by
     * the range checks, and passing the current position returns without any refresh.
     */
    public void setSelectedPosition(int position) {
        if (position == selectedPosition) {
            return;
        }

        int oldPosition = selectedPosition;
        selectedPosition = position;

        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(oldPosition);
        }

        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position);
        }

    }

    /**
     * Used when only the id is known; the full refresh makes every visible row rebind so that
     * onBindViewHolder can find the item.
     */
    public void setPendingSelect(int pendingId) {
        this.selectedPosition = -1;
        this.pendingId = pendingId;
        notifyDataSetChanged();
    }
}
