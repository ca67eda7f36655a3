/*
 * Fills banner carousel pages from BannerItem data: items of type -1 show their Lottie animation
 * and title, and every other type shows only the title. onCreateHolder inflates the page layout
 * and records each new holder in holders, and onBindView then loads one item into that holder's
 * views. releaseHolders empties and drops that list; after it, new holders are still created but
 * no longer recorded.
 */
package app.ui.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.LinkedList;
import java.util.List;

import app.res.IdRes;
import app.res.LayoutIds;
import app.bitmapcache.AppUtil;

public class LottieBannerAdapter extends BannerAdapter<BannerItem, LottieBannerAdapter.BannerViewHolder> {
    public Context context;
    /**
     * Every holder made by onCreateHolder, in creation order; null once releaseHolders has run.
     */
    public LinkedList<BannerViewHolder> holders;

    public LottieBannerAdapter(List<BannerItem> datas, Context context) {
        super(datas);
        this.context = context;
        holders = new LinkedList<BannerViewHolder>();
    }

    public void releaseHolders() {
        if (holders != null) {
            holders.clear();
        }
        holders = null;
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerItem data, int position, int size) {
        // Only type -1 loads an animation; for any other value the view is made INVISIBLE, so it
        // keeps its space in the layout and the title does not move.
        if (data.getType() == -1) {
            holder.animationView.setVisibility(View.VISIBLE);
            holder.animationView.setImageAssetsFolder(data.getAssetFolder());
            holder.animationView.clearAnimation();
            holder.animationView.setAnimation(data.getAnimationRes());
        } else {
            holder.animationView.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setText(data.getTitleRes());
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflates through the application-wide context in AppUtil rather than the parent's;
        // attachToRoot is false because the RecyclerView attaches item views itself.
        LayoutInflater inflater = (LayoutInflater) AppUtil.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.banner_item, parent, false);
        BannerViewHolder holder = new BannerViewHolder(view);
        if (holders != null) {
            holders.add(holder);
        }
        return holder;
    }

    /**
     * Inner, not static, so each holder keeps a reference to its adapter; it finds the animation
     * and title views once and sets the title in the bold app font.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public LottieAnimationView animationView;
        public TextView titleView;
        public View rootView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            animationView = itemView.findViewById(IdRes.banner_animation);
            titleView = itemView.findViewById(IdRes.banner_title);
            titleView.setTypeface(AppUtil.fontBold);
        }
    }
}
