package slider.app.modules.editor.view.menu;

import android.content.Context;
import android.view.View;

import dravotor.videomaker.slideshow.fotoslider.R;
import jalverix.photomusic.slideshow.basecontent.View.edit.EditTextAnimationView;

/**
 * Animation panel of a picture sticker: the three-tab animation list with its close and confirm
 * buttons. A pick reports the animation's tag and its tab (0 entry, 1 exit, 2 loop).
 */
public class AnimationView extends EditTextAnimationView {

    public interface OnAnimationSelectListener {
        void onItemClick(View view, int pos, int startorend);
    }

    public AnimationView(Context context) {
        super(context, null);
    }

    public void setOnItemClickListener(OnAnimationSelectListener listener) {
        setOnItemClickListener((view, id, pageIndex, position, showAd, showUnlock) -> listener.onItemClick(view, id, pageIndex));
    }

    public View getSticker_animation_ok() {
        return findViewById(R.id.anim_ok);
    }

    public View getStick_anim_close() {
        return findViewById(R.id.anim_close);
    }

    /** Marks the sticker's entry (or loop) animation and its exit animation; -1 marks none. */
    public void setPositions(int animalpos, int animendpos) {
        selectedStyleIndex = animalpos;
        selectedEffectIndex = animendpos;
        for (ThumbAdapter adapter : pageAdapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
