/*
 * Shows gallery media as a three-column grid of fixed-size square cells and sends clicks, long
 * clicks, camera taps and edit taps to a GalleryActionListener. Each bind chooses one of three
 * layouts: a camera cell for an empty first entry, an error cell for any other empty path, or a
 * media cell. A media cell is marked selected when its path is in the shared SelectedPaths.paths
 * list. When an image fails to load, its path is recorded in the static errorPaths and the entry
 * is removed from items before a full refresh. Clicks on such entries then skip the per-row
 * refresh.
 */
package app.gallery.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.log.DebugLog;

import java.util.ArrayList;

import dravotor.videomaker.slideshow.fotoslider.R;
import app.video.editor.gallery.listener.GalleryActionListener;
import app.common.lib.base.SelectedPaths;
import app.log.AppLogger;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.basecontent.View.RoundRectView;
import jalverix.photomusic.slideshow.basecontent.View.gallery.SlidingSelectLayout;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

  public Context context;
  public ArrayList<GalleryInfoBean> items;
  public GalleryActionListener listener;
  public  int cellWidth;
  public  int cellHeight;

  public GalleryAdapter(SlidingSelectLayout selectLayout) {
    // The selectLayout argument is not kept; the context comes from AppUtil.storageContext.
    context = AppUtil.storageContext;
    // Three columns share the screen width minus a 54dp allowance; for example, a 1080px screen
    // with dpToPx(54) returning 162 gives (1080-162)/3 = 306px per cell.
    cellWidth =
        (AppUtil.getScreenWidth() - AppUtil.dpToPx(54)) /3;
    cellHeight = cellWidth;
  }


  public int getCellWidth(){
    return cellWidth;
  }


  /**
   * Keeps the caller's list by reference and rebinds every visible row.
   */
  public void setItems(ArrayList<GalleryInfoBean> arrData) {
    items = null;
    items = arrData;
    notifyDataSetChanged();
  }


  @Override public int getItemCount() {
    if (items == null){
      return  0;
    }
    return items.size();
  }


  @Override public void onBindViewHolder(GalleryViewHolder holder, final int position) {
    final GalleryInfoBean item = items.get(position);
    String path = item.getPath();

    // An empty first item is the camera entry
    if (position == 0 && TextUtils.isEmpty(path)){
        Glide.with(context).load(R.drawable.icon_camera).into(holder.thumbnail);
        holder.itemView.setOnClickListener(this::onCameraClick);
        holder.itemView.setOnLongClickListener(null);
        holder.videoBadge.setVisibility(View.GONE);
        holder.selectedMark.setVisibility(View.GONE);
        holder.editButton.setVisibility(View.GONE);
        return;
    }
    if (TextUtils.isEmpty(path)){
      Glide.with(context).load(R.drawable.errorbitmap).into(holder.thumbnail);
        holder.itemView.setOnClickListener(null);
        holder.itemView.setOnLongClickListener(null);
        holder.videoBadge.setVisibility(View.GONE);
        holder.selectedMark.setVisibility(View.GONE);
        holder.editButton.setVisibility(View.GONE);
        return;
    }




    // SelectedPaths.paths is static and shared, so it is created here if no other code has done so
    // yet.
    if (SelectedPaths.paths == null){
      SelectedPaths.paths = new ArrayList<>();
    }
    // Selection is tested by path equality, so two entries with the same path are selected
    // together.
    boolean isseleted = SelectedPaths.paths.contains(path);

    holder.thumbnail.setIssel(isseleted);
    if (isseleted){
      holder.selectedMark.setVisibility(View.VISIBLE);
    }else {
        holder.selectedMark.setVisibility(View.GONE);
    }
    if (item.isIsimg()){



      Glide.with(context).load(path)
              .placeholder(R.drawable.icon_place_holder)
              .error(R.drawable.errorbitmap)
              .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                  // On failure the path is remembered, the entry is removed from the list and the
                  // whole grid is refreshed; only the first two failures in the process are sent
                  // to AppLogger, because errorCount goes 0 then 1 and stops at 2.
                  if (errorPaths == null) errorPaths = new ArrayList<>();
                  errorPaths.add(path);
                  DebugLog.log("error path "+path);
                  if (GalleryAdapter.this.items != null) {
                    GalleryAdapter.this.items.remove(item);
                  }
                  if (errorCount < 2) {
                    AppLogger.logError("errorpath:"+path);
                    AppLogger.logException(e);
                    errorCount++;
                  }
                  GalleryAdapter.this.notifyDataSetChanged();
                  // Returning false lets Glide show the error drawable in the cell.
                  return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                  return false;
                }
              })
              .dontAnimate()
              .override(cellWidth,cellHeight)
              .into(holder.thumbnail);

            holder.videoBadge.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);



    } else {
      Glide.with(context).load(item.getPath())
              .error(R.drawable.errorbitmap)
              .dontAnimate()
              .placeholder(R.drawable.icon_place_holder)
              .override(cellWidth,cellHeight)
              .into(holder.thumbnail);
      // The edit button is shown only on selected videos, and the duration badge only on videos.
      holder.editButton.setVisibility(isseleted ? View.VISIBLE : View.GONE);
      holder.videoBadge.setVisibility(View.VISIBLE);
      String duration =  AppUtil.formatDuration(item.getDuration());
      holder.videoBadge.setText(duration);

    }


    // The position is captured at bind time, so it stays correct only until the list changes and
    // the row is rebound.
    holder.itemView.setOnClickListener(v -> onItemClick(item, position,v));
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (listener != null  ) {
          listener.LongClick(item, position);
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
      }
    });
    holder.editButton.setOnClickListener(v -> onVideoEditClick(item, v ));






  }





  private void onItemClick(GalleryInfoBean media, int position, View v) {
      if (listener != null ) {
        listener.Click(media, position);
      }
      // Entries whose image failed may already be gone from items, so they get no per-row refresh.
      if (!errorPaths.contains(media.getPath())) notifyItemChanged(position);
  }

  private void onCameraClick(View v ) {
    if (listener != null ) {
      listener.clickCamera();
    }
  }

  private void onVideoEditClick(GalleryInfoBean item, View v){
    if (listener != null){
      listener.videoeditClick(item);
    }
  }



  @Override public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView =
            View.inflate(AppUtil.appContext, R.layout.gallery_single_item_layout , null);
    GalleryViewHolder holder = new GalleryViewHolder(itemView);
    // Every cell has a fixed height equal to cellHeight and fills its grid column in width, with
    // 8dp right and top margins.
    RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT, cellHeight);
    params.rightMargin= AppUtil.dpToPx(8);
    params.topMargin = AppUtil.dpToPx(8);
    itemView.setLayoutParams(params);
    return holder;
  }




  public void setListener(GalleryActionListener listener) {
    this.listener = listener;
  }

  public class GalleryViewHolder extends RecyclerView.ViewHolder {
    public RoundRectView thumbnail;
    public ImageView selectedMark;
    public TextView  videoBadge;
    public View itemRoot;
    public View editButton;
    public View overlay;

    public GalleryViewHolder(View itemView) {
      super(itemView);
      itemRoot = itemView;
      thumbnail =  itemView.findViewById(R.id.gv_item_image);
      selectedMark = itemRoot.findViewById(R.id.item_select);
      videoBadge =  itemRoot.findViewById(R.id.textview_duration);
      editButton = itemRoot.findViewById(R.id.item_edit);
      overlay = itemRoot.findViewById(R.id.item_overlay);

      // These defaults hold only until the first bind, which sets the selection mark again for
      // each item.
      overlay.setVisibility(View.GONE);
      selectedMark.setVisibility(View.VISIBLE);
      RelativeLayout relativeLayout = itemRoot.findViewById(R.id.container_child);

      videoBadge.setTypeface(AppUtil.fontBold);

      // The selection-mark drawable is loaded once for each holder, not on every bind.
      Glide.with(context).load(R.drawable.shape_item_select)
              .dontAnimate()
              .into(selectedMark);

    }
  }

  /**
   * Static, so failed paths and the logged-error count are kept across adapter instances and
   * across setItems calls.
   */
  public static ArrayList<String> errorPaths = new ArrayList<>();
  public static int errorCount = 0;
}
