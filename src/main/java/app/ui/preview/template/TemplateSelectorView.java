/*
 * Horizontal strip of template thumbnails with a title and a confirm button. setTitleName drives
 * loading. It sets the title, picks mode 1 or 2 by comparing the title with the portrait string
 * resource, and calls loadItems. loadItems fetches that mode's list from the TemplateRepository
 * singleton, clears every selection flag and attaches a new adapter. Tapping a thumbnail makes it
 * the only selected item, redraws the list and reports onMenuClick. The selected item then shows
 * an edit button that reports onEditClick, and the confirm container reports onDoOk. Each listener
 * call is skipped while no TemplateListener is set.
 */
package app.ui.preview.template;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;
import app.res.DrawableRes;

import jalverix.photomusic.slideshow.fotoSlider_content.View.SelBorderNoGifView;

public class TemplateSelectorView extends RelativeLayout {
    public FrameLayout confirmContainer;
    public ItemAdapter adapter;
    /**
     * Holds the repository's own list, not a copy, so selection flags written here change the
     * shared items.
     */
    public ArrayList<TemplateItem> items;
    public RecyclerView list;
    /**
     * 1 selects portrait templates and 2 landscape, matching getItemsByType; setTitleName
     * overwrites it before each load.
     */
    public int mode = 1;
    public TemplateListener listener;
    public TextView title;

    public interface TemplateListener {
        void onDoOk();

        void onMenuClick(TemplateItem item, int position);

        void onEditClick(TemplateItem item, int position);
    }

    public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public SelBorderNoGifView selectBorder;
            public ImageView thumbnail;

            public ItemViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(AppIds.item_thumbnail);
                selectBorder = (SelBorderNoGifView) itemView.findViewById(AppIds.item_select_border);
                selectBorder.setRids(AppUtil.dpToPx(3.0f));
                selectBorder.setIsRound(true);
                selectBorder.setIsshow(false);
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero until loadItems assigns items.
            return TemplateSelectorView.this.items == null ? 0 : TemplateSelectorView.this.items.size();
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            TemplateItem item = TemplateSelectorView.this.items.get(position);
            // Items without a thumbnail path, such as the blank first landscape entry, show a
            // fixed placeholder drawable. All others are decoded from their asset path on every
            // bind.
            if (TextUtils.isEmpty(item.getThumbPath())) {
                holder.selectBorder.setImageResource(DrawableRes.template_none);
            } else {
                holder.selectBorder.setImageBitmap(BitmapDecoder.decodeAssetBitmap(TemplateSelectorView.this.getResources(), item.getThumbPath()));
            }
            // The first item never shows the edit button
            if (!item.isSelected() || position == 0) {
                holder.thumbnail.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
            }
            holder.selectBorder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag before setting this one, so at most one item is selected.
                    // notifyDataSetChanged then rebinds every row, which moves the edit button to
                    // the tapped item.
                    for (TemplateItem it : TemplateSelectorView.this.items) {
                        it.setSelected(false);
                    }
                    item.setSelected(true);
                    ItemAdapter.this.notifyDataSetChanged();
                    if (TemplateSelectorView.this.listener != null) {
                        TemplateSelectorView.this.listener.onMenuClick(item, position);
                    }
                }
            });
            holder.thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TemplateSelectorView.this.listener != null) {
                        TemplateSelectorView.this.listener.onEditClick(item, position);
                    }
                }
            });
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = ((LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppLayouts.item_template, null);
            // Fixes each cell at 84 dp wide and -1 (MATCH_PARENT) tall. Inflating with a null
            // parent leaves the view without layout params, so they must be set here.
            v.setLayoutParams(new RecyclerView.LayoutParams(AppUtil.dpToPx(84.0f), -1));
            return new ItemViewHolder(v);
        }
    }

    public final void initViews(Context context) {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(AppLayouts.view_template_selector, this, true);
        this.list = (RecyclerView) findViewById(AppIds.template_list);
        this.confirmContainer = (FrameLayout) findViewById(AppIds.confirm_container);
        this.title = (TextView) findViewById(AppIds.template_title);
        this.title.setTypeface(AppUtil.fontRegular);
        this.confirmContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TemplateSelectorView.this.listener != null) {
                    TemplateSelectorView.this.listener.onDoOk();
                }
            }
        });
    }

    public final void loadItems() {
        AppUtil.setupLinearLayout(this.list, true, false);
        this.items = TemplateRepository.getInstance().getItemsByType(mode);
        for (TemplateItem item : items) {
            item.setSelected(false);
        }
        adapter = new ItemAdapter();
        list.setAdapter(adapter);
    }

    /**
     * Takes a TemplateListener, so it overloads View.setOnClickListener rather than replacing it,
     * and both remain usable.
     */
    public void setOnClickListener(TemplateListener listener) {
        this.listener = listener;
    }

    public void setTitleName(String titleEnum) {
        title.setText(titleEnum);
        // Any title other than the exact portrait string switches to landscape mode 2.
        if (getContext().getText(AppStrings.portrait_title).equals(titleEnum)) {
            mode = 1;
        } else {
            mode = 2;
        }
        loadItems();
    }

    public TemplateSelectorView(Context context) {
        super(context);
        initViews(context);
    }
}
