/*
 * Builds the folder list in code: a full-size RecyclerView with a vertical LinearLayoutManager
 * shows AlbumAdapter, whose rows are made without XML. setinfo swaps in a new folder list and
 * redraws all rows, and setclick sets the listener the rows call. The name passed on a tap is the
 * same text the row shows, taken from getFolderName. So a caller receives the localized "All" for
 * the all-folders row, not the raw path.
 */
package app.gallery.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import dravotor.videomaker.slideshow.fotoslider.R;
import app.bitmapcache.AppUtil;
import app.listener.ColorClickListener;

/**
 * Folder chooser laid over the gallery: one row per folder with its cover, name and file count.
 * A tap reports the row position and the folder's display name to the click listener.
 */
public class AlbumView extends RelativeLayout {
    public RecyclerView recyclerView;
    public AlbumAdapter adapter = new AlbumAdapter();
    public ColorClickListener click;

    public AlbumView(Context context) {
        super(context);
        // A mostly opaque dark backdrop, so the gallery under it barely shows.
        setBackgroundColor(Color.parseColor("#F2202020"));
        // Taps between rows must not fall through to the grid below.
        setClickable(true);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setinfo(ArrayList<FolderItem> folders) {
        // The list is held, not copied, so later changes to folders appear only after another
        // notify. A null list shows no rows, since getItemCount treats it as empty.
        adapter.data = folders;
        adapter.notifyDataSetChanged();
    }

    public void setclick(ColorClickListener click) {
        this.click = click;
    }

    public AlbumAdapter getAdapter() {
        return adapter;
    }

    /**
     * "all" shows as the localized "All", other folders as their last path segment, e.g.
     * "/sdcard/DCIM/Camera" gives "Camera"; "Google Photos" has no '/' and stays as it is.
     */
    public String getFolderName(FolderItem item) {
        if ("all".equals(item.getPath())) return getContext().getString(R.string.album_all);
        return item.getPath().substring(item.getPath().lastIndexOf("/") + 1);
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
        public List<FolderItem> data = new ArrayList<>();

        public List<FolderItem> getData() {
            return data;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows get 12 dp side padding and 6 dp top and bottom. The cover is a fixed 56 dp
            // square, the name takes the width left over through weight 1, and the count sits at
            // the right at its own width.
            int pad = AppUtil.dpToPx(12);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(cover, new LinearLayout.LayoutParams(AppUtil.dpToPx(56), AppUtil.dpToPx(56)));
            TextView name = new TextView(parent.getContext());
            name.setTextColor(Color.WHITE);
            name.setTextSize(16);
            name.setTypeface(AppUtil.fontBold);
            name.setPadding(pad, 0, pad, 0);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView count = new TextView(parent.getContext());
            count.setTextColor(Color.LTGRAY);
            count.setTypeface(AppUtil.fontRegular);
            row.addView(count);
            return new Holder(row, cover, name, count);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            FolderItem item = data.get(position);
            // Computed once at bind, so the click below sends exactly the shown text.
            String name = getFolderName(item);
            holder.name.setText(name);
            holder.count.setText(String.valueOf(item.getCount()));
            // Glide shows the placeholder until the cover loads, and loading into a recycled row's
            // ImageView replaces its earlier request.
            Glide.with(getContext()).load(item.getCoverPath()).placeholder(R.drawable.icon_place_holder).into(holder.cover);
            holder.itemView.setOnClickListener(v -> {
                // getAdapterPosition is read at tap time because the bound position can be stale
                // after changes; it can be NO_POSITION (-1) while the row is being removed.
                if (click != null) click.Click(holder.getAdapterPosition(), name);
            });
        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }

        /**
         * Keeps the three child views so binding needn't search the row.
         */
        public class Holder extends RecyclerView.ViewHolder {
            public ImageView cover;
            public TextView name, count;

            public Holder(View itemView, ImageView cover, TextView name, TextView count) {
                super(itemView);
                this.cover = cover;
                this.name = name;
                this.count = count;
            }
        }
    }
}
