/*
 * Shows every item of the watermark repository as a 64dp cell in an 80dp-high list, the cell
 * position being the item's index in the repository's singleton list, which both the count and
 * each bind read afresh. The adapter's selected position is its only state: setselpos or a tap
 * stores it and redraws every cell, and the bind step gives the matching cell a white border while
 * the others get a transparent one.
 */
package slider.app.modules.editor.view.mark;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapMemoryCache;
import app.slideshow.base.content.data.watermark.WaterMarkItem;
import app.slideshow.base.content.data.watermark.WaterMarkRepository;
import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * Watermark picker: one cell per watermark of the repository, position 0 being "none". The marked
 * cell follows the watermark the editor shows.
 */
public class MarkChooseView extends RelativeLayout {

    public RecyclerView recyclerView;
    public MarkAdapter adapter;

    public MarkChooseView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#1E1F21"));
        recyclerView = new RecyclerView(context);
        AppUtil.setupLinearLayout(recyclerView, true, false);
        adapter = new MarkAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.dpToPx(80.0f)));
    }

    public MarkAdapter getAdapter() {
        return adapter;
    }

    public void setselpos(int pos) {
        adapter.setSelectPos(pos);
    }

    public class MarkAdapter extends RecyclerView.Adapter<MarkAdapter.Holder> {
        /**
         * Starts at 1, so the item at index 1, not the one at index 0, is marked until a caller or
         * a tap sets another position.
         */
        public int selectPos = 1;

        public void setSelectPos(int pos) {
            this.selectPos = pos;
            // Rebinds every cell, because both the old and the new marked cell change their border
            // and only the adapter knows which was marked before.
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView cell = new ImageView(parent.getContext());
            int size = AppUtil.dpToPx(64.0f);
            cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new Holder(cell);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // The position indexes straight into the repository's list, the same list getItemCount
            // sizes, so the two must stay in step.
            WaterMarkItem item = WaterMarkRepository.getInstance().getItems().get(position);
            ImageView cell = (ImageView) holder.itemView;
            // An item with no frame files gets the none icon; otherwise its first frame is decoded
            // from a folder picked by the app flag, for example "mark/" + type + "/" + the first
            // file name.
            if (item.getFrameFiles().length == 0) {
                cell.setImageResource(R.drawable.none_icon);
            } else {
                String dir = AppUtil.isFotoSlider ? "mark_slider/" : "mark/";
                cell.setImageBitmap(BitmapMemoryCache.decodeFile(dir + item.getType() + "/" + item.getFrameFiles()[0], false));
            }
            GradientDrawable border = new GradientDrawable();
            // Math.max keeps the stroke at least 1 pixel even if 2dp converts to 0; unselected
            // cells still get a border, only transparent, so every cell carries the same
            // background.
            border.setStroke(Math.max(1, AppUtil.dpToPx(2.0f)), position == selectPos ? Color.WHITE : Color.TRANSPARENT);
            cell.setBackground(border);
            // The listener captures this bind's position; because each selection rebinds all
            // cells, every listener is replaced with the current position.
            cell.setOnClickListener(v -> setSelectPos(position));
        }

        @Override
        public int getItemCount() {
            return WaterMarkRepository.getInstance().getItems().size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
