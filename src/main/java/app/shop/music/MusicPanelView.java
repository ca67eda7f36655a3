/*
 * Hosts a horizontal music list and a find-music button in a RelativeLayout inflated from the
 * panel layout. initViews runs from the constructor and wires up the views. The list receives its
 * SliderMusicAdapter later through setAdapter, and the button forwards clicks to the listener
 * given to setFindmusic.
 */
package app.shop.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewHelper;
import app.res.AppIds;
import app.res.AppLayouts;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;

public class MusicPanelView extends RelativeLayout {

    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public SliderMusicAdapter adapter;
    public View findMusicButton;
    public FindMusicListener findMusicListener;

    public MusicPanelView(Context context) {
        super(context);
        initViews();
    }

    public final void initViews() {

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppLayouts.musicPanel, this, true);

        findMusicButton = findViewById(AppIds.findMusicButtonId);
        ViewHelper.applyStyle(findMusicButton, getContext());
        // The handler calls findMusicListener without a null check, so setFindmusic has to be
        // called before the button can be tapped.
        findMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findMusicListener.onFindMusicClick();
            }
        });

        recyclerView = (RecyclerView) findViewById(AppIds.musicRecyclerId);
        // Vertical scrolling is refused while MusicWavesView.dragging is set; otherwise the
        // horizontal manager's own answer applies.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return !MusicWavesView.dragging && super.canScrollVertically();
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // When called from the constructor, adapter is still null here; setAdapter attaches the
        // real one.
        recyclerView.setAdapter(adapter);
        // Zero change and move durations let the notifyItemChanged calls from selection changes
        // apply without the default cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);

        TextView title = (TextView) findViewById(AppIds.panelTitleId);
        title.setTypeface(AppUtil.fontRegular);

        ImageView cover = (ImageView) findViewById(AppIds.panelCoverId);
    }


    public SliderMusicAdapter getAdapter() {
        return adapter;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public RecyclerView getMyrec() {
        return recyclerView;
    }

    /**
     * Keeps the field and the RecyclerView on the same adapter, which getAdapter then returns.
     */
    public void setAdapter(SliderMusicAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public interface FindMusicListener {
        void onFindMusicClick();
    }

    public void setFindmusic(FindMusicListener findMusic) {
        this.findMusicListener = findMusic;
    }

    public void setCanScroll(boolean canScroll) {

    }
}
