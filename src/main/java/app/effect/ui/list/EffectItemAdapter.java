/*
 * Binds one banner's effects to cells showing a thumbnail, the selection state, a download badge
 * and a lock for pro items. A tap either applies the effect at once or downloads it first and then
 * applies it. For an effect not on the device, a tap queues one or two video downloads plus the
 * cover image. Each video completion counts toward expectedCount, and the listener's Click runs
 * only after all have arrived. clickGeneration makes completions belonging to an earlier tap be
 * ignored. When Click returns true, the global selectedTag is updated and the list redrawn.
 */
package app.effect.ui.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

import app.bitmapcache.AnalyticsUtil;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;
import app.download.listener.DownloadListener;
import app.download.CloudDownloadManager;
import app.download.DownloadTask;
import app.res.LayoutIds;
import app.res.StringRes;
import app.effect.listener.EffectClickListener;
import app.effect.ui.EffectDataManager;
import app.config.AdSwitchUtil;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;

public class EffectItemAdapter extends RecyclerView.Adapter<EffectItemViewHolder> {

    private List<Effectitem> effects;
    private EffectClickListener clickListener;
    private Context context;
    private boolean downloading = false;
    private int bannerIndex = 0;
    private ReadyListener readyListener;
    /**
     * How many video downloads the current tap waits for, and how many have finished; both are
     * reset on each tap that reaches the listener.
     */
    private int expectedCount = 0;
    private int loadedCount = 0;
    /**
     * Bumped per tap. Download callbacks capture its value and drop their result if a newer tap
     * has changed it since.
     */
    private int clickGeneration = 0;

    public interface ReadyListener {
        void onReady();
    }

    /**
     * Items come from the manager, so the quality mode set here stays on those shared Effectitem
     * objects until another adapter for the same banner sets it again. size is not used.
     */
    public EffectItemAdapter(int index, int size, Context context,boolean pro) {
        effects = EffectDataManager.getInstance().getBannerEffects(index);
        if(pro){
            for (Effectitem effectitem:
                    effects) {
                effectitem.setLowQualityEffect();
            }
        }else{
            for (Effectitem effectitem:
                    effects) {
                effectitem.setNormalEffect();
            }
        }
        this.context = context;
        bannerIndex = index;

    }

