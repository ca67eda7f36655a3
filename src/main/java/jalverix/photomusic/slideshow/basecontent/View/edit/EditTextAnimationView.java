/*
 * A three-tab panel for picking text animations. Tab labels and a ViewPager stay in sync, and each
 * page is a horizontal RecyclerView of thumbnails built lazily from StickerAnimaitemManagerForText
 * by page index. The last page swaps the two-point seek bar for a single seek bar whose labels
 * read in seconds. Selection state is held in selectedStyleIndex (pages 0 and 2) and
 * selectedEffectIndex (page 1). A thumbnail tap notifies the registered OnItemClickListener, then
 * updates that state and refreshes the affected pages.
 */
package jalverix.photomusic.slideshow.basecontent.View.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import app.res.DrawableIds;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.ViewIds;
import app.bitmapcache.AppUtil;
import app.config.AdSwitchUtil;
import app.download.CloudDownloadManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.AnimItem;

import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManagerForText;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

public class EditTextAnimationView extends RelativeLayout {

    /**
     * Array index matches pager page, and TabPagerAdapter.getCount returns this length, so the
     * pager has exactly three pages.
     */
    public TextView[] tvs = new TextView[3];
    /**
     * Applied to unselected tabs. The first tab keeps its layout color at start because page 0 is
     * shown first.
     */
    public int unselectedColor = Color.parseColor("#808080");
    public TabPagerAdapter pagerAdapter;

    public TextView transitionTextView;
    public ViewPager pager;

    public TwoPointSeekBar twoPointSeekBar;
    public SeekBarView seekBar;

