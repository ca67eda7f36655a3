/*
 * Shows a horizontal row of picture-animation presets as thumbnails with a name, a selection mark
 * and two badges, built from a list of PicAnimationInfo. onBindViewHolder loads each thumbnail
 * with Glide, either from a cloud URL or from a local placeholder when the item id is -1, and
 * wires the row click to onItemClicked. A click goes first to the primary listener. Only when it
 * returns true does the adapter move the selection and pass the click on to the secondary
 * listener. setSelectedPos rebinds every row so the mark follows the selection, and release tears
 * down the handler and caches.
 */
package app.animation.presets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import pl.droidsonroids.gif.GifDrawable;
import app.config.AdSwitchUtil;
import app.common.Analytics;
import app.log.DebugLog;

public class PicAnimationAdapter extends RecyclerView.Adapter<PicAnimationAdapter.ItemHolder> {
    /**
     * Value passed as the category argument to both listeners on every click.
     */
    public final int category;
    public Context context;
    public Handler handler;
    public List<PicAnimationInfo> infoList;
    public ItemClickListener primaryListener;
    /**
     * Within this class it is only cleared and then set to null, by release.
     */
    public ArrayList<GifDrawable> itemCache = new ArrayList();
    public HashMap<String, GifDrawable> itemMap = new HashMap();
    /**
     * Starts at 0, so the first item shows as selected until another position is set.
     */
    public int selectedPos = 0;
    public ItemClickListener secondaryListener;

    public PicAnimationAdapter(boolean isOpenTodayDeal, int category, Context context, List<PicAnimationInfo> infoList, int categoryType) {
        this.context = context;
        this.infoList = infoList;
        // The category field is taken from categoryType.
        this.category = categoryType;
    }

    /**
     * Selection is gated on the primary listener: with no primary listener, or one that returns
     * false, the selection stays put and the secondary listener is not called.
     */
    private void onItemClicked(int pos, PicAnimationInfo item, View view) {
        if (this.primaryListener != null && this.primaryListener.onItemClick(pos, this.category, item)) {
            setSelectedPos(pos);
            if (this.secondaryListener != null) {
                this.secondaryListener.onItemClick(pos, this.category, item);
            }
        }
    }

    /**
     * After this call handler, itemCache and itemMap are null, so later code must not use them
     * without a null check.
     */
    public void release() {
        if (this.handler != null) {
            // A null token removes every pending callback and message on this handler.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        if (this.itemCache != null) {
            this.itemCache.clear();
            this.itemCache = null;
        }
        if (this.itemMap != null) {
            this.itemMap.clear();
            this.itemMap = null;
        }
    }

    public int getSelectedPos() {
        return this.selectedPos;
    }

    public void onBindViewHolder(PicAnimationAdapter.ItemHolder holder, int position) {
        PicAnimationAdapter.ItemHolder holder2 = holder;
        int pos = position;
        PicAnimationInfo item = (PicAnimationInfo) this.infoList.get(pos);
        holder2.nameText.setText(this.context.getString(item.nameRes));
        // Clears the recycled thumbnail so an old image does not show while Glide loads the new
        // one.
        holder2.thumb.setImageBitmap(null);
        Analytics.getInstance().track(item.getImageSrc());
        // An id of -1 marks an item with no cloud image; such items get the local placeholder
        // drawable instead.
        if (item.getId() != -1) {
            Glide.with(this.context).load(CloudDownloadManager.buildCloudUrl(item.getImageSrc())).transition(DrawableTransitionOptions.withCrossFade(300)).into(holder2.thumb);
        } else if (AppUtil.isActivityDead((Activity) this.context)) {
            return;
        } else {
            Glide.with(this.context).load(Integer.valueOf(DrawableIds.pic_animation_none)).into(holder2.thumb);
        }
        // 8 is View.GONE and 0 is View.VISIBLE; i defaults to hidden for the free badge below.
        int i = 8;
        if (pos == this.selectedPos) {
            holder2.selectedMark.setVisibility(0);
            holder2.nameText.setSelected(true);
            holder2.nameText.setFocusable(true);
        } else {
            holder2.selectedMark.setVisibility(8);
            holder2.nameText.setSelected(false);
            holder2.nameText.setFocusable(false);
        }
        // The pro badge shows only for a pro item when the user is not pro; for example, a pro
        // item shown to a pro user gets 8 (GONE).
        holder.proBadge.setVisibility((!item.isPro() || AdSwitchUtil.isProUser(this.context)) ? 8 : 0);
        View view = holder2.freeBadge;
        if (item.isCopyright()) {
            i = 0;
        }
        view.setVisibility(i);
        // The lambda captures pos at bind time, and setSelectedPos rebinds every row, so the
        // captured position stays current after a selection change.
        holder.itemView.setOnClickListener(clicked -> onItemClicked(pos, item, clicked));
    }

    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return this.infoList == null ? 0 : this.infoList.size();
    }

    public PicAnimationAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root's layout size is not applied, so a fixed 60x84 dp size is
        // set on the next line.
        View rootView = ((LayoutInflater) AppUtil.appContext.getSystemService("layout_inflater")).inflate(LayoutIds.pic_animation_item, null);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(AppUtil.dpToPx(60.0f), AppUtil.dpToPx(84.0f)));
        return new ItemHolder(rootView);
    }

    public void setListeners(ItemClickListener itemClickListener, ItemClickListener itemClickListener2) {
        this.primaryListener = itemClickListener;
        this.secondaryListener = itemClickListener2;
    }

    public void setSelectedPos(int selectedPos) {
        // Selecting the position that is already selected does nothing and triggers no rebind.
        if (selectedPos != this.selectedPos) {
            this.selectedPos = selectedPos;
            DebugLog.log("selpos = " + this.selectedPos);
            // A full rebind is used so both the old and the new row update their selection mark.
            notifyDataSetChanged();
        }
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        public View freeBadge;
        public TextView nameText;
        public ImageView proBadge;
        public ImageView selectedMark;
        public ImageView thumb;

        public ItemHolder(View view) {
            super(view);
            this.selectedMark = (ImageView) view.findViewById(ViewIds.selected_mark);
            this.thumb = (ImageView) view.findViewById(ViewIds.thumb);
            this.proBadge = (ImageView) view.findViewById(ViewIds.pro_iv);
            this.freeBadge = view.findViewById(ViewIds.free_badge);
            this.nameText = (TextView) view.findViewById(ViewIds.name_text);
            this.nameText.setTypeface(AppUtil.fontRegular);
            this.nameText.setTextColor(Color.parseColor("#cccccc"));
            // With AppUtil.isFotoSlider set, the pro badge uses the alternate drawable.
            if (AppUtil.isFotoSlider) {
                this.proBadge.setImageResource(DrawableIds.pro_badge_alt);
            }
        }
    }
}
