/*
 * Builds the frame panel entirely in code: a 44 dp top bar, with the none button at the start, a
 * centered title and the confirm button at the end, above an 86 dp horizontal list of frame cells.
 * The adapter reads the FramerLayoutConfig singleton on every bind and count call rather than
 * keeping its own list. Tapping a cell marks it and calls chooseFrame, which reports the frame to
 * the FrameClickListener at once or, for a server frame not yet on the device, downloads it first
 * and reports it from the UI thread. The view attaches no click handlers to the none and confirm
 * buttons; the host reaches them through getNoneiv and getSureiv.
 */
package app.modules.slideshow.editor.menu.framer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import app.download.DownloadTask;
import app.download.listener.DownloadListener;
import app.frame.layout.FrameItem;
import app.frame.layout.FramerLayoutConfig;
import app.modules.slideshow.editor.listener.FrameClickListener;
import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Frame panel of the editor: a row of frame icons from FramerLayoutConfig between the "no frame"
 * and confirm buttons. A frame that lives on the server is downloaded before it is reported.
 */
public class FrameChooserView extends RelativeLayout {

    public ImageView noneiv;
    public ImageView sureiv;
    public RecyclerView recyclerView;
    public FrameAdapter adapter;
    public FrameClickListener click;

    public FrameChooserView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.parseColor("#1E1F21"));
        setClickable(true);
        // The three bar buttons are squares of this size, padded by a quarter on each side.
        // Example: at 3x density bar is 132 px, padding 33 px, leaving a 66 px icon.
        int bar = AppUtil.dpToPx(44.0f);
        noneiv = new ImageView(activity);
        // The list is placed BELOW this id; without it the list would overlap the top bar.
        noneiv.setId(R.id.frame_none);
        noneiv.setImageResource(R.drawable.none_icon);
        noneiv.setPadding(bar / 4, bar / 4, bar / 4, bar / 4);
        addView(noneiv, new LayoutParams(bar, bar));
        TextView title = new TextView(activity);
        title.setText(R.string.frame);
        title.setTextColor(Color.WHITE);
        title.setTypeface(AppUtil.fontRegular);
        title.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, bar);
        titleParams.addRule(CENTER_HORIZONTAL);
        addView(title, titleParams);
        sureiv = new ImageView(activity);
        sureiv.setImageResource(R.drawable.theme_sure_icon);
        sureiv.setPadding(bar / 4, bar / 4, bar / 4, bar / 4);
        LayoutParams sureParams = new LayoutParams(bar, bar);
        sureParams.addRule(ALIGN_PARENT_END);
        addView(sureiv, sureParams);
        recyclerView = new RecyclerView(activity);
        AppUtil.setupLinearLayout(recyclerView, true, false);
        adapter = new FrameAdapter();
        recyclerView.setAdapter(adapter);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.dpToPx(86.0f));
        listParams.addRule(BELOW, R.id.frame_none);
        addView(recyclerView, listParams);
    }

    public FrameAdapter getAdapter() {
        return adapter;
    }

    public View getNoneiv() {
        return noneiv;
    }

    public View getSureiv() {
        return sureiv;
    }

    public void setClick(FrameClickListener click) {
        this.click = click;
    }

    /** Reports the frame, fetching its archive first when it is not on the device yet. */
    public void chooseFrame(final int position, final FrameItem item) {
        // With no listener nothing is reported and no download starts, although the tapped cell
        // has already been marked.
        if (click == null) {
            return;
        }
        // Only a remote frame that is not local goes on to the download path; every other frame is
        // reported immediately.
        if (!item.isRemote() || item.isLocal()) {
            click.Click(item.getId(), item);
            return;
        }
        // Sent before the download starts. On error this view itself dismisses the BaseActivity
        // load dialog.
        click.onPrepare();
        CloudDownloadManager manager = new CloudDownloadManager(getContext());
        manager.withTaskListener(new DownloadListener() {
            @Override
            public void onComplete(DownloadTask task) {
                // post runs the block on the UI thread, so the adapter and listener are touched
                // there whichever thread the download reports on.
                post(() -> {
                    item.setDownloaded(true);
                    // Rebinds the cell so its badge is drawn again from the item's new state.
                    adapter.notifyItemChanged(position);
                    // The listener receives the frame's id, not its list position.
                    click.Click(item.getId(), item);
                });
            }

            @Override
            public void onError() {
                post(() -> {
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).dismissLoadDialog();
                    }
                    // Clears the mark, so after a failed download no cell shows as chosen.
                    adapter.setSelected(-1);
                });
            }
        });
        manager.queueFrameSave(item.getUrl(), item.getSavePath());
    }

    public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.Holder> {

        /** Position of the marked frame in the list, -1 for none. */
        public int selected = -1;

        public void setSelected(int position) {
            this.selected = position;
            // A full refresh, so the previously marked cell loses its border and the new one gains
            // it.
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            // 72 dp cells with 4 dp margins take 80 dp, which fits the 86 dp list height.
            int size = AppUtil.dpToPx(72.0f);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(AppUtil.dpToPx(4.0f), AppUtil.dpToPx(4.0f), AppUtil.dpToPx(4.0f), AppUtil.dpToPx(4.0f));
            cell.setLayoutParams(params);
            return new Holder(cell);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Position indexes the singleton's frames list directly.
            FrameItem item = FramerLayoutConfig.getInstance().frames.get(position);
            Glide.with(getContext()).load("file:///android_asset/" + item.getIcon()).into(holder.icon);
            holder.border.setVisibility(position == selected ? VISIBLE : GONE);
            // The download badge shows only on remote frames that are not local.
            holder.download.setVisibility(item.isRemote() && !item.isLocal() ? VISIBLE : GONE);
            holder.itemView.setOnClickListener(v -> {
                // Marking happens before chooseFrame, so the cell stays marked while its download
                // runs.
                setSelected(position);
                chooseFrame(position, item);
            });
        }

        @Override
        public int getItemCount() {
            return FramerLayoutConfig.getInstance().getFrameCount();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public View border;
            public ImageView download;

            public Holder(FrameLayout cell) {
                super(cell);
                icon = new ImageView(cell.getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setBackgroundColor(Color.parseColor("#3A3B3E"));
                cell.addView(icon, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                border = new View(cell.getContext());
                GradientDrawable stroke = new GradientDrawable();
                // Math.max keeps the stroke at least 1 px if the dp conversion gives 0.
                stroke.setStroke(Math.max(1, AppUtil.dpToPx(2.0f)), Color.WHITE);
                border.setBackground(stroke);
                // Added after the icon, so the border draws over it; the badge, added last, draws
                // on top of both.
                cell.addView(border, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                download = new ImageView(cell.getContext());
                download.setImageResource(R.drawable.add_icon);
                int mark = AppUtil.dpToPx(16.0f);
                // A 16 dp badge pinned to the bottom-end corner of the cell.
                cell.addView(download, new FrameLayout.LayoutParams(mark, mark, Gravity.BOTTOM | Gravity.END));
            }
        }
    }
}