    /**
     * The pattern keeps at least one integer digit and one decimal, e.g. 1.5 gives "1.5" and 4.0
     * gives "4.0". If formatting throws, it falls back to plain float concatenation.
     */
    public final String formatProgress(float progress) {
        try {
            DecimalFormat decf = new DecimalFormat("##0.0");
            return decf.format(progress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return progress + "";
    }

    public EditTextAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * These hold AnimItem ids, not list positions. A value of -1 highlights the "none" entry at
     * position 0 of the matching page.
     */
    public int selectedStyleIndex = 0;
    public int selectedEffectIndex = 0;

    public View headerView;

    public final void initViews() {
        // In the layout editor preview nothing is inflated and every view field stays null.
        if (isInEditMode()) {
            return;
        }
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.view_edit_text_animation, this, true);

        headerView = findViewById(ViewIds.anim_header);

        twoPointSeekBar = (TwoPointSeekBar) findViewById(ViewIds.anim_two_point_seekbar);
        seekBar = (SeekBarView) findViewById(ViewIds.anim_seekbar);
        seekBar.setMaxProgress(4000);
        seekBar.setmTextLocation(2);
        seekBar.setIsshowcenter(false);
        // Maps raw progress to a seconds label. Values below 100 clamp to 100, exactly 100 becomes
        // 0, then 100 is added and the sum divided by 1000. So 50 and 100 both show "0.1s", 101
        // shows "0.2s", and the maximum 4000 shows "4.1s".
        seekBar.setShowtext(new SeekBarView.TextFormatter() {
            @Override
            public String format(int progress) {
                if (progress < 100) {
                    progress = 100;
                }
                if (progress == 100) {
                    progress = 0;
                }
                progress += 100;
                float value = (float) progress / (float) 1000.0f;
                return formatProgress(value) + "s";
            }

        });

        // The field is reassigned on the next lookup, so only the second view stays reachable
        // through getTransktv2. Both views get the regular typeface.
        transitionTextView = (TextView) findViewById(ViewIds.anim_transk_tv);
        transitionTextView.setTypeface(AppUtil.fontRegular);
        transitionTextView = (TextView) findViewById(ViewIds.anim_transk_tv2);
        transitionTextView.setTypeface(AppUtil.fontRegular);

        tvs[0] = ((TextView) findViewById(ViewIds.anim_tab_first));
        tvs[0].setTypeface(AppUtil.fontRegular);
        // Tab clicks only move the pager; recoloring happens in onPageSelected, so swipes and
        // clicks share one path.
        tvs[0].setOnClickListener(this::onFirstTabClick);
        tvs[1] = ((TextView) findViewById(ViewIds.anim_tab_second));
        tvs[1].setTypeface(AppUtil.fontRegular);
        tvs[1].setTextColor(unselectedColor);
        tvs[1].setOnClickListener(this::onSecondTabClick);
        tvs[2] = ((TextView) findViewById(ViewIds.anim_tab_third));
        tvs[2].setTypeface(AppUtil.fontRegular);
        tvs[2].setTextColor(unselectedColor);
        tvs[2].setOnClickListener(this::onThirdTabClick);


        pager = (ViewPager) findViewById(ViewIds.anim_pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int posi) {
                // The selected tab's text turns white and every other tab turns grey, matching
                // tabs to pages by array index.
                int idx = 0;
                for (TextView tv : tvs) {
                    tv.setTextColor(idx == posi ? Color.WHITE : unselectedColor);
                    idx++;
                }
                // the third page uses the single seek bar, the others the two-point one
                boolean isseekbar = posi == 2;
                seekBar.setVisibility(isseekbar ? View.VISIBLE : View.GONE);
                twoPointSeekBar.setVisibility(isseekbar ? GONE : VISIBLE);
            }
        });
        // The adapter is set after the listener is added, and pages are created only when the
        // pager first asks for them.
        pagerAdapter = new TabPagerAdapter();
        pager.setAdapter(pagerAdapter);
    }

    private void onFirstTabClick(View view) {
        setpagersel(0);
    }

    private void onSecondTabClick(View view) {
        setpagersel(1);
    }

    private void onThirdTabClick(View view) {
        setpagersel(2);
    }

    /**
     * Guards against a null pager when initViews returned early in edit mode.
     */
    private void setpagersel(int posi) {
        if (pager != null) {
            pager.setCurrentItem(posi);
        }
    }

    public SeekBarView getSeekBar() {
        return seekBar;
    }

    public TextView getTransktv2() {
        return transitionTextView;
    }

    public TwoPointSeekBar getTwoPointSeekBar() {
        return twoPointSeekBar;
    }

    /**
     * Indexed by page and null until ensurePage fills a slot. The click handler null-checks each
     * adapter before refreshing it.
     */
    public RecyclerView[] pageViews = new RecyclerView[3];
    public ThumbAdapter[] pageAdapters = new ThumbAdapter[3];

    public class TabPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        @Override
        public int getCount() {
            return tvs.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as the key
            // object.
            return arg0 == arg1;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A page is built once and reused. destroyItem only detaches it, so its adapter in
            // pageAdapters still receives refreshes while off screen.
            if (pageViews[position] == null) {
                ensurePage(position);
            }
            container.addView(pageViews[position]);
            return pageViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews[position]);
        }
    }

    /**
     * Always builds a new RecyclerView and overwrites both slots for this position.
     * instantiateItem calls it only for an empty slot.
     */
    public final RecyclerView ensurePage(int position) {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setPadding(AppUtil.dpToPx(10), 0, 0, 0);
        // With left padding and clipToPadding false, items scroll through the 10dp inset instead
        // of being cut at it.
        rv.setClipToPadding(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(linearLayoutManager);
        ThumbAdapter adpt = new ThumbAdapter(position);
        rv.setAdapter(adpt);
        pageViews[position] = rv;
        pageAdapters[position] = adpt;
        return rv;
    }

    private HashMap<String, Integer> animsOnDownloading = new HashMap<String, Integer>();

    public OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * id is the AnimItem id, or -1 for the "none" entry. showAd is true only for locked items and
     * showUnlock only for paid ones, and both are false when AdSwitchUtil reports ad-free.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int id, int pageIndex, int position, boolean showAd, boolean showUnlock);

    }

    public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder> {

        public int pageIndex;
        public ArrayList<String> items;

        public ThumbAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
            // Thumbnail names are read at the adapter position, while AnimItem metadata is read at
            // position - 1, since position 0 is the "none" entry.
            items = StickerAnimaitemManagerForText.getimages(pageIndex);
        }

        @Override
        public ThumbViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
            View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(LayoutIds.item_text_animation, null, true);
            ViewGroup.LayoutParams vp = new ViewGroup.LayoutParams(AppUtil.dpToPx(60), AppUtil.dpToPx(70));
            view.setLayoutParams(vp);
            return new ThumbViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list yields an empty page instead of a crash.
            return items == null ? 0 : items.size();
        }

        public class ThumbViewHolder extends RecyclerView.ViewHolder {

            public LottieAnimationView animationView;
            public TextView labelView;
            public ImageView iconView;
            public FrameLayout frameLayout;

            public ThumbViewHolder(View view) {
                super(view);
                frameLayout = (FrameLayout) view.findViewById(ViewIds.anim_item_frame);
                animationView = (LottieAnimationView) view.findViewById(ViewIds.anim_item_image);
                iconView = (ImageView) view.findViewById(ViewIds.anim_item_lock);
                labelView = (TextView) view.findViewById(ViewIds.anim_item_name);
                labelView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onBindViewHolder(ThumbViewHolder holder, final int position) {
            // position 0 is the "none" entry
            if (position == 0) {
                // Clearing first cancels any GIF request left on a recycled holder, so it cannot
                // later overwrite the none icon.
                Glide.with(getContext()).clear(holder.animationView);
                holder.animationView.setImageResource(DrawableIds.anim_none_icon);
            } else {
                // The GIF is fetched from the cloud path built from the item name and cross-faded
                // in over 200 ms.
                String url = CloudDownloadManager.buildCloudUrl("fotoplay/text_anim/gif/" + items.get(position) + ".gif");
                Glide.with(getContext()).load(url).transition(DrawableTransitionOptions.withCrossFade(200)).into(holder.animationView);
            }

            int itemId = -1;
            boolean locked = false;
            boolean paid = false;
            if (position > 0) {
                AnimItem mAnimItem = StickerAnimaitemManagerForText.getAnimbypos(pageIndex, position - 1);
                if (null != mAnimItem) {
                    itemId = mAnimItem.getId();
                    locked = mAnimItem.isLocked();
                    paid = mAnimItem.isPaid();
                    holder.labelView.setText(mAnimItem.getName());
                }
            } else {
                holder.labelView.setText(StringRes.str_none);
            }
            // The lock icon shows when the item is either locked or paid.
            holder.iconView.setVisibility((locked || paid) ? View.VISIBLE : View.GONE);

            // Page 1 compares against the effect selection and pages 0 and 2 against the style
            // selection. Only the frame of the matching item, or of position 0 for -1, is visible.
            int animationId = pageIndex == 1 ? selectedEffectIndex : selectedStyleIndex;
            if (animationId == -1) {
                holder.frameLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            } else {
                holder.frameLayout.setVisibility(itemId == animationId ? View.VISIBLE : View.GONE);
            }

            // Final copies let the anonymous listener capture this binding's values.
            final int capturedId = itemId;
            final boolean capturedLocked = locked;
            final boolean capturedPaid = paid;
            holder.animationView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, capturedId, pageIndex, position, capturedLocked && !AdSwitchUtil.isAdFree(getContext()), capturedPaid && !AdSwitchUtil.isAdFree(getContext()));
                        // Choosing an effect clears a style id below 100 to -1 and refreshes page
                        // 2. For example, style 5 is cleared while style 150 is kept.
                        if (pageIndex == 1) {
                            selectedEffectIndex = capturedId;
                            if (selectedStyleIndex < 100) {
                                selectedStyleIndex = -1;
                                if (pageAdapters[2] != null) {
                                    pageAdapters[2].notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Pages 0 and 2 share selectedStyleIndex. A pick on page 2 clears the
                            // effect and refreshes pages 0 and 1, while a pick on page 0 refreshes
                            // page 2.
                            selectedStyleIndex = capturedId;
                            if (pageIndex != 0) {
                                selectedEffectIndex = -1;
                                if (pageAdapters[0] != null) {
                                    pageAdapters[0].notifyDataSetChanged();
                                }
                                if (pageAdapters[1] != null) {
                                    pageAdapters[1].notifyDataSetChanged();
                                }
                            } else {
                                if (pageAdapters[2] != null) {
                                    pageAdapters[2].notifyDataSetChanged();
                                }
                            }
                        }

                        // Redraws this page so the highlight frame moves to the tapped item.
                        // Selection changes only when a listener is registered.
                        ThumbAdapter.this.notifyDataSetChanged();
                    }

                }
            });
        }

    }


}
