/*
 * Feeds a list of SelfMusicinfo entries into the panel's list and reserves position 0 for a fixed
 * tile. That tile offers more music when the adapter is selectable and is blank with the default
 * image otherwise. Binding happens in the payload overload of onBindViewHolder: a full bind resets
 * the cover and playing state, while a payload bind only redraws or toggles the cover. Taps go
 * through selectItem to the MusicSelectListener, a tap on the selected entry confirms it, and long
 * taps go to the OnMusicLongClickListener. setPlayingIndex writes selectedIndex, which drives the
 * playing look, while setSelectedIndex writes playingIndex.
 */
package app.shop.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;
import app.res.DrawableRes;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.view.MarqueeTextView;
import jalverix.photomusic.slideshow.fotoSlider_content.music.SliderRoateview;

public class SliderMusicAdapter extends RecyclerView.Adapter<SliderMusicAdapter.MusicViewHolder> {
    /**
     * defaultBitmap covers position 0 when the adapter is not selectable, findMusicBitmap covers
     * it when selectable, and placeholderBitmap is used for every other item.
     */
    public final Bitmap defaultBitmap;
    public MusicSelectListener musicListener;
    public int playingIndex = -1;
    public int selectedIndex = -1;
    public Bitmap placeholderBitmap;
    public Context context;
    /**
     * When set, the next payload bind toggles the cover state once and then clears this flag.
     */
    public boolean animateOnce = false;
    public ArrayList<SelfMusicinfo> musics;
    /**
     * Decides whether position 0 is the find-more-music tile, whether long taps are forwarded and
     * whether selectItem passes the entry or null.
     */
    public boolean selectable;
    public OnMusicLongClickListener findMusicListener;
    public final Bitmap findMusicBitmap;

    /**
     * Stores the given list as is, so changes the caller makes to it show after the next notify.
     * The loading animation shared with MusicListAdapter is created only if neither adapter has
     * made it yet.
     */
    public SliderMusicAdapter(ArrayList<SelfMusicinfo> musics, ArrayList<Integer> tags, ArrayList<String> ps, Context context, boolean selectable) {
        this.musics = musics;
        placeholderBitmap = BitmapDecoder.decodeAsset(AppUtil.appContext.getResources(), "music/localmusic.png");

        this.defaultBitmap = BitmapFactory.decodeResource(AppUtil.appContext.getResources(), DrawableRes.defaultImage);
        this.findMusicBitmap = BitmapFactory.decodeResource(AppUtil.appContext.getResources(), DrawableRes.findMusicIcon);
        if (MusicListAdapter.loadingAnimation == null) {
            MusicListAdapter.loadingAnimation = (AnimationDrawable) AppUtil.appContext.getResources().getDrawable(DrawableRes.loadingAnimation);
            MusicListAdapter.loadingAnimation.setOneShot(false);
        }
        this.context = context;
        this.selectable = selectable;
    }

    public interface OnMusicLongClickListener {
        void onMusicLongClick(SelfMusicinfo data, int position, int selectedPosition);
    }

    @Override
    public int getItemCount() {
        return musics == null ? 0 : musics.size();
    }

