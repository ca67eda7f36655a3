/*
 * Runs the editing screen of a slideshow video maker: it holds the project being edited (a
 * VideoInfo with picture data, stickers and audio lists) and a stack of overlay panels shown over
 * a root view. Results from other screens come back through onActivityResult and are routed by
 * request code to the background, unlock, effect, music, font and add-photo flows. EventBus map
 * messages, keyed by their "type" entry, handle text-sticker reuse, material refresh and adding or
 * deleting extracted music. The back key checks the panels in a fixed order and closes only the
 * first visible one, so that order decides which panel wins when several are open. Many edits
 * record a history entry through addhistory, passing a kind number and the changed list as JSON.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import mobi.alriro.textsticker.newText.AddTextActivity;

import n.a.a.a.j.f_2;
import n.a.a.a.j.l.g_2;
import n.a.a.a.j.l.i_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.m_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CanTouchView;

import dravotor.videomaker.slideshow.fotoslider.R;

/**
 * 视频编辑页面
 */

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    /**
     * Project model being edited; when extracted music is deleted, the trimmed audios list is
     * written back into it with setAudiolist.
     */
    public VideoInfo info;
    public ArrayList<ViData> datas;
    /**
     * Scratch list for photos returned from the gallery; created on first use and cleared at the
     * start of each add-photo result.
     */
    private ArrayList<ViData> adddatas;
    public ArrayList<ViSticker> stickers;
    public ArrayList<ViAudio> audios;
    private AdjustProgressBar.f_2 adjusttouch;
    /**
     * Reset to -1, together with openlocalmusicpos and mPos, whenever extracted music is added, so
     * no earlier music-list position stays selected.
     */
    private int openmusicpos;
    private int openlocalmusicpos;
    /**
     * When true, an extracted-music add event returns right after logging, before any loading
     * dialog or audio is created.
     */
    private boolean isover;


    //界面组件-------------------------------------------------
    private Handler handler;
    public CanTouchView rootview;
    /**
     * While canBack is false the back key is consumed and does nothing; isadd is set when photos
     * come back from the gallery.
     */
    public boolean canBack, isadd;
    private boolean showing;
    private int mPos;
    /**
     * Cleared when the animation panel or the picture edit panel is closed with the back key.
     */
    private boolean istran;

    //选择标记页面
    public n.a.a.a.j.v.b_2 markChooseView;
    //选择Gif界面
    public n.a.a.a.j.c_2 giphyTestView;
    public FrameLayout giphy_container;
    //选择转场页面
    private n.a.a.a.j.u.b_2 tranview;
    //选择背景页面
    public g_2 bcview;
    //编辑图片页面
    private n.a.a.a.j.l.h_2 editPicSelfView;
    //动画页面
    public i_2 animationView;
    //输出页面
    public n.a.a.a.j.l.j_2 exportView_new;
    //Add photo menu
    //添加图片界面
    public View add_pic_menu;
    //解锁页面
    private n.a.a.a.j.i_2 unLockWatermarkView;
    //音乐编辑
    private n.a.a.a.j.l.d_2 editMusicView;
    //频谱view
    public n.a.a.a.j.l.e_2 editmusicwaveview;
    //主题页面
    public n.a.a.a.j.h_2 themeView;
    //音乐选择view
    public n.a.a.a.j.r.d_2 musicchoose;
    //引导界面
    private GuideView guideView;

    //add text sticker
    //添加文字贴图
    public boolean isAddTexting;

    public LinearLayout slice_edit_ll;
    public n.a.a.a.j.a chooseSliceView;

    public View mask, hisll;
    public n.a.a.a.j.d_2 editPicScaleView;
    public boolean isPause;

    //pic edit
    public n.a.a.a.j.n.c_2 frameView;
    private View effectunlk;
    public n.a.a.a.j.l.c_2 editDurationView;

    //界面组件------------------------------------------------
    public AdjustProgressBar myadjustbar;
    public f_2 stickerView;
    public n.a.a.a.j.l.a addStickerView;

    //add music
    public View music_volume_rl;

    //music
    private String outinfo, musicpath;

    //keyboard height provider
    public j.a.b.h.a heightProvider;

    private n.a.a.a.j.s.d_2 animpicView;

    public n.a.a.a.j.j.a.c_2 animation_selstickeritem;

    /**
     * Set by onMoveSticker once a moved sticker's matrix has been captured.
     */
    public boolean ismove;

    public n.a.a.b.x.a animation;
    /**
     * Filled by Matrix.getValues, which needs an array of at least 9 floats; it is not allocated
     * in onMoveSticker, so it must exist before the first move callback.
     */
    public float[] onmove_matrixvalue;

    public String histag;

    private MyStickerCanvasView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity in a static field so other code can reach the live editor.
        n.a.a.b.b.c_2.u_2 = this;
        n.a.a.a.j.p.a.a();
    }

    @Override
    public void onPause() {
        // The try keeps an exception from clearWaterSticker from skipping super.onPause; isPause
        // is only set when clearWaterSticker returns normally.
        try {
            clearWaterSticker();
            isPause = true;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister is only called for a subscriber that was
        // actually registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (myadjustbar != null) {
            myadjustbar.z0(true, 3);
        }
        // Released only when it was created.
        if (heightProvider != null) {
            heightProvider.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without an Intent are ignored entirely.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                n.a.a.b.q.a.d("editor-ActivityResult" + requestCode);
                if (requestCode == 1688) {//选择背景页面选择完图片
                    if (null != bcview) {
                        //背景选择图片
                        Uri uri = data.getData();
                        // Resolves the picked Uri to a file path; an empty path shows the error
                        // toast and stops before touching the background panel.
                        String path = m_2.e(this, uri);
                        if (TextUtils.isEmpty(path)) {
                            w.b(getText(R.string.errortoast).toString());
                            return;
                        }
                        path = new File(path).getAbsolutePath();
                        // When n.a.a.b.u.e_2.c accepts the path, the background is set straight
                        // away with the derived second path and no size check.
                        if (n.a.a.b.u.e_2.c(path)) {
                            setChoosePicBg(path, n.a.a.b.u.e_2.b(path));
                        } else {
                            int[] size = n.a.a.b.y.i_2.l(path);
                            // Either dimension over 1000 sends the image through savebigbit2local;
                            // for example 1200 by 800 goes through the local copy, while 900 by
                            // 900 is used in place.
                            if (size[0] > 1000 || size[1] > 1000) {
                                //pictures larger than 1000 px are saved to a local copy first
                                savebigbit2local(uri, true, -1);
                            } else {
                                setChoosePicBg(path, path);
                            }
                        }
                    }
                } else if (requestCode == 1003) {//unlockwatermark过来的付费结果
                    e.m.a.a.a();
                    sendfirebase("unLockWatermark", "ok");
                    removewatermark(true);
                } else if (requestCode == 1006) {//选择主题页面，点击解锁过来的
                    e.m.a.a.a();
                    sendfirebase("unLockWatermark", "ok_theme");
                    if (themeView != null) {
                        themeView.getSureiv().setImageResource(R.drawable.img_menusure);
                        saveTheme();
                    }
                    // The key named by histag is stored as true even when the theme panel is not
                    // open.
                    z.f.putBoolean(histag, true);

                } else if (requestCode == 1001) {//选择特效时候解锁
                    // After the effect unlock, the top bar goes back to state 0, the unlock view
                    // is hidden and the project info is written out again.
                    effectunlk();
                    changetop_show(0);
                    effectunlk.setVisibility(View.GONE);
                    outinfo();
                } else if (requestCode == 20) {//选择音乐页面，选择音乐
                    if (data.getData() != null) {
                        if (musicchoose != null) {
                            // The chosen music Uri is only handed on when the music choose panel
                            // exists; otherwise the result is dropped.
                            musicchoose.h(data.getData());
                        }
                    }
                } else if (requestCode == 236) {
                    // Logs the "num" extra, defaulting to 1, before refreshing fonts.
                    e.m.a.a.b(data.getIntExtra("num", 1));
                    refreshFont();

                } else if (requestCode == 21) {//添加图片过来的
                    // Photos come back through the static GalleryActivity.beans list rather than
                    // through the Intent.
                    if (GalleryActivity.beans != null && GalleryActivity.beans.size() > 0) {
                        for (n.a.a.a.j.o.h_2 bean : GalleryActivity.beans) {
                            e.m.a.a.b(bean.toString());
                        }

                        isadd = true;
                        if (adddatas == null) {
                            adddatas = new ArrayList<>();
                        }
                        adddatas.clear();
                        // Four static arrays are sized to the number of picked photos, for example
                        // three photos give arrays of length 3, and readbit then starts at index
                        // 0.
                        n.a.a.b.a.f = new String[GalleryActivity.beans.size()];
                        n.a.a.b.a.g = new String[GalleryActivity.beans.size()];
                        n.a.a.b.a.h = new float[GalleryActivity.beans.size()];
                        n.a.a.b.a.i = new float[GalleryActivity.beans.size()];
                        readbit(0, true);
                    }
                } else if (requestCode == 236) {
                    refreshFont();
                }
            }

        }
    }

    @Subscribe
    public void onEventMainThread(Map<String, Object> map) {
        String type = (String) map.get("type");
        if ("refresh_text_bit".equals(type)) {//text inherit文字贴图继承按钮点击
            // isAddTexting works as a one-second guard: a second reuse event within 1000 ms of the
            // first is ignored, and the delayed Runnable clears the flag.
            if (!isAddTexting) {
                isAddTexting = true;
                addTextStick((j.a.b.h.e.b_2) map.get("text_sticker_view"), -1, -1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isAddTexting = false;
                    }
                }, 1000);
            }
        } else if ("updateMaterial".equals(type)) {
            stickerView.f();
        } else if ("add_extrac_music".equals(type)) {//add music extracted from a video
            sendfirebase("music", "extract");
            e.m.a.a.b("add_extrac_music");
            // Only open_type 0, a chosen video path, is handled; other values only log and refresh
            // the music choose panel.
            int open_type = (int) map.get("open_type");
            if (musicchoose != null) {
                if (musicchoose != null) {
                    musicchoose.l();
                }
            }
            if (open_type == 0) {//视频路径选择
                String path = (String) map.get("video_path");
                int time = (int) map.get("video_time");
                e.m.a.a.b("video_path = " + path);
                e.m.a.a.b("video_time = " + time);
                if (isover) {
                    return;
                }
                // Stops here when iscanclick refuses, before the loading dialog is shown.
                if (!iscanclick()) {
                    return;
                }
                showLoadDialog(getString(R.string.music_loading));
                musicpath = null;
                mPos = -1;
                openmusicpos = -1;
                openlocalmusicpos = -1;
                if (audios == null) {
                    audios = new ArrayList<>();
                }

                ViAudio newaudio = new ViAudio();
                newaudio.setVideotime(this.myadjustbar.getShowtime());
                // The mark time is clamped so a negative show time becomes 0; the stop time is
                // derived from the current show time by the adjust bar.
                newaudio.setMarktime(Math.max(0, this.myadjustbar.getShowtime()));
                e.m.a.a.b(newaudio.getMarktime());
                newaudio.setStoptime(this.myadjustbar.e0(this.myadjustbar.getShowtime()));
                newaudio.setUri(path);
                newaudio.setLocaluri(path);
                newaudio.setAudiopos(-1);
                // The name is the text between the last "/" and ".mp3", so "/x/y/song.mp3" gives
                // "song".
                newaudio.setName(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".mp3")));
                newaudio.setMusiclength(time);
                e.m.a.a.b("audio = " + newaudio.getStoptime());
                sendfirebase("musicaddself", newaudio.getUri());
                n.a.a.b.q.a.d("editor-selfmusicsure" + newaudio.getUri());
                // The bar gets the new audio first, then setordermusic reorders the music before
                // the edit panel is updated.
                this.myadjustbar.setmusic(newaudio);
                setordermusic();
                if (editMusicView != null) {
                    // The cut and volume rows get g when the music length is over 2000 and h
                    // otherwise, for example 1500 takes the h branch; delete, replace and split
                    // always get g.
                    if (newaudio.getMusiclength() > 2000) {
                        n.a.a.b.y.j_2.g(editMusicView.getCutll());
                        n.a.a.b.y.j_2.g(editMusicView.getVolumell());
                    } else {
                        n.a.a.b.y.j_2.h(editMusicView.getCutll());
                        n.a.a.b.y.j_2.h(editMusicView.getVolumell());
                    }
                    n.a.a.b.y.j_2.g(editMusicView.getDelll());
                    n.a.a.b.y.j_2.g(editMusicView.getReplacell());
                    n.a.a.b.y.j_2.g(editMusicView.getSplitll());
                    editMusicView.getReplacell().setVisibility(View.VISIBLE);
                }
                // History kind 2 stores the whole audios list as JSON.
                addhistory(2, z.w.toJson(audios), R.string.his_musicAdd);
            }

        } else if ("delExtractMusic".equals(type)) {
            String music_path = (String) map.get("music_path");
            e.m.a.a.b("delExtractMusic   = " + music_path);
            if (!TextUtils.isEmpty(music_path)) {
                ViAudio audio = null;
                // The scan does not stop at the first hit, so when several entries share the path
                // the last one is the one removed.
                for (ViAudio viAudio : audios) {
                    e.m.a.a.b("audio.getUri() = " + viAudio.getUri());
                    if (viAudio.getUri().equals(music_path)) {
                        audio = viAudio;
                    }
                }
                if (audio != null) {
                    // Breaking right after remove ends the for-each before it advances over the
                    // changed list, which would otherwise throw ConcurrentModificationException;
                    // only the first matching bar item is removed.
                    for (n.a.a.a.j.j.a.f_2 alm : myadjustbar.getListmusic()) {
                        if (alm.k().getUri().equals(music_path)) {
                            myadjustbar.getListmusic().remove(alm);
                            break;
                        }
                    }
                    audios.remove(audio);
                    info.setAudiolist(audios);
                    // Clears the bar's music selection, redraws it, tells the touch listener no
                    // music is chosen and rewrites the info at the current show time.
                    myadjustbar.setSelmusicitem(null);
                    myadjustbar.invalidate();

                    if (adjusttouch != null) {
                        adjusttouch.choosemusic(false);
                    }
                    outinfo(myadjustbar.getShowtime(), false);
                }

            }

        }
    }

    @Override
    public void onChoosesel(n.a.a.b.v.d.c_2 sticker) {
        // Logs whether a sticker was passed; text editing opens either way.
        e.m.a.a.b(sticker == null);
        n.a.a.b.q.a.d("editor-onstickerChoosesel");
        editTextSticker(AddTextActivity.K);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            n.a.a.b.q.a.d("editor-onKeyDownBACK");
            // Back is swallowed here as well, since the method still returns true below.
            if (!canBack) {
                // back is ignored while going back is disabled
            } else if (showing) {
                closeshow();
            } else if (isShowMusicVolum()) {
                music_volume_rl.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            } else if (mask != null && mask.getVisibility() == View.VISIBLE) {
                mask.setVisibility(View.GONE);
            } else if (animpicView != null && animpicView.getVisibility() == View.VISIBLE) {
                // Closing the picture animation panel goes through animationSure so its result is
                // kept.
                animationSure();
            } else if (animationView != null && animationView.getVisibility() == View.VISIBLE) {
                // Closing the animation panel clears the selected sticker item, lets the canvas
                // select stickers again and records stickers as history kind 4.
                animation_selstickeritem = null;
                istran = false;
                animationView.setVisibility(View.GONE);
                surfaceView.setIsunsel(false);
                addhistory(4, z.w.toJson(stickers), R.string.animation);
            } else if (music_volume_rl != null && music_volume_rl.getVisibility() == View.VISIBLE) {
                music_volume_rl.setVisibility(View.GONE);
            } else if (editDurationView != null && editDurationView.getVisibility() == View.VISIBLE) {
                editDurationView.setVisibility(View.GONE);
            } else if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                guideView.setVisibility(View.GONE);
            } else if (unLockWatermarkView != null && unLockWatermarkView.getVisibility() == View.VISIBLE) {
                // The view is animated out first and removed only after 500 ms, longer than the
                // 200 passed to the animation, then the reference is dropped so a new panel can be
                // created.
                n.a.a.b.y.b_2.i(unLockWatermarkView, 200);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootview.removeView(unLockWatermarkView);
                        unLockWatermarkView = null;
                    }
                }, 500);
            } else if (themeView != null && themeView.getVisibility() == View.VISIBLE) {
                clickThemeSure(false);
            } else if (markChooseView != null && markChooseView.getVisibility() == View.VISIBLE) {
                backsave(markChooseView);
            } else if (editmusicwaveview != null && editmusicwaveview.getVisibility() == View.VISIBLE) {
                hisll.setVisibility(View.VISIBLE);
                editmusicwaveview.setVisibility(View.GONE);
            } else if (musicchoose != null && musicchoose.getVisibility() == View.VISIBLE) {
                musicchoose.getMusic_close().performClick();
            } else if (chooseSliceView != null && chooseSliceView.getVisibility() == View.VISIBLE) {
                backsave(chooseSliceView);
                // Panels that shrink the bottom area restore it to 170 when closed.
                changeBottomHeight(170);
            } else if (editMusicView != null && editMusicView.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                backsave(editMusicView);
            } else if (frameView != null && frameView.getVisibility() == View.VISIBLE) {
                backsave(frameView);
            } else if (editPicSelfView != null && editPicSelfView.getVisibility() == View.VISIBLE) {
                istran = false;
                backsave(editPicSelfView);
            } else if (tranview != null && tranview.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                tranview.getSureiv().performClick();
            } else if (stickerView != null && stickerView.getVisibility() == View.VISIBLE) {
                removestickerview();
            } else if (giphy_container != null && giphy_container.getVisibility() == View.VISIBLE) {
                giphy_container.setVisibility(View.GONE);
                giphy_container.removeAllViews();
                giphyTestView = null;
            } else if (addStickerView != null && addStickerView.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                backsave(addStickerView);
            } else if (bcview != null && bcview.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                bcview.setVisibility(View.GONE);
                // The background and ratio panels record the picture data as history kind 1 before
                // backsave.
                addhistory(1, z.w.toJson(datas), R.string.his_Backgrounds);
                backsave(bcview);
            } else if (editPicScaleView != null && editPicScaleView.getVisibility() == View.VISIBLE) {
                changeBottomHeight(170);
                editPicScaleView.setVisibility(View.GONE);
                addhistory(1, z.w.toJson(datas), R.string.ratio);
                backsave(editPicScaleView);

            } else if (exportView_new != null && exportView_new.getVisibility() == View.VISIBLE) {
                hideExport();
            } else if (slice_edit_ll != null && slice_edit_ll.getVisibility() == View.VISIBLE) {
                slice_edit_ll.setVisibility(View.GONE);
                changetop_show(0);
                noselectsticker();
            } else if (add_pic_menu != null && add_pic_menu.getVisibility() == View.VISIBLE) {
                hideAddPicMenu();
            } else {
                // With no panel open, back goes to dialogCancel instead of leaving the screen
                // directly.
                dialogCancel();
            }
            // Returning true keeps the default back handling from finishing the activity.
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDoubleClicked(n.a.a.b.v.d.c_2 sticker) {
        // Only stickers whose r() is "text_sticker" reopen text editing on double click.
        if ("text_sticker".equals(sticker.r())) {
            editTextSticker(AddTextActivity.K);
        }
    }

    @Override
    public void onImageDown(n.a.a.b.v.d.c_2 sticker) {
        n.a.a.b.q.a.d("editor-onImageDown");
        // Pressing a sticker stops playback through setplay(false).
        setplay(false);
    }

    @Override
    public void onMoveSticker(n.a.a.b.v.d.d_2 sticker) {
        // A null argument falls back to the canvas's current renderable; the matrix values are
        // copied only when a sticker is found.
        if (sticker == null)
            sticker = surfaceView.getStickerRenderable();
        if (sticker != null) {
            ismove = true;
            Matrix m = sticker.m(false);
            m.getValues(onmove_matrixvalue);
        }

    }
}
