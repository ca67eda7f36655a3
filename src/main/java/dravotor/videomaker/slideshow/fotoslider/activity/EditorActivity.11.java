/*
 * Sets up the slideshow editor screen: an export panel that checks free space before saving, a GIF
 * picker whose chosen media is downloaded to a local file, the history buttons, the music edit
 * menu, and the start-up that gathers the pictures to edit. Pictures come either from a share
 * intent carrying one or many image URIs or, when none are pending, from a JSON list kept in
 * preferences. The shared list GalleryActivity.beans then sizes four static arrays before
 * readbit(0, true) runs. Each panel is built the first time its init method runs and reused
 * afterwards. Music actions first close an open volume panel, and they do nothing when
 * iscanclick() returns false.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.giphy.sdk.core.models.Media;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;

import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HistoryScaleInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    /**
     * Static, so it is shared by every instance of the activity; when true, initpic only calls
     * setscale(false) and skips loading the picture list.
     */
    public static boolean hassave = false;

    /**
     * Passed to errortoast when no pictures could be found at start-up.
     */
    private b_2.d_2 errorclick;

    private RelativeLayout delrl;
    public RelativeLayout cr;
    /**
     * Music tracks of the project; null and an empty list are both treated as having no music, and
     * the delete entry is then passed to j_2.h.
     */
    public ArrayList<ViAudio> audios;
    /**
     * Set to true by the replace button and to false by the add and extract buttons, so it records
     * which button led to the music chooser.
     */
    public boolean isReplaceMusic;

    /**
     * Created once by initexportView and kept for later calls.
     */
    public n.a.a.a.j.l.j_2 exportView_new;


    /**
     * The panel is only built, attached to cr and wired on the first call, so needpermission only
     * matters then; every call, including later ones, resets the chosen size to 720.
     */
    private void initexportView(final boolean needpermission) {
        if (exportView_new == null) {
            exportView_new = new n.a.a.a.j.l.j_2(this);
            if (needpermission) {
                exportView_new.d();
            }
            // addView throws IllegalStateException for a view that already has a parent, so any
            // old parent is detached first.
            if (exportView_new.getParent() != null) {
                ((ViewGroup) exportView_new.getParent()).removeView(exportView_new);
            }
            cr.addView(exportView_new);

            exportView_new.setOnExportClickListener(new n.a.a.a.j.l.j_2.e_2() {
                @Override
                public void onClick(int quality) {
                    // A tap that iscanclick() rejects is dropped before any export work starts.
                    if (!iscanclick()) {
                        return;
                    }
                    // A quality of -1 is the cancel choice: it hides the panel without saving.
                    if (quality == -1) {
                        n.a.a.b.q.a.d("editor-savecancle");
                        hideExport();

                    } else {
                        exportView_new.e(true);

                        try {
                            // Free space and outVideoSize are both divided by 1024, so they are
                            // compared in the same unit. For example, with 1,000,000 KB free the
                            // limit is 200,000 KB, so a 250,000 KB video shows the out-of-storage
                            // layout and returns.
                            long yushengsroct = Environment.getExternalStorageDirectory().getFreeSpace();

                            float needSize = outVideoSize / 1024.0f;
                            float freeSize = yushengsroct / 1024.0f;

                            // refuse to export when the video would take more than a fifth of the free space
                            if (needSize > freeSize / 5.0f) {
                                // Dividing by 1024 once more turns both logged values into MB.
                                n.a.a.b.q.a.d("Remaining storage space ：" + (freeSize / 1024.0f));
                                n.a.a.b.q.a.d("need storage space ：" + ((outVideoSize / 1024.0f) / 1024.0f));
                                n.a.a.b.q.a.d("The storage space is too small to save");
                                exportView_new.getOut_storage_rl().setVisibility(View.VISIBLE);

                                // The out-of-storage button only hides the panel; the save is not
                                // retried.
                                exportView_new.getOut_storage_btn().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        hideExport();
                                    }
                                });
                                return;
                            }


                            n.a.a.b.q.a.d("editor-save" + quality);
                            // Reached only when the space check passes.
                            YjFfmpegSave(quality);

                        } catch (Exception e) {
                            // Any failure during the check or the save start is reported with the
                            // current project serialized to JSON, and the panel stays open.
                            z.F(e, z.w.toJson(info));
                        }
                    }
                }


                @Override
                public void onClickChange(int px) {
                    // The pixel size chosen in the panel is passed straight to setSize.
                    setSize(px);
                }
            });
        }


        // Because this runs on every call, reopening the panel always starts at 720 even if
        // another size was picked before.
        exportView_new.getmExport720().setChecked(true);
        setSize(720);
        n.a.a.b.q.a.d("initexportView_over");

    }


    /**
     * Receives a value from 0 to 100 when the volume panel opens.
     */
    public SeekBarView music_volume_seekbar;

    /**
     * Playback stops first. The picker is built only when none exists. Closing it and picking a
     * GIF both empty the container and null the field, so the next call builds a fresh picker.
     */
    private void initgiphy() {
        setplay(false);


        if (giphyTestView == null) {
            giphyTestView = new n.a.a.a.j.c_2(this);
            if (giphyTestView.getParent() != null) {
                ((ViewGroup) giphyTestView.getParent()).removeView(giphyTestView);
            }
            giphy_container.addView(giphyTestView);
            giphy_container.setVisibility(View.VISIBLE);

            giphyTestView.setGiphyViewListener(new n.a.a.a.j.c_2.m_2() {


                @Override
                public void closeView() {

                    giphy_container.setVisibility(View.GONE);
                    giphy_container.removeAllViews();
                    giphyTestView = null;

                }

                @Override
                public void didSelectMedia(Media media) {


                    giphy_container.setVisibility(View.GONE);
                    giphy_container.removeAllViews();
                    giphyTestView = null;


                    // The downsized GIF URL is preferred; the downsized-medium one is used only
                    // when the first is empty.
                    String url = media.getImages().getDownsized().getGifUrl();
                    if (TextUtils.isEmpty(url)) {
                        url = media.getImages().getDownsizedMedium().getGifUrl();
                    }

                    // The file name comes from the media id, so picking the same GIF again targets
                    // the same path.
                    String gifpath = n.a.a.b.y.d_2.a() + "/fotoplay_gif/" + media.getId() + ".gif";
                    downgif(gifpath, url, true);


                }

                @Override
                public void hideKeyBoard() {

                    // The callback can arrive after the picker was closed and the field set to
                    // null, hence the check.
                    if (giphyTestView != null) {
                        giphyTestView.m(EditorActivity.this);
                    }

                }
            });


        }

        n.a.a.b.y.b_2.e(giphyTestView);
    }


    private n.a.a.a.j.l.d_2 editMusicView;


    public View hisbackiv;
    public View hisgoiv;
    public View hisll;
    public TextView hisnumtv;


    /**
     * Reset to a new empty list every time inithistory runs.
     */
    private ArrayList<n.a.a.a.j.p.a> history;

    /**
     * The count label starts hidden, and the back and go buttons forward their taps to q and t.
     * checkhisbt runs last, after both buttons have been passed to j_2.h.
     */
    private void inithistory() {
        history = new ArrayList<>();

        hisbackiv = findViewById(R.id.hisbackiv);
        hisgoiv = findViewById(R.id.hisgoiv);
        hisll = findViewById(R.id.hisll);
        hisnumtv = findViewById(R.id.hisnum);
        hisnumtv.setVisibility(View.GONE);
        hisbackiv.setOnClickListener(view -> q(view));

        hisgoiv.setOnClickListener(view -> t(view));


        n.a.a.b.y.j_2.h(hisgoiv);
        n.a.a.b.y.j_2.h(hisbackiv);


        checkhisbt();

    }

    /**
     * The first call builds the menu, wires its buttons and adds it to delrl. Later calls only
     * clear the selected music item and select menu 1. The steps after the if/else run on every
     * call.
     */
    private void initmusicmenu() {

        if (editMusicView == null) {
            editMusicView = new n.a.a.a.j.l.d_2(this);

            editMusicView.getDelll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //删除music
                    if (isShowMusicVolum()) {
                        // While the volume panel is open, the first tap on any menu button only
                        // closes it.
                        music_volume_rl.setVisibility(View.GONE);
                        return;
                    }

                    if (!iscanclick()) {
                        return;
                    }

                    // Nothing happens unless a music item is selected. audios is created if null
                    // because Gson turns null into the text "null" rather than an empty list. The
                    // history entry is added after removeMusic, so it stores the list without the
                    // removed track.
                    if (myadjustbar.getSelmusicitem() != null) {
                        if (audios == null) {
                            audios = new ArrayList<>();
                        }
                        removeMusic();

                        addhistory(2, z.w.toJson(audios), R.string.his_musicdel);
                        sendfirebase("music", "removemusic");
                    }
                }
            });


            editMusicView.getAddmusicll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isShowMusicVolum()) {
                        music_volume_rl.setVisibility(View.GONE);
                        return;
                    }

                    if (!iscanclick()) {
                        return;
                    }

                    // Add appends, so the replace flag is cleared before the chooser opens.
                    isReplaceMusic = false;
                    choosemusic(true);
                    n.a.a.b.q.a.d("editor-musicswap");
                    sendfirebase("music", "add");
                }
            });


            editMusicView.getExtrll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //提取music

                    if (isShowMusicVolum()) {
                        music_volume_rl.setVisibility(View.GONE);
                        return;
                    }

                    if (!iscanclick()) {
                        return;
                    }

                    isReplaceMusic = false;


                    // Extraction also clears the replace flag.
                    ExtratMusic(0);


                }
            });


            editMusicView.getReplacell().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //替换music

                    if (isShowMusicVolum()) {
                        music_volume_rl.setVisibility(View.GONE);
                        return;
                    }

                    if (!iscanclick()) {
                        return;
                    }

                    isReplaceMusic = true;

                    choosemusic(true);

                    n.a.a.b.q.a.d("editor-musicreplace");

                    sendfirebase("music", "replace");


                }
            });


            editMusicView.getCutll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //裁剪
                    if (isShowMusicVolum()) {
                        music_volume_rl.setVisibility(View.GONE);
                        return;
                    }

                    if (!iscanclick()) {
                        return;
                    }


                    // Cutting needs both a selected item and a non-null value from its k().
                    if (myadjustbar.getSelmusicitem() == null || myadjustbar.getSelmusicitem().k() == null) {
                        return;
                    }


                    showeditmusic();
                    n.a.a.b.q.a.d("editor-musicCut");
                    sendfirebase("music", "edit");


                }
            });


            editMusicView.getVolumell().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //声音

                    if (!iscanclick()) {
                        return;
                    }


                    if (myadjustbar.getSelmusicitem() == null || myadjustbar.getSelmusicitem().k() == null) {
                        return;
                    }


                    if (music_volume_rl != null) {

                        // The panel and the mask are always shown or hidden together.
                        boolean show = music_volume_rl.getVisibility() == View.VISIBLE;
                        music_volume_rl.setVisibility(show ? View.GONE : View.VISIBLE);
                        mask.setVisibility(show ? View.GONE : View.VISIBLE);

                        if (!show) {
                            // The stored volume is scaled to 0–100 and truncated, so 0.75 gives 75
                            // and 0.999 gives 99.
                            int volume = (int) (myadjustbar.getSelmusicitem().k().getZoomvolume() * 100);

                            e.m.a.a.b("volume = " + volume);
                            music_volume_seekbar.h(volume);
                        }


                    }


                    n.a.a.b.q.a.d("editor-musicCut");

                    sendfirebase("music", "volume");


                }
            });


            editMusicView.getSplitll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //分割


                    if (isShowMusicVolum()) {
                        music_volume_rl.setVisibility(View.GONE);
                        return;
                    }

                    // The split only runs when a tap is allowed and myadjustbar exists, but the
                    // event is still sent when it is skipped.
                    if (iscanclick()) {
                        if (myadjustbar != null) {
                            split(myadjustbar.getSelmusicitem(), false);

                            n.a.a.b.y.j_2.h(editMusicView.getCutll());
                            n.a.a.b.y.j_2.h(editMusicView.getVolumell());
                            n.a.a.b.y.j_2.h(editMusicView.getDelll());
                            n.a.a.b.y.j_2.h(editMusicView.getReplacell());
                            n.a.a.b.y.j_2.h(editMusicView.getSplitll());
                            n.a.a.b.y.j_2.h(editMusicView.getAddmusicll());
                            n.a.a.b.y.j_2.h(editMusicView.getExtrll());

                            // After a split, add and extract are hidden and replace is shown.
                            editMusicView.getAddmusicll().setVisibility(View.GONE);
                            editMusicView.getExtrll().setVisibility(View.GONE);
                            editMusicView.getReplacell().setVisibility(View.VISIBLE);

                        }
                    }


                    sendfirebase("music", "split");

                }
            });


            editMusicView.getBackiv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (isShowMusicVolum()) {
                        music_volume_rl.setVisibility(View.GONE);
                        return;
                    }

                    // Leaving the menu sets the bottom height to 170, down from the 191 used while
                    // it is open, and clears the menu selection.
                    changeBottomHeight(170);
                    backsave(editMusicView);
                    myadjustbar.setSelmenu(-1);


                }
            });

            // Any old parent is detached before the menu is added to delrl.
            if (editMusicView.getParent() != null) {
                ((ViewGroup) editMusicView.getParent()).removeView(editMusicView);
            }


            delrl.addView(editMusicView);

            // Projects whose info has no audio list, or an empty one, pass cut, replace, volume
            // and split to j_2.h. This runs only when the menu is first built, and is skipped when
            // info is null.
            if (info != null && (info.getAudiolist() == null || info.getAudiolist().size() == 0)) {
                n.a.a.b.y.j_2.h(editMusicView.getCutll());
                n.a.a.b.y.j_2.h(editMusicView.getReplacell());
                n.a.a.b.y.j_2.h(editMusicView.getVolumell());
                n.a.a.b.y.j_2.h(editMusicView.getSplitll());
            }


            n.a.a.b.y.j_2.a(editMusicView);

            // When tracks exist, the first entry of the bar's music list becomes the selection,
            // with menu 1.
            if (audios != null && audios.size() > 0) {
                if (myadjustbar != null) {
                    ArrayList<n.a.a.a.j.j.a.f_2> listmusic = myadjustbar.getListmusic();
                    if (listmusic != null && listmusic.size() > 0) {
                        myadjustbar.setSelmusicitem(listmusic.get(0));
                        myadjustbar.setSelmenu(1);
                    }
                }
            }
        } else {
            // Reopening the menu starts with no music item selected.
            myadjustbar.setSelmusicitem(null);
            myadjustbar.setSelmenu(1);
        }

        // This check runs on every call, so the delete entry follows the current track list.
        if (audios == null || audios.size() == 0) {
            n.a.a.b.y.j_2.h(editMusicView.getDelll());
        }


        editMusicView.setVisibility(View.VISIBLE);

        myadjustbar.z0(false, 4);


        changeBottomHeight(191);
        myadjustbar.setShowMusic(true);
    }


    public AdjustProgressBar myadjustbar;


    public View music_volume_rl;

    public View mask;


    public n.a.a.a.j.c_2 giphyTestView;
    public FrameLayout giphy_container;

    /**
     * Compared with getFreeSpace(), which is in bytes, after both are divided by 1024, so it must
     * be kept in bytes.
     */
    public long outVideoSize;
    /**
     * Its audio list decides which music entries are passed to j_2.h, and it is serialized into
     * export error reports.
     */
    public VideoInfo info;

    /**
     * Only share intents that carry a type are read, and only image/ types are used; other types
     * leave GalleryActivity.beans as it was.
     */
    private void initpic() {
        n.a.a.b.q.a.d("initpicstart");


        if (Intent.ACTION_SEND.equals(getIntent().getAction()) ||
                Intent.ACTION_SEND_MULTIPLE.equals(getIntent().getAction())) {
            if (getIntent().getType() != null) {
                n.a.a.b.q.a.d("fromintent");


                if (GalleryActivity.beans == null) {
                    GalleryActivity.beans = new ArrayList<>();
                }

                if (getIntent().getType().startsWith("image/")) {
                    // A single share appends its URI to the existing list without clearing it; a
                    // null URI shows a toast and closes the screen.
                    if (Intent.ACTION_SEND.equals(getIntent().getAction())) {


                        Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                        if (uri == null) {


                            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
                            finish();
                            return;

                        } else {

                            n.a.a.a.j.o.h_2 bean = new n.a.a.a.j.o.h_2();
                            bean.o(uri.toString());
                            GalleryActivity.beans.add(bean);
                        }


                    } else {

                        // A multiple share replaces the list: it is cleared first, then each URI
                        // is wrapped in its own h_2.
                        GalleryActivity.beans.clear();


                        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        e.m.a.a.b(z.w.toJson(uris));

                        if (uris == null || uris.size() == 0) {

                            errortoast("uris == null || uris.size() == 0");
                            finish();
                            return;

                        } else {
                            for (Uri uri : uris) {
                                n.a.a.a.j.o.h_2 bean = new n.a.a.a.j.o.h_2();
                                bean.o(uri.toString());
                                GalleryActivity.beans.add(bean);
                            }


                        }


                    }


                }

                n.a.a.b.q.a.d("fromintent_end" + GalleryActivity.beans.size());

            }

        }


        // setlayoutscale runs on every path, before any picture check.
        setlayoutscale();


        // After a save, only setscale(false) runs, and the picture list is neither checked nor
        // reloaded.
        if (hassave) {
            setscale(false);
        } else {
            if (GalleryActivity.beans == null || GalleryActivity.beans.size() == 0) {
                // With nothing pending, the scale comes from the Save_history5 entry, or 0 when it
                // is empty. The picture list is rebuilt from the JSON saved under
                // GalleryActivity.localfile, and Gson returns null for empty input.
                String locals = z.f.getString(GalleryActivity.localfile, "");

                String his5 = z.f.getString("Save_history5", "");

                if (TextUtils.isEmpty(his5)) {
                    n.a.a.a.j.d_2.setSelpos(0);
                } else {
                    HistoryScaleInfo hisbean = z.w.fromJson(his5, HistoryScaleInfo.class);
                    n.a.a.a.j.d_2.setSelpos(hisbean.getScale());
                }

                GalleryActivity.beans = z.w.fromJson(locals, new TypeToken<ArrayList<n.a.a.a.j.o.h_2>>() {
                }.getType());

                n.a.a.b.q.a.d("beans error  beansnull");


            } else {
                // Pictures already present get scale 0, and hisstart runs.
                n.a.a.a.j.d_2.setSelpos(0);
                hisstart();
            }


            // If the list is still empty after either path, an error toast is shown and the screen
            // closes through dofinish.
            if (GalleryActivity.beans == null || GalleryActivity.beans.size() == 0) {
                errortoast("beans == null || beans.size() == 0", errorclick);
                n.a.a.b.q.a.d("beans error  dofinish,");
                dofinish();

            } else {

                // The four static arrays get one slot per picture, so three pictures give length 3
                // each; they are sized before readbit starts at index 0.
                n.a.a.b.a.g = new String[GalleryActivity.beans.size()];
                n.a.a.b.a.f = new String[GalleryActivity.beans.size()];
                n.a.a.b.a.h = new float[GalleryActivity.beans.size()];
                n.a.a.b.a.i = new float[GalleryActivity.beans.size()];
                readbit(0, true);
            }


        }


    }

}
