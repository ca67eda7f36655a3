/*
 * Shows a fixed palette of hex colors as RecyclerView cells and lets the user pick one. The
 * adapter tracks one selected index, and getItemViewType uses it to inflate a different layout for
 * that cell; onBindViewHolder then draws that cell with a border and rounding. A tap moves the
 * selection through setSelectedPosition, which rebinds the old and new cells, then reports the
 * index and hex string to the ColorClickListener if one is set.
 */
package app.ui.editmenu;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutIds;
import app.res.ViewIds;
import app.listener.ColorClickListener;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.view.MyRoundView;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    // Palette offered for selection
    public static final String[] colors = new String[]{"#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000", "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f", "#fe0000", "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10", "#fff1f1", "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77", "#e7d4e7", "#d2a6d7", "#b966ae", "#a43b8f", "#65228c", "#98d2f8", "#81adea", "#2861a8", "#0f2e89", "#161982", "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0", "#08457e", "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e", "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231", "#e4d8c0", "#d5c391", "#a3815b", "#73472c", "#3e3129"};
    public int normalType = 0;
    public int selectedType = 1;
    /**
     * -1 means nothing is selected, so every cell starts with the normal layout.
     */
    public int selectedPosition = -1;

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public MyRoundView colorView;

        public ColorViewHolder(View v) {
            super(v);
            colorView = v.findViewById(ViewIds.colorView);
            // Cells start square and unrounded; onBindViewHolder raises the rounding only for the
            // selected cell.
            colorView.setFang(true);
            colorView.setRound(0f);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides the layout, so a cell changes layout only when it is rebound after
        // a selection change.
        View view = LayoutInflater.from(AppUtil.appContext).inflate(viewType == normalType ? LayoutIds.colorItem : LayoutIds.colorItemSelected, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.colorView.setColor(Color.parseColor(colors[position]));
        holder.colorView.setIshasside(selectedPosition == position);
        holder.colorView.setIsinside(selectedPosition == position);
        holder.colorView.setRound(selectedPosition == position ? AppUtil.pixelDensity : 0.0F);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected color does nothing and does not notify the listener
                // again; the position is the one captured at bind time.
                if (ColorAdapter.getSelectedPosition(ColorAdapter.this) == position) {
                    return;
                }
                setSelectedPosition(position);
                if (ColorAdapter.getClickListener(ColorAdapter.this) != null) {
                    ColorAdapter.getClickListener(ColorAdapter.this).Click(position, colors[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public int getItemViewType(int position) {
        return position == selectedPosition ? selectedType : normalType;
    }

    public static int getSelectedPosition(ColorAdapter adapter) {
        return adapter.selectedPosition;
    }

    /**
     * Example: with 3 selected, choosing 7 sets selectedPosition to 7 and refreshes cells 3 and 7,
     * so 3 is rebuilt with the normal layout and 7 with the selected one. Choosing the current
     * index returns early with no refresh.
     */
    public void setSelectedPosition(int pos) {
        if (this.selectedPosition == pos) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = pos;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    public ColorClickListener clickListener;

    public static ColorClickListener getClickListener(ColorAdapter adapter) {
        return adapter.clickListener;
    }

    public void setClickListener(ColorClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
