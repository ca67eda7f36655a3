/*
 * Builds a panel of sticker-editing controls the first time it is shown, wires each button to an
 * editor action, and on later calls only shows that panel again. Buttons that add content check
 * iscanclick() and then canadd(), and show the lastaddnotime toast when adding is refused. The
 * animation button builds a picker once, in bottom_second_menu, that writes the chosen preset
 * index, duration, center and type onto the selected sticker's ViSticker and previews it through
 * setAnimaiton(). Move, animation-confirm and similar edits save the whole stickers list as JSON
 * into the history. stickerSelected keeps the adjust bar's selection, and the open picker's
 * highlight, in step with the sticker chosen on the canvas.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import java.util.ArrayList;
import mobi.alriro.textsticker.newText.AddTextActivity;
import n.a.a.a.j.l.i_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerAnimaitemManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    /**
     * Preset picked in the animation picker; null means "no animation" and is also the state that
     * lets the current sticker's stored preset be loaded when the picker opens.
     */
    public n.a.a.b.x.a animation;
    public View hisll;
    private View show;
    private n.a.a.a.j.b_2 adapter;
    public n.a.a.a.j.l.a addStickerView;
    public AdjustProgressBar myadjustbar;
    /**
     * Animation picker view, created on the first animation click and afterwards only shown or
     * hidden.
     */
    public i_2 animationView;
    /**
     * Selected item the picker edits; re-read from myadjustbar on each picker event and set to
     * null when the user confirms.
     */
    public n.a.a.a.j.j.a.c_2 animation_selstickeritem;
    /**
     * Set true while a picker change is being previewed and false again when the picker is
     * confirmed.
     */
    private boolean istran;
    /**
     * Start of the preview window, copied from the sticker's start time on each picker change.
     */
    private int trantime1;
    /**
     * End of the preview window: the sticker's stop time less 500, recomputed with trantime1.
     */
    private int trantime2;
    private MyStickerCanvasView surfaceView;
    private RelativeLayout bottom_second_menu;
    /**
     * Full sticker list; serialized with z.w.toJson for each history entry so the entry holds a
     * complete snapshot.
     */
    public ArrayList<ViSticker> stickers;
    private RelativeLayout bottomparent;

    /**
     * Shows the sticker editing panel; ff picks n.a.a.b.y.b_2.e(...) over a plain
     * setVisibility(VISIBLE) to bring it on screen.
     */
    public void showStickereditor(boolean ff) {
        // The panel uses height 241; the back button sets 170 again before leaving.
        changeBottomHeight(241);
        myadjustbar.z0(false, 5);
        e.m.a.a.b("");
        // Panel and listeners are built only once; every later call skips this block and only runs
        // the show and reset steps below.
        if (addStickerView == null) {
            addStickerView = new n.a.a.a.j.l.a(this);
            n.a.a.b.y.j_2.a(addStickerView);
            // An Android View may have only one parent, so any existing parent is detached first;
            // addView would otherwise throw IllegalStateException.
            if (addStickerView.getParent() != null)
                ((ViewGroup) addStickerView.getParent()).removeView(addStickerView);
            bottomparent.addView(addStickerView);

            addStickerView.getAddsticker().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscanclick()) {
                        if (canadd())
                            opensticker();
                        else
                            Toast.makeText(EditorActivity.this, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            addStickerView.getAddgiphy().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscanclick()) {
                        if (canadd())
                            initgiphy();
                        else
                            Toast.makeText(EditorActivity.this, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            //手动添加文字
            addStickerView.getAddlltext().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscanclick())
                    if (canadd())
                        clickAddText();
                    else
                        Toast.makeText(EditorActivity.this, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
                }
            });

            // Back: restores the 170 height, hands the panel to backsave, then calls
            // adapter.i(true).
            addStickerView.getBackiv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscanclick()) {
                        changeBottomHeight(170);
                        backsave(addStickerView);
                        adapter.i(true);
                    }
                }
            });
            addStickerView.getDelll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics are sent before the iscanclick() check, so a delete tap is logged
                    // even when the click is then rejected.
                    sendfirebase("sticker", "textdel");
                    n.a.a.b.q.a.d("editor-adjusttouch_Textsticker-del");
                    if (!iscanclick()) {
                        return;
                    }
                    // Deletion runs only with a selected item; whatever its o() returns is passed
                    // to removesticker, then the adjust bar is updated with p0() and O().
                    if (myadjustbar.getSelstickeritem() != null) {
                        removesticker(myadjustbar.getSelstickeritem().o());
                        myadjustbar.p0();
                        myadjustbar.O();
                    }
                }
            });
            addStickerView.getSplitll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscanclick()) {
                        if (myadjustbar != null) {
                            // Splits the selected item with false as the second argument; a null
                            // selection is passed through unchanged.
                            split(myadjustbar.getSelstickeritem(), false);
                        }
                    }
                }
            });
            addStickerView.getToleftll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the "toleft" flag and hides its badge on every tap, with no
                    // iscanclick() guard.
                    z.l().putBoolean("toleft", false);
                    if (addStickerView.getToleftnew().getVisibility() == View.VISIBLE)
                        addStickerView.getToleftnew().setVisibility(View.GONE);
                    // The canvas is refreshed and history recorded only when item2left reports the
                    // item was moved.
                    if (item2left(myadjustbar.getSelstickeritem())) {
                        myadjustbar.invalidate();
                        dosk();
                        // History type 4 with the his_crop label holds the JSON of the whole list,
                        // taken after the move.
                        String nowa = z.w.toJson(stickers);
                        addhistory(4, nowa, R.string.his_crop);
                    }

                }
            });
            addStickerView.getToRightll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as the move-left button, using the "toright" flag, item2right and
                    // its own badge.
                    z.l().putBoolean("toright", false);
                    if (addStickerView.getTorightnew().getVisibility() == View.VISIBLE)
                        addStickerView.getTorightnew().setVisibility(View.GONE);
                    if (item2right(myadjustbar.getSelstickeritem())) {
                        myadjustbar.invalidate();
                        dosk();
                        String nowa = z.w.toJson(stickers);
                        addhistory(4, nowa, R.string.his_crop);
                    }
                }
            });

            // Copy goes through the same click and add-limit checks as the add buttons before
            // copySticker(null).
            addStickerView.getCopylll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscanclick()) {
                        if (canadd())
                            copySticker(null);
                        else
                            Toast.makeText(EditorActivity.this, R.string.lastaddnotime, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            addStickerView.getMirrorll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror has no iscanclick() or selection check here; it calls mirror(null)
                    // directly.
                    mirror(null);
                }
            });

            addStickerView.getEditll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendfirebase("editText", "Text_Keyboard");
                    // Each text button opens editTextSticker with a different AddTextActivity mode
                    // constant: K here, M for style, L for font and N for art.
                    editTextSticker(AddTextActivity.K);
                }
            });

            addStickerView.getAnimll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // History controls are hidden while the picker is open; the confirm button
                    // shows them again.
                    hisll.setVisibility(View.GONE);
                    sendfirebase("animal", "animal");
                    animation_selstickeritem = myadjustbar.getSelstickeritem();


                    // The picker needs a selected item that carries ViSticker data; otherwise the
                    // click does nothing.
                    if (animation_selstickeritem == null || animation_selstickeritem.n() == null) {
                        return;
                    }
                    if (animationView == null) {

                        animationView = new i_2(EditorActivity.this);
                        animationView.setOnItemClickListener(new i_2.b_2() {
                            @Override
                            public void itemClick(View view, int position) {
                                // Selection is re-read on each picker tap because the user may
                                // select another sticker on the canvas while the picker stays
                                // open.
                                animation_selstickeritem = myadjustbar.getSelstickeritem();

                                e.m.a.a.b(animation_selstickeritem == null);
                                if (animation_selstickeritem == null) return;
                                // Preview window runs from the sticker's start to 500 before its
                                // stop, and istran marks the preview as active before
                                // setAnimaiton() runs.
                                trantime1 = animation_selstickeritem.n().getStarttime();
                                trantime2 = animation_selstickeritem.n().getStoptime() - 500;
                                e.m.a.a.b(animation_selstickeritem.o());
                                istran = true;
                                if (animation_selstickeritem == null)
                                    return;
                                ViSticker timelineItemApp = animation_selstickeritem.n();
                                // Picker position 0 means none and is stored as -1; position 3,
                                // for example, is stored as 2 and indexes the manager list at 2.
                                timelineItemApp.setAnimalpos(position - 1);

                                if (position > 0) {
                                    animation = (n.a.a.b.x.a) StickerAnimaitemManager.getManager().getLists().get(position - 1);
                                    // A chosen preset sets the speed bar and the sticker's
                                    // duration to the preset's d(), and copies its b() center and
                                    // h() type onto the sticker.
                                    animationView.getSeekBar().h(animation.d());
                                    animation_selstickeritem.n().setAnimaltime(animation.d());
                                    animation_selstickeritem.n().setAnimalcenter(animation.b());
                                    animation_selstickeritem.n().setAnimaltype(animation.h());
                                    e.m.a.a.b(animation.g());
                                    animationView.getSticker_animation_rl().setVisibility(View.VISIBLE);
                                } else {
                                    // Choosing "none" clears the preset and hides the speed row.
                                    animation = null;
                                    animationView.getSticker_animation_rl().setVisibility(View.GONE);
                                }
                                setAnimaiton();
                            }
                        });
                        // Confirm logs the chosen index, ends the preview, closes the picker, lets
                        // the canvas select again and saves a history snapshot.
                        animationView.getSticker_animation_ok().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (animation_selstickeritem != null) {
                                    n.a.a.b.q.a.d("stickeranimation" + animation_selstickeritem.n().getAnimalpos());
                                    sendfirebase("stickeranimation", "" + animation_selstickeritem.n().getAnimalpos());
                                }
                                animation_selstickeritem = null;
                                istran = false;
                                animationView.setVisibility(View.GONE);
                                hisll.setVisibility(View.VISIBLE);
                                surfaceView.setIsunsel(false);
                                addhistory(4, z.w.toJson(stickers), R.string.animation);
                            }
                        });
                        // onProgress is empty, so duration changes apply only when the user
                        // releases the bar.
                        animationView.getSeekBar().f(new SeekBarView.e_2() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onFinished(int progress) {
                                // Durations under 100 are raised to 100: a release at 40 stores
                                // 100, while 250 stays 250.
                                progress = progress < 100 ? 100 : progress;
                                animation_selstickeritem = myadjustbar.getSelstickeritem();

                                e.m.a.a.b(animation_selstickeritem == null);
                                if (animation_selstickeritem == null) return;
                                trantime1 = animation_selstickeritem.n().getStarttime();
                                trantime2 = animation_selstickeritem.n().getStoptime() - 500;
                                e.m.a.a.b(animation_selstickeritem.o());
                                istran = true;
                                animation_selstickeritem.n().setAnimaltime(progress);
                                setAnimaiton();
                                n.a.a.b.q.a.d("editor-animation speed= " + progress);
                            }
                        });
                        // Detached first for the same single-parent reason as the main panel.
                        if (animationView.getParent() != null) ((ViewGroup) animationView.getParent()).removeView(animationView);
                        bottom_second_menu.addView(animationView);
                    } else {
                        animationView.setVisibility(View.VISIBLE);
                    }

                    // Syncs the picker with the state already stored on the sticker each time it
                    // opens.
                    if (animation_selstickeritem != null && animation_selstickeritem.n() != null) {
                        // A stored preset is looked up only when no preset is cached; the stored
                        // index goes straight into the manager list.
                        if (animation == null && animation_selstickeritem.n().getAnimalpos() != -1) {
                            animation = (n.a.a.b.x.a) StickerAnimaitemManager.getManager()
                                    .getLists().get(animation_selstickeritem.n().getAnimalpos());
                        }
                        // Speed bar shows the sticker's saved duration, and the speed row is
                        // visible only if the sticker has a preset.
                        animationView.getSeekBar().h(animation_selstickeritem.n().getAnimaltime());
                        if (animation_selstickeritem.n().getAnimalpos() != -1) {
                            animationView.getSticker_animation_rl().setVisibility(View.VISIBLE);
                        } else {
                            animationView.getSticker_animation_rl().setVisibility(View.GONE);
                        }
                    }
                    animationView.g(animation_selstickeritem.n().isIstextImage());
                    // The stored index is passed through gettagpos and the result becomes the
                    // picker's highlighted position.
                    animationView.setSelPos(StickerAnimaitemManager.getManager().gettagpos(animation_selstickeritem.n().getAnimalpos()));
                    // setIsunsel(true) is set while the picker is open; the confirm button sets it
                    // false again.
                    surfaceView.setIsunsel(true);
                }
            });
            addStickerView.getStylell().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendfirebase("editText", "Text_style");
                    editTextSticker(AddTextActivity.M);
                }
            });
            addStickerView.getFontll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendfirebase("editText", "Text_font");
                    editTextSticker(AddTextActivity.L);
                }
            });
            addStickerView.getArtll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendfirebase("editText", "");
                    editTextSticker(AddTextActivity.N);
                }
            });
            // The helper h is applied to each of the eleven editing controls wired above.
            n.a.a.b.y.j_2.h(addStickerView.getSplitll());
            n.a.a.b.y.j_2.h(addStickerView.getToRightll());
            n.a.a.b.y.j_2.h(addStickerView.getToleftll());
            n.a.a.b.y.j_2.h(addStickerView.getDelll());
            n.a.a.b.y.j_2.h(addStickerView.getCopylll());
            n.a.a.b.y.j_2.h(addStickerView.getMirrorll());
            n.a.a.b.y.j_2.h(addStickerView.getEditll());
            n.a.a.b.y.j_2.h(addStickerView.getStylell());
            n.a.a.b.y.j_2.h(addStickerView.getFontll());
            n.a.a.b.y.j_2.h(addStickerView.getArtll());
            n.a.a.b.y.j_2.h(addStickerView.getAnimll());


        }
        // Runs on every call, including the first after the panel is built.
        if (ff) n.a.a.b.y.b_2.e(addStickerView);
        else
            addStickerView.setVisibility(View.VISIBLE);
        // Returns the panel's scroll position to its start each time it is shown.
        addStickerView.getAdd_sticker_view_hs().scrollTo(0, 0);
        // Canvas is shown and touch enabled again, with setIsdiy(false), each time the panel
        // opens.
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.setStoptouch(false);
            surfaceView.setIsdiy(false);

        }

    }
    @Override
    public void stickerSelected(n.a.a.b.v.d.c_2 sticker) {
        if (sticker == null)
            return;
        if (sticker != null) {
            myadjustbar.setSelstickeritem(sticker.w());
            myadjustbar.C0();
            myadjustbar.invalidate();
        }
        // While the picker is visible, its highlight follows the newly selected sticker's stored
        // animation index through gettagpos.
        if (animationView != null && animationView.getVisibility() == View.VISIBLE)
           animationView.setSelPos(StickerAnimaitemManager.getManager().gettagpos(sticker.A().getAnimalpos()));
    }


}
