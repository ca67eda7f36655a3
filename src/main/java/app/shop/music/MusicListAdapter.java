/*
 * Binds a list of SelfMusicinfo entries to item views and turns taps into selection, download and
 * playback requests for a MusicSelectListener. The entries come either from a caller's list or
 * from one group held by ShopMusicLoader, and switchPlaylist can swap in another group later. When
 * a group's icon download completes, every item rebinds. All real binding happens in the payload
 * overload of onBindViewHolder: a full bind sets the cover, selection and audition state, while a
 * payload bind only redraws the cover. selectedIndex, playingIndex, auditioning and the animation
 * flags are shared by the binds, the click path and the public setters.
 */
package app.shop.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ext.init.core.AppInitializer;
import app.log.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ad.BaseActivity;
import app.download.CloudDownloadManager;
import app.download.DownloadDialog;
import app.download.DownloadTask;
import app.common.Analytics;
import app.download.listener.DownloadListener;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapDecoder;
import app.bitmapcache.RepeatAnimation;
import app.bitmapcache.ToastHelper;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;
import app.res.DrawableRes;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.view.CircularProgress;
import jalverix.photomusic.slideshow.baselibs.view.MarqueeTextView;
import jalverix.photomusic.slideshow.fotoSlider_content.music.SliderRoateview;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicItemViewHolder> {
    /**
     * localCover is shown for offline entries that have no icon name. defaultCover is shown for
     * online entries whose icon file is missing or does not decode. switchPlaylist decodes both
     * again.
     */
    public Bitmap localCover;
    public Bitmap defaultCover;
    public Context context;

    public List<SelfMusicinfo> musics;
    public MusicSelectListener listener;
    /**
     * playingIndex and selectedIndex are adapter positions, with -1 meaning none. Only
     * selectedIndex decides which item binds as playing.
     */
    public int playingIndex = -1;
    public int selectedIndex = -1;
    public int musicPosition = 0;
    /**
     * While auditioning is true, taps on unselected items are ignored. The item at auditionIndex
     * shows the progress ring and a dimmed cover.
     */
    public boolean auditioning = false;
    /**
     * When set, the next payload bind toggles the cover state once and then clears this flag.
     */
    public boolean pendingRefresh = false;
    public int auditionIndex = -1;
    public boolean loaded;
    /**
     * One instance is shared by every adapter, including SliderMusicAdapter, which creates it with
     * the same lazy null check.
     */
    public static AnimationDrawable loadingAnimation;

    /**
     * Set by setSelectedPosition and cleared by an online tap in onItemClick. While true, payload
     * binds stop after redrawing the cover and skip the pendingRefresh toggle.
     */
    public boolean suppressAnimation = false;
    public RepeatAnimation animation;

    /**
     * Copies the caller's entries into a new list, so later adds or removes on the caller's list
     * do not change this adapter's item count.
     */
    public MusicListAdapter(BaseActivity context, List<SelfMusicinfo> sliderSelfMusicinfos) {
        this.context = context;
        this.musics = new ArrayList<>();
        for (SelfMusicinfo bean : sliderSelfMusicinfos) {
            musics.add(bean);
        }

        defaultCover = BitmapFactory.decodeResource(context.getResources(), DrawableRes.placeholder);

        localCover = BitmapDecoder.decodeAsset(AppUtil.appContext.getResources(), "music/localmusic.png");

        Bitmap findMusicBitmap = BitmapFactory.decodeResource(AppUtil.appContext.getResources(), DrawableRes.defaultImage);
        AppUtil.dpToPx(38);


        // Created once per process and set to loop instead of stopping after one pass.
        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) AppUtil.appContext.getResources().getDrawable(DrawableRes.loadingAnimation);
            loadingAnimation.setOneShot(false);
        }
        AppInitializer.init(context);

        animation = new RepeatAnimation();
        animation.setRepeatCount(-1);
    }

    /**
     * Shows the entries of the ShopMusicLoader group at musicPosition, then queues that group's
     * icon download.
     */
    public MusicListAdapter(Context context, int musicPosition) {
        this.context = context;

        this.musicPosition = musicPosition;
        // The group is cast to SelfMusicinfo and its beans become the adapter's items. An index
        // outside the group list throws from get.
        SelfMusicinfo groupMusicInfo = (SelfMusicinfo) ShopMusicLoader.getInstance().getMusicGroups().get(this.musicPosition);
        this.musics = groupMusicInfo.getBeans();

        AppUtil.dpToPx(38);


        defaultCover = BitmapFactory.decodeResource(context.getResources(), DrawableRes.placeholder);

        localCover = BitmapDecoder.decodeAsset(AppUtil.appContext.getResources(), "music/localmusic.png");

        Bitmap findMusicBitmap = BitmapFactory.decodeResource(AppUtil.appContext.getResources(), DrawableRes.defaultImage);


        if (loadingAnimation == null) {
            loadingAnimation = (AnimationDrawable) AppUtil.appContext.getResources().getDrawable(DrawableRes.loadingAnimation);
            loadingAnimation.setOneShot(false);
        }
        AppInitializer.init(context);

        animation = new RepeatAnimation();
        animation.setRepeatCount(-1);
        // When the icon download completes, loaded is set and every item rebinds, so online covers
        // are read again from the music_icon storage folder.
        CloudDownloadManager.init(context).withTaskListener(new DownloadListener() {
            @Override
            public void onComplete(DownloadTask task) {
                loaded = true;
                notifyDataSetChanged();
            }
        }).queueMusicIcon(groupMusicInfo.getName());

        float screenWidth = AppUtil.getScreenWidth();
        float screenHeight = AppUtil.getScreenHeight();
        // compares the screen aspect ratio with 1.8; the result is not used
        float ratio = screenHeight / screenWidth;
        int ratioOrder = ratio > 1.8f ? 1 : ratio == 1.8f ? 0 : -1;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return musics == null ? 0 : musics.size();
    }

    /**
     * Does nothing when the index is already current. Otherwise it notifies both the new and the
     * old position so each rebinds, and negative positions are not notified.
     */
    public void setPlayingIndex(int index) {
        if (index == playingIndex) {
            return;
        }
        int oldIndex = playingIndex;
        playingIndex = index;
        if (musics != null) {
            if (playingIndex >= 0)
                notifyItemChanged(playingIndex);
            if (oldIndex >= 0)
                notifyItemChanged(oldIndex);
        }

    }

    public void selectPosition(int position) {
        setSelectedPosition(position, false);
    }

    /**
     * Uses the same old/new notification as setPlayingIndex, but for selectedIndex. The
     * suppressAnimation value given here is read by the payload binds that follow.
     */
    public void setSelectedPosition(int position, boolean suppressAnimation) {
        if (position == selectedIndex) {
            return;
        }
        int oldIndex = selectedIndex;
        selectedIndex = position;
        this.suppressAnimation = suppressAnimation;
        if (selectedIndex >= 0) {
            notifyItemChanged(selectedIndex);
        }
        if (oldIndex >= 0) {
            notifyItemChanged(oldIndex);
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each position is its own view type, so a holder is reused only for the position it was first
     * bound to.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Inflates without a parent, so the holder constructor sets its own layout params.
     */
    @Override
    public MusicItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inflatedView = inflater.inflate(AppLayouts.musicItem, null);
        return new MusicItemViewHolder(inflatedView);
    }


    @Override
    public void onBindViewHolder(final MusicItemViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        final SelfMusicinfo musicinfo = musics.get(position);
        // Only the first item shows the container view.
        holder.container.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // a payload only asks for the cover to be redrawn
        if (payloads != null && !payloads.isEmpty()) {
            holder.cover.invalidate();
            // With suppressAnimation set, the redraw is all that a payload bind does.
            if (suppressAnimation) {
                return;
            }
            if (pendingRefresh) {
                holder.cover.toggleState();
                pendingRefresh = false;
            }

        } else {
            // An offline entry uses the bundled asset music/icon/<icon>.webp, or localCover when
            // it has no icon name. An online entry uses the downloaded file in the music_icon
            // storage folder and falls back to defaultCover when the file is absent or fails to
            // decode.
            if (!musicinfo.isOnline()) {
                if (TextUtils.isEmpty(musicinfo.getIcon())) {
                    holder.cover.setBitmap(localCover);
                } else {
                    Bitmap bitmap = BitmapDecoder.decodeAsset(context.getResources(), "music/icon/" + musicinfo.getIcon() + ".webp");
                    holder.cover.setBitmap(bitmap);
                }

            } else {
                File file = new File(DownloadDialog.getStorageDir("/music_icon/"), musicinfo.getIcon() + ".webp");
                if (file.exists()) {
                    Bitmap bitmap = BitmapDecoder.decodeFile(AppUtil.appContext, new File(DownloadDialog.getStorageDir("/music_icon/"), musicinfo.getIcon() + ".webp").getAbsolutePath());

                    if (bitmap != null) {
                        // The first successful bind of an online cover fades it in from alpha 0.1
                        // to 1 over 800 ms and then marks the entry. Later binds of the same entry
                        // set the bitmap without the fade.
                        if (!musicinfo.isAnimation()) {
                            Animation ani;
                            ani = new AlphaAnimation(0.1f, 1.0f);
                            ani.setDuration(800);
                            holder.cover.setAnimation(ani);
                            holder.cover.setBitmap(bitmap);
                            musicinfo.setAnimation(true);
                        } else {
                            holder.cover.setBitmap(bitmap);
                        }
                    } else {
                        holder.cover.setBitmap(defaultCover);
                    }
                } else {
                    holder.cover.setBitmap(defaultCover);
                }
            }
            // Captured for the click handler: true only for offline entries.
            boolean needDownload = !musicinfo.isOnline();


            // The selected item binds as playing and scrolls its title. Every other item is reset,
            // which clears the old item when its index is notified after a selection change.
            if (position == selectedIndex) {
                holder.cover.setIsplay(true);
                holder.title.setMarqueeEnable(true);
            } else {
                holder.cover.setIsplay(false);
                holder.title.setMarqueeEnable(false);
            }
            holder.title.setText(musicinfo.getName());
            // True only for the item being auditioned: its progress ring shows and its cover drops
            // to 40% alpha.
            boolean auditioning = this.auditioning && auditionIndex == position;

            holder.progress.setVisibility(auditioning ? View.VISIBLE : View.GONE);
            holder.cover.setAlpha(auditioning ? 0.4f : 1f);
            // If the audition file path resolved by Analytics is empty or the file is missing, a
            // download under the fotoplay/ prefix starts, and the path it reports is stored on the
            // entry as the preload path. This repeats on every full bind until the file exists.
            String path = Analytics.getInstance().resolvePath(musicinfo.getOnlinePathAudition());
            {
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    CloudDownloadManager.init(context).withBannerCallback(path1 -> musicinfo.setPreloadPath(path1)).loadBannerImage("fotoplay/" + musicinfo.getOnlinePathAudition());
                }
            }

            // The click listener is attached only on full binds, so payload binds keep the one set
            // by the last full bind.
            holder.itemView.setOnClickListener(v -> {
                onItemClick(position, musicinfo, needDownload, holder, v);
            });

        }
    }

    /**
     * A tap on the selected item confirms it through the listener. Otherwise taps are ignored
     * while auditioning. An online entry reaches the download branch because needDownload was
     * derived from isOnline: it is queued with queueMusicDownload and played only on completion,
     * with a toast on error. Offline entries play at once.
     */
    private void onItemClick(int position, SelfMusicinfo musicinfo, boolean needDownload, MusicItemViewHolder holder, View v) {
        if (selectedIndex == position) {
            if (listener != null) {
                listener.onConfirm();
            }
            return;
        }
        if (auditioning) {
            return;
        }
        if (musicinfo.isOnline()) {
            if (!needDownload) {
                // Clears suppressAnimation so the payload bind that follows the selection can
                // toggle the cover.
                suppressAnimation = false;
                CloudDownloadManager.init(context).withTaskListener(new DownloadListener() {
                    @Override
                    public void onComplete(DownloadTask task) {
                        playMusic(holder, position, musicinfo);
                    }

                    @Override
                    public void onError() {
                        ToastHelper.show(context.getString(AppStrings.downloadError));
                    }
                }).queueMusicDownload(musicinfo, context, 1);
            } else {
                playMusic(holder, position, musicinfo);
            }
        } else {
            playMusic(holder, position, musicinfo);
        }
    }


    @Override
    public void onBindViewHolder(final MusicItemViewHolder holder, int position) {

    }

    /**
     * Clears the waveform lines and moves the selection here, which rebinds the old and new items.
     * Then, if a listener is set, it passes the entry's tag and the entry itself to it.
     */
    public final void playMusic(MusicItemViewHolder holder, int position, SelfMusicinfo bean) {
        MusicWavesView.setWavelines(null);
        selectPosition(position);
        if (listener != null) {
            DebugLog.log("bean.getTag()  =" + bean.getTag());

            listener.onMusicSelected(bean.getTag(), bean);
        }
    }


    /**
     * Sends payload 0 to the selected item so it takes the payload branch and only redraws or
     * toggles its cover.
     */
    public void refreshSelected() {
        notifyItemChanged(selectedIndex, 0);
    }

    public void setListener(MusicSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the title, the rotating cover, the audition progress ring and the container that only
     * the first item shows.
     */
    public class MusicItemViewHolder extends RecyclerView.ViewHolder {
        public MarqueeTextView title;
        public SliderRoateview cover;

        public CircularProgress progress;
        public View container;

        public MusicItemViewHolder(View itemView) {
            super(itemView);
            title = (MarqueeTextView) itemView.findViewById(AppIds.musicTitleId);
            CircularProgress ringProgress = (CircularProgress) itemView.findViewById(AppIds.ringProgressId);
            progress = (CircularProgress) itemView.findViewById(AppIds.progressId);
            cover = (SliderRoateview) itemView.findViewById(AppIds.musicCoverId);
            container = itemView.findViewById(AppIds.musicContainerId);
            cover.setwidth(54);
            title.setTypeface(AppUtil.fontRegular);
            // Layout params are set here because onCreateViewHolder inflates without a parent: the
            // width wraps the content and the height fills the list.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Replaces the items with another ShopMusicLoader group and does nothing for the current
     * group. Otherwise it stops auditioning, resets both indices to -1 and reloads the covers. It
     * rebinds everything at once and again when the group's icon download completes.
     */
    public void switchPlaylist(int position) {
        if (musicPosition == position) {
            return;
        }
        auditioning = false;
        musicPosition = position;
        SelfMusicinfo musicGroup = (SelfMusicinfo) ShopMusicLoader.getInstance().getMusicGroups().get(musicPosition);
        musics = musicGroup.getBeans();
        selectedIndex = playingIndex = -1;

        defaultCover = BitmapFactory.decodeResource(context.getResources(), DrawableRes.placeholder);
        localCover = BitmapDecoder.decodeAsset(AppUtil.appContext.getResources(), "music/localmusic.png");

        CloudDownloadManager.init(context).withTaskListener(new DownloadListener() {
            @Override
            public void onComplete(DownloadTask task) {
                notifyDataSetChanged();
            }
        }).queueMusicIcon(musicGroup.getName());
        notifyDataSetChanged();
    }
}
