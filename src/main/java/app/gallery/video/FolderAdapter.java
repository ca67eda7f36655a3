/*
 * Binds a list of gallery entries to small square thumbnails and reports taps through an
 * AdapterView-style click listener. Each row shows a rounded thumbnail loaded by Glide at
 * thumbSize pixels, plus badge visibility driven by whether the entry is an image. Image bitmaps
 * that finish loading are stored in SimpleBitmapCache under their path, so other code can reuse
 * them. The items list is held by reference, so the caller must change it before calling
 * removeItemAt or notifyItemsAppended.
 */
package app.gallery.video;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import dravotor.videomaker.slideshow.fotoslider.R;
import app.bitmapcache.SimpleBitmapCache;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {



    /**
     * Used for Glide requests and for getting the layout inflater; it is not cleared by this
     * adapter.
     */
    public Context context;

  /**
   * Shared with the caller, not copied, so the caller's edits show up on the next bind or notify
   * call.
   */
  public ArrayList<GalleryInfoBean> items;
   public AdapterView.OnItemClickListener itemClickListener;
   /**
    * Decode size for both thumbnail sides, taken from AppUtil.dpToPx(50) once at construction.
    */
   public int thumbSize;


     public FolderAdapter(Context context,ArrayList<GalleryInfoBean> items) {
         this.items = items;
        this.context = context;
        thumbSize = AppUtil.dpToPx(50);
     }




   /**
    * The caller must already have removed the entry from items. The range change makes the
    * following len rows rebind, so their bound positions match the shortened list.
    */
   public void removeItemAt(int position,int len){
     notifyItemRemoved(position);
     notifyItemRangeChanged(position,len);
   }




    @Override

    public void onBindViewHolder(FolderViewHolder holder, int position) {
      // Built lazily on the first bind and then reused by every later bind.
      if (requestOptions == null){
        requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(1));
      }
        // A null entry leaves the recycled holder's previous listener, badges and image in place.
        if (items.get(position) != null) {
          holder.clickTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The target stays unclickable after the first tap, because nothing in this
                 // adapter sets it clickable again.
                 holder.clickTarget.setClickable(false);
              // Sends the holder's current adapter position rather than the bind-time position, so
              // a tap reports the right index after rows shift; the parent, view and id arguments
              // are always null, null and 0.
              if (itemClickListener != null) itemClickListener.onItemClick(null,null,holder.getAdapterPosition(),0);

            }

          });
          // Both badges follow the same test: for an image entry both are hidden, and for a
          // non-image entry both are shown.
          holder.videoBadge.setVisibility(items.get(position).isIsimg() ? View.GONE:View.VISIBLE);
          holder.imageBadge.setVisibility(!items.get(position).isIsimg() ? View.VISIBLE : View.GONE);



          Glide.with(context).load(items
                  .get(position)
                  .getPath())
                  .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                      // Returning false lets Glide go on with its own failure handling for the
                      // target.
                      return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                          // Only image entries are cached. The position is read again at callback
                          // time because the holder may have been rebound. A resource that is not
                          // a BitmapDrawable throws ClassCastException, which the catch below
                          // logs.
                          if (items.get(holder.getAdapterPosition()).isIsimg()) SimpleBitmapCache.putBitmap(items.get(holder.getAdapterPosition()).getPath(),((BitmapDrawable) resource).getBitmap() );
                        }catch (Exception e){
                          e.printStackTrace();
                        }
                        // Returning false lets Glide put the drawable into the thumbnail itself.
                        return false;
                    }
                  })
                  .apply(requestOptions)
                  .override(thumbSize, thumbSize)
                  .into(holder.thumbnail);

        }

    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.video_folder_layout,null);
        return new FolderAdapter.FolderViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
      // A null list counts as empty, so the grid shows no rows and items is never read.
      if (items == null) return 0;
        return items.size();
    }

    public void notifyItemsAppended(int positionStart) {
        // The count passed is the number of items from positionStart to the end of the list.
        notifyItemRangeInserted(positionStart, items.size() - positionStart);
    }

   public RequestOptions requestOptions;

    public class FolderViewHolder extends RecyclerView.ViewHolder {
         public ImageView thumbnail;
         public ImageView clickTarget;
         public ImageView imageBadge;
         public View videoBadge;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail =  itemView.findViewById(R.id.folder_image);
            videoBadge =  itemView.findViewById(R.id.folder_video_badge);
            imageBadge =  itemView.findViewById(R.id.folder_images_badge);
            clickTarget =  itemView.findViewById(R.id.over_lay_target);
        }
    }

    /**
     * Sets item click listener.
     */
    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