    public void setClickListener(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void onItemClick(Effectitem item, EffectItemViewHolder holder, int pos, View view) {

        // A tap on the effect already applied does nothing, not even a retry of its download.
        if (EffectDataManager.selectedTag == item.getTag()) {
            return;
        }

        if (clickListener != null) {
            expectedCount = 0;
            loadedCount = 0;
            final int generation = ++clickGeneration;

            // A shown download icon means the effect's video is not on the device yet
            if (holder.checkIcon.getVisibility() == View.VISIBLE || holder.checkIcon.getVisibility() == View.INVISIBLE) {
                if (CloudDownloadManager.taskEnabled) {
                    downloading = false;
                    // The effect is applied once every one of its videos has finished downloading
                    if (!TextUtils.isEmpty(item.getVideosrc2())) {
                        // Example: an effect with videosrc2 sets expectedCount to 2. The first
                        // onComplete only raises loadedCount to 1; the second, from either
                        // download, triggers Click.
                        expectedCount = 2;
                    } else {
                        expectedCount = 1;
                    }

                    // The cover image download is not counted in expectedCount, so it never holds
                    // back applying the effect.
                    preloadBanner(item, holder);


                    CloudDownloadManager.init(AppUtil.appContext)
                            .withTaskListener(new DownloadListener() {
                                @Override
                                public void onStart() {
                                    setDownloading(EffectItemAdapter.this, true);
                                }

                                @Override
                                public void onError() {
                                    // An error reports failure without advancing loadedCount, so
                                    // this tap never applies the effect.
                                    getClickListener(EffectItemAdapter.this).onDownloadFailed();
                                }

                                @Override
                                public void onComplete(DownloadTask task) {
                                    if (generation != clickGeneration) {
                                        return;
                                    }
                                    loadedCount++;
                                    if (loadedCount == expectedCount) {

                                        // Marks the item local so the next bind hides its download
                                        // badge.
                                        item.setOnline(false);

                                        // The effect becomes the selected one only if the listener
                                        // accepts it.
                                        if (getClickListener(EffectItemAdapter.this).Click(item.getTag(), item)) {
                                            EffectDataManager.selectedTag = item.getTag();
                                            notifyDataSetChanged();
                                        }

                                    }

                                }
                            }).
                            queueDownload(item.getVideosrc());

                    // The second video shares the counters and generation with the first, which is
                    // what makes the apply wait for both.
                    if (!TextUtils.isEmpty(item.getVideosrc2())) {

                        CloudDownloadManager.init(AppUtil.appContext)
                                .withTaskListener(new DownloadListener() {

                                    @Override
                                    public void onStart() {
                                        setDownloading(EffectItemAdapter.this, true);
                                    }

                                    @Override
                                    public void onError() {
                                        getClickListener(EffectItemAdapter.this).onDownloadFailed();
                                    }

                                    @Override
                                    public void onComplete(DownloadTask task) {
                                        if (generation != clickGeneration) {
                                            return;
                                        }
                                        loadedCount++;
                                        if (loadedCount == expectedCount) {

                                            item.setOnline(false);
                                            if (getClickListener(EffectItemAdapter.this).Click(item.getTag(), item)) {
                                                EffectDataManager.selectedTag = item.getTag();
                                                notifyDataSetChanged();
                                            }

                                        }

                                    }

                                }).
                                queueDownload(item.getVideosrc2());
                    }
                } else {
                    // With downloads disabled, a toast is shown and nothing is applied.
                    Toast.makeText(AppUtil.appContext, AppUtil.appContext.getText(StringRes.downloadUnavailable), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (clickListener.Click(item.getTag(), item)) {
                    EffectDataManager.selectedTag = item.getTag();
                    notifyDataSetChanged();
                }
                // Logged only on the direct-apply path, as the banner index and the position
                // separated by two spaces.
                AnalyticsUtil.logEvent("editor", "effect", bannerIndex + "  " + pos);
            }
        }
    }

    private void preloadBanner(Effectitem effectitem, EffectItemViewHolder holder) {

        String imgSrc = effectitem.getImgsrc();
        // Keeps the text after the last slash, e.g. "a/b/cover.png" gives "cover.png". With no
        // slash, lastIndexOf gives -1 and the whole string is kept.
        String imgName = imgSrc.substring(imgSrc.lastIndexOf("/") + 1);
        String image_file_path = AppUtil.sdcardPath + CloudDownloadManager.appFolder + "effect/banner/" + imgName;
        File file = new File(image_file_path);

        // The cover is queued only when no file exists yet at that path under the app folder.
        if (!file.exists()) {

            CloudDownloadManager.init(context).withTaskListener(new DownloadListener() {

                @Override
                public void onComplete(DownloadTask task) {
                    super.onComplete(task);
                }
            }).queueMediaDownload(effectitem.getImgsrc());
        }
    }

    @Override
    public int getItemCount() {
        return effects.size();
    }

    @Override
    public void onBindViewHolder(EffectItemViewHolder holder, int position) {
        Effectitem effectitem = effects.get(position);

        final int index = position;

        if (AppUtil.isFotoSlider) {
            holder.indexLabel.setText("" + (position+1));
        }

        // Always visible because loadImage draws the thumbnail into this view.
        holder.selBorder.setVisibility(View.VISIBLE);

        loadImage(effectitem, holder);

        // The slider build marks the selection with the border highlight, the other build with the
        // frameLayout overlay.
        if (AppUtil.isFotoSlider) {
            if (effectitem.getTag() == EffectDataManager.selectedTag) {
                holder.selBorder.setIsshow(true);
            } else {
                holder.selBorder.setIsshow(false);
            }
        } else {
            if (effectitem.getTag() == EffectDataManager.selectedTag) {
                holder.frameLayout.setVisibility(View.VISIBLE);
            } else {
                holder.frameLayout.setVisibility(View.GONE);
            }
        }

        // The badge shows only for an online item whose video is missing under the cache root. The
        // slider build uses INVISIBLE so onItemClick still sees it as missing.
        if (effectitem.isOnline() && !CloudDownloadManager.fileExists(BitmapFileCache.getRootDir() + effectitem.getVideosrc())) {
            if (AppUtil.isFotoSlider) {
                holder.checkIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.VISIBLE);
            }

        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        // A pro item stays locked for a non-VIP user unless the follow_us_ flag for its icon is
        // set and its stored time passes isWithinOneDay. A missing time reads as 0.
        if (effectitem.isPro() && !AdSwitchUtil.isVipUser(context)) {
            String favKey = "follow_us_" + effectitem.getIcon();
            if (AppUtil.settingsStore.getBoolean(favKey, false)) {
                String tsKey = "follow_us_time" + effectitem.getIcon();
                long ts = AppUtil.settingsStore.getLong(tsKey, 0);
                if (AppUtil.isWithinOneDay(ts)) {
                    holder.lockIcon.setVisibility(View.GONE);
                } else {
                    holder.lockIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // Each bind installs a new listener bound to this item, holder and position, replacing the
        // one from the holder's previous item.
        holder.itemView.setOnClickListener(view -> {
            onItemClick(effectitem, holder, index, view);
        });


    }

    @Override
    public EffectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params are set explicitly: slider cells are 70 by
        // 122 dp, others 86 by 90 dp.
        View v = inflater.inflate(LayoutIds.effectItem, null);

        if (AppUtil.isFotoSlider) {
            v.setLayoutParams(new RecyclerView.LayoutParams(AppUtil.dpToPx(70), AppUtil.dpToPx(122)));
        } else {
            v.setLayoutParams(new RecyclerView.LayoutParams(AppUtil.dpToPx(86), AppUtil.dpToPx(90)));
        }

        EffectItemViewHolder holder = new EffectItemViewHolder(v);

        return holder;
    }

    private void loadImage(Effectitem effectitem, EffectItemViewHolder holder) {
        // Both callbacks return false, so Glide still handles display and failure itself.
        String coverURL = CloudDownloadManager.buildCloudUrl(effectitem.getImgsrc());
        Glide.with(context).load(coverURL)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Fires on every successful load, not only the first.
                        if (readyListener != null) {
                            readyListener.onReady();
                        }
                        return false;
                    }
                })
                .into(holder.selBorder);

    }

    public void setReadyListener(ReadyListener l) {
        readyListener = l;
    }

    /**
     * Static accessors used from the anonymous download listeners to reach this adapter's state.
     */
    private static boolean isDownloading(EffectItemAdapter adapter) {
        return adapter.downloading;
    }

    private static boolean setDownloading(EffectItemAdapter adapter, boolean loading) {
        adapter.downloading = loading;
        return loading;
    }

    private static EffectClickListener getClickListener(EffectItemAdapter adapter) {
        return adapter.clickListener;
    }
}
