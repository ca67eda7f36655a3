/*
 * Holds the views of one effect cell and adapts them to the build at construction. The slider
 * build shrinks the container to 54 dp square, shows the index label, uses the large lock image
 * and starts with the download badge hidden. The other build turns off the border's rounding,
 * hides the index label and uses the regular lock image. onBindViewHolder later sets the badge's
 * visibility per item, so the state set here is only the initial one.
 */
package app.effect.ui.list;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bitmapcache.AppUtil;
import app.res.DrawableIds;
import app.res.ViewIds;

import jalverix.photomusic.slideshow.basecontent.View.SelBorderView;

public class EffectItemViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout itemContainer;
    public SelBorderView selBorder;
    public ImageView checkIcon;
    public ImageView lockIcon;
    public TextView indexLabel;
    public FrameLayout frameLayout;
    public EffectItemViewHolder(View itemView) {
        super(itemView);

        itemContainer = (RelativeLayout) itemView.findViewById(ViewIds.itemContainer);
        selBorder = (SelBorderView) itemView.findViewById(ViewIds.selBorder);
        checkIcon = (ImageView) itemView.findViewById(ViewIds.checkIcon);
        lockIcon = (ImageView) itemView.findViewById(ViewIds.lockIcon);
        indexLabel = itemView.findViewById(ViewIds.indexLabel);
        frameLayout = itemView.findViewById(ViewIds.frameLayout);
        if (AppUtil.isFotoSlider) {
            // The cast requires the container's parent to be a FrameLayout; any other layout
            // params type throws ClassCastException.
            FrameLayout.LayoutParams itemlayParam = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
            itemlayParam.width = AppUtil.dpToPx(54);
            itemlayParam.height = AppUtil.dpToPx(54);
            itemContainer.setLayoutParams(itemlayParam);

            indexLabel.setVisibility(View.VISIBLE);
            lockIcon.setImageResource(DrawableIds.proLockIconLarge);
            checkIcon.setVisibility(View.GONE);
        } else {
            selBorder.setIsRound(false);
            // indexLabel is null-checked only in this branch, so the layout used outside the
            // slider build may omit it.
            if (indexLabel != null) {
                indexLabel.setVisibility(View.GONE);
            }
            selBorder.setRids(0);
            lockIcon.setImageResource(DrawableIds.proLockIcon);
        }
    }
}
