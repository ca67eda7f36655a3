package slider.app.modules.editor.view.menu;

import android.content.Context;
import android.view.View;

import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditTextAnimationView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.AnimItem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManagerForText;

/**
 * Animation panel of a text sticker. A pick reports the row's position in the list, where 0 is
 * "no animation"; the speed row shows only while an animation is chosen.
 */
public class AnimationTextView extends EditTextAnimationView {

    public interface OnTextAnimationSelectListener {
        void onItemClick(View view, int pos);
    }

    public AnimationTextView(Context context) {
        super(context, null);
    }

    public void setOnItemClickListener(OnTextAnimationSelectListener listener) {
        setOnItemClickListener((view, id, pageIndex, position, showAd, showUnlock) -> listener.onItemClick(view, position));
    }

    public View getSticker_animation_ok() {
        return findViewById(R.id.anim_ok);
    }

    public View getText_anim_close() {
        return findViewById(R.id.anim_close);
    }

    public View getSticker_animation_rl() {
        return findViewById(R.id.anim_speed_rl);
    }

    /** Marks the row at list position pos of the first tab; 0 marks "no animation". */
    public void setSelPos(int pos) {
        AnimItem item = pos > 0 ? StickerAnimaitemManagerForText.getAnimbypos(0, pos - 1) : null;
        selectedStyleIndex = item == null ? -1 : item.getId();
        if (pageAdapters[0] != null) {
            pageAdapters[0].notifyDataSetChanged();
        }
    }
}
