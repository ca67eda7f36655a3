/*
 * Shows the sticker images of one banner in a RecyclerView grid. The constructor builds the path
 * list once from the banner's group, count, image type and icon folder, and that list sets both
 * the item count and what each position binds. Each item view is one third of the screen wide.
 * Binding loads a file with a cross-fade only when it exists on disk; otherwise, and for the
 * padding entries, it clears the image. Groups other than "sticker" and "playSticker" get an empty
 * list, so nothing is shown for them.
 */
package app.sticker.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bitmapcache.AppUtil;
import app.download.CloudDownloadManager;
import app.res.LayoutIds;
import app.res.ViewIds;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
    public Context context;
    public NewBannerBean bannerInfo;
    public List<String> paths;

    public StickerAdapter(Context context, NewBannerBean bannerInfo, int item) {
        this.context = context;
        this.bannerInfo = bannerInfo;
        this.paths = new ArrayList<>();
        buildPaths();
    }

    /**
     * Rebuilds paths from scratch, so calling it again never duplicates entries. File names are
     * the index from 1 to getNumber() joined with the image type. With number 3 and type ".png"
     * this gives 1.png, 2.png and 3.png under stickers/<icon_temp>/, then three "placeholder"
     * entries, so six items. A number of 0 or less leaves only the three placeholders.
     */
    public final void buildPaths() {
        paths = new ArrayList<>();
        if (bannerInfo.getGroup().equals("sticker") || bannerInfo.getGroup().equals("playSticker")) {
            for (int i = 1; i <= bannerInfo.getNumber(); i++) {
                DebugLog.log("imgtype " + bannerInfo.getImgType());
                String s = i + bannerInfo.getImgType();
                String temppath = AppUtil.sdcardPath + CloudDownloadManager.appFolder + "/stickers/" + bannerInfo.getIcon_temp() + File.separator + s;
                DebugLog.log("当前显示的贴纸 " + new File(temppath).exists());
                paths.add(temppath);
            }
            // These entries add three blank cells after the real stickers; onBindViewHolder
            // recognises them by this exact string.
            paths.add("placeholder");
            paths.add("placeholder");
            paths.add("placeholder");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating with a null root drops any layout params from the layout file, so they are set
        // explicitly on the next line.
        LayoutInflater inflater = (LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.stickerItem, null);
        // Width is a third of the screen, so 1080 px gives 360 px cells; -2 is WRAP_CONTENT for
        // the height.
        view.setLayoutParams(new RelativeLayout.LayoutParams(AppUtil.getScreenWidth() / 3, -2));
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Matches the group check in buildPaths; for other groups the list is empty and no
        // position is bound.
        if (bannerInfo.getGroup().equals("sticker") || bannerInfo.getGroup().equals("playSticker")) {
            // Colour 0 is fully transparent ARGB, which hides the card background behind the
            // sticker.
            viewHolder.getCard().setCardBackgroundColor(0);
            String s = paths.get(i);
            if (s.equals("placeholder")) {
                FrameLayout.LayoutParams layoutParamsimage = new FrameLayout.LayoutParams(AppUtil.dpToPx(80), AppUtil.dpToPx(80));
                layoutParamsimage.gravity = Gravity.CENTER;
                viewHolder.getImage().setLayoutParams(layoutParamsimage);
                // Cancels any Glide request still pending on a recycled holder, so an earlier load
                // cannot fill a blank cell after it is cleared.
                Glide.with(context).clear(viewHolder.getImage());
                viewHolder.getImage().setImageBitmap(null);
            } else {
                FrameLayout.LayoutParams layoutParamsimage = new FrameLayout.LayoutParams(AppUtil.dpToPx(80), AppUtil.dpToPx(80));
                layoutParamsimage.gravity = Gravity.CENTER;
                viewHolder.getImage().setLayoutParams(layoutParamsimage);
                // Glide only loads files that are already on disk.
                if (new File(s).exists()) {
                    Glide.with(context)
                            .load(s)
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .into(viewHolder.getImage());
                } else {
                    // A path that has no file yet is shown blank, in the same way as a
                    // placeholder.
                    Glide.with(context).clear(viewHolder.getImage());
                    viewHolder.getImage().setImageBitmap(null);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the views of one grid cell; image ends up as the view with the stickerImage id,
     * because that lookup is the later of the two.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public CardView card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.itemImage);
            image = itemView.findViewById(ViewIds.stickerImage);
            card = itemView.findViewById(ViewIds.stickerCard);
        }

        public ImageView getImage() {
            return image;
        }

        public CardView getCard() {
            return card;
        }
    }
}