    /**
     * Sets selectedIndex to 0 through setPlayingIndex, then moves playingIndex one step forward if
     * it is set: 2 becomes 3, while -1 stays -1. It ends with a full rebind.
     */
    public void resetSelection() {
        setPlayingIndex(0);
        if (playingIndex != -1) {
            setSelectedIndex(playingIndex + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Writes playingIndex, not selectedIndex, and notifies the new and old positions. Unchanged or
     * negative values are not notified.
     */
    public void setSelectedIndex(int index) {
        if (index == playingIndex) {
            return;
        }
        int oldIndex = playingIndex;
        playingIndex = index;
        if (playingIndex >= 0) notifyItemChanged(playingIndex);
        if (oldIndex >= 0) notifyItemChanged(oldIndex);
    }

    /**
     * Writes selectedIndex, which full binds read to mark the playing item. An unchanged value
     * does nothing.
     */
    public void setPlayingIndex(int index) {
        if (index == selectedIndex) {
            return;
        }
        int oldIndex = selectedIndex;
        selectedIndex = index;
        if (selectedIndex > -1) notifyItemChanged(selectedIndex);
        if (oldIndex > -1) notifyItemChanged(oldIndex);
    }

    /**
     * Scans from the start, stops at the first entry whose path equals the given one and records
     * its index in playingIndex. Returns null when nothing matches.
     */
    public SelfMusicinfo findByPath(String path) {
        for (int i = 0; i < musics.size(); i++) {
            if (musics.get(i) != null && musics.get(i).getPath().equals(path)) {
                setSelectedIndex(i);
                return musics.get(i);
            }
        }
        return null;
    }

    public MusicSelectListener getListener() {
        return musicListener;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the application context and no parent, so the holder sets its own layout
        // params.
        LayoutInflater inflater =
                (LayoutInflater) AppUtil.appContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(AppLayouts.musicItem, null);
        return new MusicViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        final SelfMusicinfo musicinfo = musics.get(position);
        // Only position 0 shows the container view.
        holder.container.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // Position 0 is bound in full on every call, with or without a payload, and its cover
        // never rotates.
        if (position == 0) {
            if (selectable) {
                holder.title.setText(context.getString(AppStrings.findMoreMusic));
                holder.cover.setBitmap(findMusicBitmap);
            } else {
                holder.title.setText("");
                holder.cover.setBitmap(defaultBitmap);
            }
            holder.cover.setcanRoate(false);
        } else {

            holder.cover.setcanRoate(true);
            // a payload only asks for the cover to be redrawn
            if (payloads != null && !payloads.isEmpty()) {
                if (animateOnce) {
                    holder.cover.toggleState();
                    animateOnce = false;
                }
                holder.cover.invalidate();
            } else {
                // Every item after the first shows the same placeholder cover. The selected one
                // also starts the shared loading animation and scrolls its title.
                holder.cover.setBitmap(placeholderBitmap);
                if (position == selectedIndex) {
                    holder.cover.setIsplay(true);
                    MusicListAdapter.loadingAnimation.start();
                    holder.title.setMarqueeEnable(true);
                } else {
                    holder.cover.setIsplay(false);
                    holder.title.setMarqueeEnable(false);
                }
                holder.title.setText(musicinfo.getName());
            }
        }

        // Listeners are attached on every bind, payload binds included, and capture the position
        // bound here.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    selectItem(holder, position, musicinfo);
                    return;
                }
                // musicListener is called here without a null check, so setListener must be called
                // before a second tap on the selected item.
                if (position == selectedIndex) {
                    musicListener.onConfirm();
                } else {
                    selectItem(holder, position, musicinfo);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (position != 0 && selectable && findMusicListener != null) {
                    findMusicListener.onMusicLongClick(musicinfo, position, selectedIndex);
                }
                return true;
            }
        });
    }


    /**
     * Clears the waveform lines and makes this position the selected index before notifying the
     * listener. A non-selectable adapter reports null instead of the entry.
     */
    public final void selectItem(MusicViewHolder holder, int position, SelfMusicinfo musicinfo) {
        MusicWavesView.setWavelines(null);
        setPlayingIndex(position);
        if (musicListener != null) {
            if (selectable) {
                musicListener.onMusicSelected(position, musicinfo);
            } else {
                musicListener.onMusicSelected(position, null);
            }
        }
    }


    /**
     * Sends payload 0 to the selected item so it takes the payload branch and only toggles or
     * redraws its cover.
     */
    public void refreshPlaying() {
        notifyItemChanged(selectedIndex, 0);
    }

    public void setListener(MusicSelectListener listener) {
        this.musicListener = listener;
    }

    /**
     * Replaces the list as given and rebinds all items. The indices are kept, so they may now
     * point at other entries.
     */
    public void setMusics(ArrayList<SelfMusicinfo> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    /**
     * Holds the same views as MusicListAdapter's holder except the progress ring. Layout params
     * are set here because inflation uses no parent.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public MarqueeTextView title;
        public SliderRoateview cover;

        public View container;

        public MusicViewHolder(View itemView) {
            super(itemView);
            title = (MarqueeTextView) itemView.findViewById(AppIds.musicTitleId);
            cover = (SliderRoateview) itemView.findViewById(AppIds.musicCoverId);
            container = itemView.findViewById(AppIds.musicContainerId);
            cover.setwidth(54);
            title.setTypeface(AppUtil.fontRegular);
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setFindMusicListener(OnMusicLongClickListener findMusicListener) {
        this.findMusicListener = findMusicListener;

    }
}
