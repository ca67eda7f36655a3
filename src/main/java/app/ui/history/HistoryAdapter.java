/*
 * Lists saved history projects in a RecyclerView, one row per HisListInfo, with a thumbnail, name,
 * duration and last-update text. The theme flag given at construction, plus
 * AppUtil.isHolidayPeriod in the dark theme, picks row backgrounds on bind and text colors when
 * holders are created. A row tap goes through ItemClickListener to HistoryListener.choose; the
 * trailing area opens the more menu or, in select mode, toggles a checkbox.
 */
package app.ui.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    public ArrayList<HisListInfo> items;
    public HistoryListener listener;
    /**
     * Side in pixels of the square that Glide scales preview thumbnails to; computed once when the
     * adapter is created.
     */
    public int thumbSize = AppUtil.dpToPx(60.0F);
    public boolean lightTheme;
    /**
     * When true, rows show a checkbox in place of the more-menu area; a change takes effect on the
     * next bind, for example after refresh().
     */
    public boolean selectMode;

    public interface ActionListener{
        void onAction();
    }

    /**
     * Optional; notified after each checkbox toggle, before the list is redrawn.
     */
    public ActionListener actionListener;

    public HistoryAdapter(ArrayList<HisListInfo> items, boolean lightTheme) {
        this.items = items;
        this.lightTheme = lightTheme;
    }

    public static HistoryListener getListener(HistoryAdapter adapter) {
        return adapter.listener;
    }

    public static boolean isLightTheme(HistoryAdapter adapter) {
        return adapter.lightTheme;
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ((LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.historyItem,parent,false);
            return new HistoryViewHolder(v);


    }





    @Override
    public int getItemCount() {
        return items == null ?0:items.size();
    }

    public void refresh(){
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int i) {
        if (lightTheme){
            holder.root.setBackgroundResource(DrawableIds.historyItemBgLight);
            holder.root.setPadding(AppUtil.dpToPx(10.0F),0,AppUtil.dpToPx(10.0F),0);
        }else{
            if (AppUtil.isHolidayPeriod()){
                holder.root.setBackgroundResource(DrawableIds.historyItemBgGold);

            }else{
                holder.root.setBackgroundResource(DrawableIds.historyItemBg);

            }
            holder.root.setPadding(AppUtil.dpToPx(10.0F),0,0,0);
        }
        HisListInfo info = items.get(i);
        holder.nameText.setText(info.getName());

        // Thumbnail: bundled example image, cached first frame, or a preview loaded by Glide
        try {
        // Clearing first cancels any Glide load still pending from the row this holder showed
        // before, so an old image cannot land on the new row.
        Glide.with(AppUtil.appContext).clear(holder.thumb);
        if (info.isExamplVideo()){
            // Example videos use a bundled image: names containing Halloween get their own
            // drawable, any other example the default one.
            if (info.getExampleName().contains("Halloween")){
                holder.thumb.setImageResource(DrawableIds.exampleThumbHalloween);
            }else{
                holder.thumb.setImageResource(DrawableIds.exampleThumb);
            }
        }else{
            if (!TextUtils.isEmpty(info.getFirsturi())){

                // A non-empty first URI is read from the bitmap file cache on the calling thread
                // during bind.
                Bitmap bitmap = app.bitmapcache.BitmapFileCache.loadBitmap(info.getFirsturi());
                holder.thumb.setImageBitmap(bitmap);
            }else {
                // Glide loads the preview only while thumb has no tag, center-cropped with 4 dp
                // rounded corners and sized to thumbSize on each side.
                if (holder.thumb.getTag() == null) {
                    Glide.with(AppUtil.appContext).load(info.getShowuri()).transform(new CenterCrop(),new RoundedCorners(AppUtil.dpToPx(4.0F))).override(thumbSize, thumbSize).into(holder.thumb);
                }
            }
        }
        } catch (Exception e) {
            // Any exception from the thumbnail steps falls back to the error drawable; name,
            // duration and the rest still bind below.
            e.printStackTrace();
            Glide.with(AppUtil.appContext).load(Integer.valueOf(DrawableIds.thumbError)).into(holder.thumb);
        }
        holder.durationText.setText(AppUtil.formatDuration(info.getToltime()));
        // With no update time the text is empty; otherwise it is the update label, a space, then
        // the time.
        holder.updateText.setText(TextUtils.isEmpty(info.getUpdateTime())?"":AppUtil.appContext.getText(StringRes.updateTimeLabel)+" "+info.getUpdateTime());
        // The click handler captures i and info as they are at this bind.
        holder.itemView.setOnClickListener(new ItemClickListener(this, holder, i, info));

        // In each bind exactly one of checkIcon and checkContainer is visible, switched by
        // selectMode.
        if (selectMode){
            holder.checkIcon.setVisibility(View.VISIBLE);
            holder.checkContainer.setVisibility(View.GONE);
            holder.checkIcon.setImageResource(info.isChecked()?DrawableIds.iconChecked:DrawableIds.iconUnchecked);
        }else{
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkContainer.setVisibility(View.VISIBLE);
        }
        holder.checkIcon.setOnClickListener(v -> {
           toggleItem(info,v);
        });
        holder.checkContainer.setOnClickListener(v -> {
            onMoreClicked(i,v);
        });


    }

    private void toggleItem(HisListInfo info, View v) {
        // Flips the flag on the shared HisListInfo, so the change lives in items and survives
        // rebinds; refresh then redraws every row.
        info.setChecked(!info.isChecked());
        if (actionListener != null){
            actionListener.onAction();
        }
        refresh();
    }

    private void onMoreClicked(int i, View v) {
        // Calls the listener with no null check, so setListener must run before the more area can
        // be tapped.
        listener.moreMenu(i);
    }

    /**
     * An inner class so it can read the adapter's lightTheme while setting text colors.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder{
        public RelativeLayout root;
        public ImageView thumb;
        public FrameLayout checkContainer;
        public ImageView menuIcon;
        public TextView nameText;
        public TextView updateText;
        public TextView durationText;
        public ImageView checkIcon;
        public View loadingView;
        public HistoryViewHolder(View v) {
            super(v);
            root = v.findViewById(ViewIds.itemRoot);
            thumb = v.findViewById(ViewIds.thumbIv);
            checkContainer = v.findViewById(ViewIds.moreFl);
            menuIcon = v.findViewById(ViewIds.moreIv);
            nameText = v.findViewById(ViewIds.nameTv);
            updateText = v.findViewById(ViewIds.updateTimeTv);
            durationText = v.findViewById(ViewIds.durationTv);
            nameText.setTypeface(AppUtil.fontBold);
            updateText.setTypeface(AppUtil.fontRegular);
            durationText.setTypeface(AppUtil.fontRegular);
            checkIcon = v.findViewById(ViewIds.checkIv);
            loadingView = v.findViewById(ViewIds.loadingView);
            if (lightTheme){
                nameText.setTextColor(Color.parseColor("#151616"));
                updateText.setTextColor(Color.parseColor("#898C91"));
                durationText.setTextColor(Color.parseColor("#3A3B3E"));
                menuIcon.setImageResource(DrawableIds.iconMoreLight);
            }else{
                // In the dark theme outside the holiday period, colors and the menu icon stay as
                // the layout defines them.
                if (AppUtil.isHolidayPeriod()){
                    nameText.setTextColor(Color.parseColor("#FFF0C8"));
                    updateText.setTextColor(Color.parseColor("#80FFF0C8"));
                    durationText.setTextColor(Color.parseColor("#FFF0C8"));
                    menuIcon.setImageResource(DrawableIds.iconMoreGold);

                }
            }

        }
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    public interface HistoryListener{
        void choose(int i, HisListInfo info);
        void moreMenu( int i);
    }
}
