/*
 * Sizes the yjvideolib output and sets its zoom volume, and drives the bottom panels for choosing
 * a theme, for a photo's background, and for renaming or deleting extracted music. Background
 * edits go to the ViData returned by myadjustbar.getshowtimepic(). Each one then passes datas to
 * info, calls outinfo at the current show time and adds a history entry holding datas as JSON.
 * Panels and overlays are built on first use, attached once and reused later. The keyboard is
 * shown only after the target EditText has focus.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import n.a.a.a.j.l.g_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;

import org.greenrobot.eventbus.EventBus;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ExtractMusicBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ThemeBean2;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.CanTouchView;

import dravotor.videomaker.slideshow.fotoslider.R;

/*
    EditorActivity类的主要功能是编辑视频，包括视频编辑、音频编辑等功能。
 */
public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    /**
     * Built on the first showThemeView call and attached to bottom_second_menu; null until then.
     */
    public n.a.a.a.j.h_2 themeView;
    /**
     * Hidden whenever the music popup is dismissed, whichever action closed it.
     */
    public View mask;
    public LinearLayout slice_edit_ll;

    /**
     * May be null; showedit checks it before calling choosemusic(false).
     */
    private AdjustProgressBar.f_2 adjusttouch;

    private String outinfo;//输出信息

    /**
     * Parent that the rename and delete overlays are added to the first time each is shown.
     */
    public CanTouchView rootview;

    private View adParent;
    private RelativeLayout bottom_second_menu;
    /**
     * Built on the first showbg call and reused; showbg refreshes it for the current photo on
     * every call.
     */
    public g_2 bcview;

    public ListView addtext_grid;
    private RelativeLayout toprl;

    /**
     * showSliceEdit checks its selected sticker before opening the text row.
     */
    private MyStickerCanvasView surfaceView;

    //text sticker
    public EditText slice_edit;

    /**
     * currentThemePos is reset to -1 each time the theme panel opens; oldThemePos is re-read from
     * the panel's selection on each open.
     */
    public int currentThemePos, oldThemePos;
    /**
     * Snapshot from updataoutinfo() taken each time the theme panel opens.
     */
    public String oldInfo;
    public ThemeBean2 currentThemeBean;//选中的主题

    /**
     * Both overlays are built once, but their button listeners are set again on every show so they
     * capture the current bean.
     */
    public n.a.a.a.j.k.c_2 drafteditView;
    public n.a.a.a.j.k.b_2 draftdelView;

    //背景音乐
    public n.a.a.a.j.r.d_2 musicchoose;

    /**
     * Elements are changed in place and the lists are then passed back through info.setAudiolist
     * and info.setDatalist.
     */
    public ArrayList<ViAudio> audios;
    public ArrayList<ViData> datas;
    /**
     * Key of the flag in z.f that, when true, keeps the plain sure icon on a pro theme.
     */
    public String histag;
    public VideoInfo info;
    public AdjustProgressBar myadjustbar;
    public SelfMusicinfo selfMusicinfo;

    /**
     * setvideosize divides countmaxw by countmaxh, so countmaxh must be nonzero before it runs.
     */
    public float countmaxw, countmaxh;

    /**
     * Upper bound for the output side in both setvideosize variants.
     */
    private final int openglsizemax = z.r();
    /**
     * Both are written only in the scaled branch of setvideosize, and openglsizew is left
     * unchanged when the output is square.
     */
    private float openglsizeuse;//实际使用尺寸
    private float openglsizew;//实际宽度

    //设置分辨率
    private void setvideosize(int w, int h, boolean islowtopsize) {
        // Zero or negative sizes are ignored, so no video size is set at all.
        if (w > 0 && h > 0) {
            // With islowtopsize true, the given size is used as is with no scaling.
            if (islowtopsize) {
                yjvideolib.setVideoSize(w, h);
            } else {
                // Fits the output into a box the shape of countmaxw by countmaxh, with a longest
                // side of openglsizemax. For example, max 1080 and counts 1080x1920 give countw
                // 0.5625, width1 607.5 and width2 1080.
                float width1 = openglsizemax;
                float width2 = openglsizemax;
                float countw = countmaxw / countmaxh;
                if (countw > 1) {
                    width2 /= countw;
                } else {
                    width1 *= countw;
                }
                // A square source takes the smaller box side; in the example this is 607x607.
                if (w == h) {
                    int fixwh = (int) Math.min(width1, width2);
                    openglsizeuse = fixwh;
                    yjvideolib.setVideoSize(fixwh, fixwh);
                } else {
                    // A source wider than the box fills its width, otherwise its height. With the
                    // box above, 1920x1080 gives 607x341, and 720x1280 (ratio 0.5625, not greater)
                    // gives a height of 1080 and a width of 607.
                    float countwh = (float) w / (float) h;
                    int outw = 0, outh = 0;
                    if (countwh > countw) {
                        outw = (int) width1;
                        outh = (int) (outw / countwh);
                    } else {
                        outh = (int) width2;
                        outw = (int) (outh * countwh);
                    }
                    // Records the longer of the two output sides.
                    openglsizeuse = Math.max(outw, outh);
                    openglsizew = outw;
                    yjvideolib.setVideoSize(outw, outh);
                }
            }
        }
    }

    /**
     * Ignores countmaxw and countmaxh and scales the longer side to openglsizemax. For example,
     * 1280x720 with max 1080 gives scal 0.84375 and an output of 1080x607.
     */
    private void setvideosize2(int w, int h, boolean islowtopsize) {
        if (w > 0 && h > 0) {
            if (islowtopsize) {
                yjvideolib.setVideoSize(w, h);
            } else {
                if (w == h) {
                    yjvideolib.setVideoSize(openglsizemax, openglsizemax);
                } else {
                    int maxwh = Math.max(w, h);
                    float scal = (float) openglsizemax / maxwh;
                    int outw = (int) (w * scal);
                    int outh = (int) (h * scal);
                    e.m.a.a.b(outw + "  " + outh);
                    yjvideolib.setVideoSize(outw, outh);
                }
            }
        }
    }

    /**
     * Maps a 0..100 percent to 0..1, so 50 becomes 0.5. The volume is applied together with
     * myadjustbar's current show time.
     */
    private void setvideovolume(int precent) {
        int volume = precent;
        float videovolume = (float) volume / 100f;
        int vi = myadjustbar.getShowtime();
        yjvideolib.setVideoZoomVolume(videovolume, vi);
    }

    private void showInputKeyBoard() {
        InputMethodManager mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no input manager is returned, the edit row is not made visible either.
        if (mInputManager != null) {
            slice_edit_ll.setVisibility(View.VISIBLE);
            slice_edit.requestFocus();
            mInputManager.showSoftInput(slice_edit, 0);
        }
    }

    private void showInputKeyBoard2() {
        InputMethodManager mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputManager != null) {
            // Focus is requested first so that showSoftInput has a focused target.
            drafteditView.getMyet().requestFocus();
            mInputManager.showSoftInput(drafteditView.getMyet(), 0);
        }
    }


    //弹出菜单
    private void showPopupWindow(View view, final SelfMusicinfo bean, final int currentPos, final int selPos) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.edit_dialog_layout, null);
        TextView tvedit = contentView.findViewById(R.id.dialog_rename);
        TextView tvdel = contentView.findViewById(R.id.dialog_delete);
        tvdel.setTypeface(z.b);
        tvedit.setTypeface(z.b);
        // Both the width and the height are scaled by z.a_4; the last argument makes the popup
        // focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                (int) (z.a_4 * 180),
                (int) (z.a_4 * 120), true);
        // Each action dismisses the popup first, which hides mask through the dismiss listener,
        // and then opens its overlay with the same bean and positions.
        tvdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showdel(bean, currentPos, selPos);
            }
        });
        tvedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                showedit(bean, currentPos, selPos);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mask.setVisibility(View.GONE);
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.sticker_animation_bg));
        // Together with the background drawable, this lets a tap outside close the popup and so
        // hide mask.
        popupWindow.setOutsideTouchable(true);
        int offX = 0;
        // The negative offset moves the popup up by one and a half anchor heights; a 100px anchor
        // shifts it 150px.
        int offY = (int) (-1.5f * view.getHeight());
        popupWindow.showAsDropDown(view, offX, offY);
    }

    private void showSliceEdit(String msg) {
        // If no sticker is selected, the first sticker that is both an end slice and a text image
        // is selected and handed to onStickerUpTouch, and the text row is not opened.
        if (surfaceView.getStickerRenderable() == null) {
            for (n.a.a.b.v.d.d_2 sticker : surfaceView.getStickers()) {
                if (sticker.f().n_4.isEndSlice() && sticker.f().n_4.isIstextImage()) {
                    surfaceView.setStickerRenderable(sticker);
                    onStickerUpTouch(sticker);
                    return;
                }
            }
        }

        // Hides the grid, the top bar and adParent before the edit row is shown.
        addtext_grid.setVisibility(View.GONE);
        toprl.setVisibility(View.GONE);
        adParent.setVisibility(View.GONE);
        slice_edit.setText(msg);
        // Puts the caret after the last character of the text.
        slice_edit.setSelection(slice_edit.getText().toString().length());
        changSelect(true);
        // The keyboard is requested 300 ms later, posted through addtext_grid.
        addtext_grid.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputKeyBoard();
            }
        }, 300);
    }

    private void showThemeView() {
        oldInfo = updataoutinfo();
        currentThemeBean = null;
        // With -1, the first tap on any item can never be skipped by the same-position check.
        currentThemePos = -1;
        changeBottomHeight(190);
        if (themeView == null) {
            themeView = new n.a.a.a.j.h_2(this);
            themeView.setThemeViewClickListener(new n.a.a.a.j.h_2.c_2() {
                @Override
                public void clickSure() {
                    // iscanclick(1000) drops repeated sure taps that come within its window.
                    if (iscanclick(1000)) {
                        clickThemeSure(true);
                    }
                }

                @Override
                public void onItemClick(int position, final ThemeBean2 themeBean2) {
                    if (!iscanclick()) return;
                    // Tapping the item that is already chosen does nothing.
                    if (currentThemePos == position) {
                        return;
                    }
                    n.a.a.b.q.a.d("editor-clickbottom_theme_" + themeBean2.getName());
                    currentThemePos = position;
                    // A pro theme shows ivpro on the sure button unless n.a.a.b.o.d_2.b returns
                    // true or the histag flag is set.
                    if (themeBean2.isPro()) {
                        if (!n.a.a.b.o.d_2.b(EditorActivity.this) && !z.f.getBoolean(histag, false)) {
                            themeView.getSureiv().setImageResource(R.drawable.ivpro);
                        } else {
                            themeView.getSureiv().setImageResource(R.drawable.img_menusure);
                        }
                    } else {
                        themeView.getSureiv().setImageResource(R.drawable.img_menusure);
                    }
                    // Uses the first audio of the theme, so the theme's audio list must not be
                    // empty.
                    final ViAudio viAudio = (ViAudio) themeBean2.getAudio().get(0);
                    String currentplay = viAudio.getUri();
                    e.m.a.a.b(currentplay);
                    if (!TextUtils.isEmpty(currentplay)) {
                        // Only paths starting with "/storage" are checked on disk. If the file is
                        // missing, the last path segment is split at its first dot, so "song.mp3"
                        // gives the name "song" and the format ".mp3". That entry is then
                        // requested in group "music/Slider1", and doTheme runs from onDownloaded.
                        if (currentplay.startsWith("/storage")) {
                            File file = new File(currentplay);
                            boolean exit = file.exists();
                            if (!exit) {
                                currentplay = currentplay.substring(currentplay.lastIndexOf("/") + 1);
                                if (!TextUtils.isEmpty(currentplay)) {
                                    e.m.a.a.b(currentplay);
                                    SelfMusicinfo musicinfo = new SelfMusicinfo();
                                    musicinfo.setName(currentplay.substring(0, currentplay.indexOf(".")));
                                    musicinfo.setFormat(currentplay.substring(currentplay.indexOf(".")));
                                    musicinfo.setGroup("music/Slider1");
                                    // If the name or the format is empty, the theme is applied at
                                    // once without a request.
                                    if (!TextUtils.isEmpty(musicinfo.getName()) && !TextUtils.isEmpty(musicinfo.getFormat())) {
                                        n.a.a.b.b.c_2.t(EditorActivity.this).x(new n.a.a.b.q.c_2() {
                                            @Override
                                            public void onDownloaded() {
                                                doTheme(position);
                                            }

                                            @Override
                                            public void onDownloadError() {
                                                w.a(getString(R.string.check_net));
                                            }
                                        }).C(musicinfo, EditorActivity.this, -1);
                                    } else {
                                        doTheme(position);
                                    }
                                    // Returning here stops doTheme from also running below; in the
                                    // request path it runs from the callback instead.
                                    return;
                                }
                            }
                        }
                    }
                    doTheme(position);
                }
            });

            // A View can have only one parent, so it is detached from any earlier parent before
            // addView.
            if (themeView.getParent() != null) {
                ((ViewGroup) themeView.getParent()).removeView(themeView);
            }
            bottom_second_menu.addView(themeView);
        }
        // Read on every open so the choice made when the panel opened is kept.
        oldThemePos = themeView.getSelPos();
        n.a.a.b.y.b_2.e(themeView);
    }

    private void showbg() {
        e.m.a.a.b("start");
        changeBottomHeight(190);
        if (bcview == null) {
            bcview = new g_2(this);
            // Hides selall.
            bcview.getSelall().setVisibility(View.GONE);
            bcview.getApply_all().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    w.b(getText(R.string.applied_to_all).toString());
                    applyAllBg();
                }
            });

            // A color tap stores the position and the parsed color string, and clears backfilename
            // and userPicBg so that the color replaces any picture or blur. The callback always
            // returns false.
            bcview.getAdapter().e(new n.a.a.a.k.c_2() {
                @Override
                public boolean Click(int position, final Object x) {
                    long starttime = System.currentTimeMillis();
                    ViData data = myadjustbar.getshowtimepic();
                    e.m.a.a.b(z.w.toJson(data));
                    // With no photo at the current show time, nothing is changed and nothing is
                    // recorded.
                    if (data == null) {
                        return false;
                    }
                    data.setBgpos(position);
                    data.setBackcolor(Color.parseColor((String) x));
                    data.setBackfilename("");
                    data.setUserPicBg(false);
                    sendfirebase("piceditbc", "color_" + position);
                    n.a.a.b.q.a.d("piceditbccolor" + position);
                    changebcpos(data);

                    e.m.a.a.b(z.w.toJson(data));
                    // Refresh order: pass datas to info, re-output at the show time, then record
                    // history.
                    info.setDatalist(datas);
                    outinfo(myadjustbar.getShowtime(), false);
                    addhistory(1, z.w.toJson(datas), R.string.his_Backgrounds);
                    // Elapsed milliseconds since the tap began.
                    long currenttime = System.currentTimeMillis() - starttime;
                    e.m.a.a.b(currenttime);

                    return false;
                }
            });
            //背景模糊度选择
            bcview.setBlurClick(new g_2.c_2() {
                @Override
                public void clickblur(int position) {
                    ViData data = myadjustbar.getshowtimepic();
                    if (data == null) {
                        return;
                    }
                    data.setBlur(position);
                    // Blur sets userPicBg to true, the opposite of the color path.
                    data.setUserPicBg(true);
                    sendfirebase("piceditbc", "blur_" + position);
                    n.a.a.b.q.a.d("piceditbcblur" + position);
                    //刷新选中片
                    info.setDatalist(datas);
                    outinfo(myadjustbar.getShowtime(), false);
                    addhistory(1, z.w.toJson(datas), R.string.his_Backgrounds);
                }
            });


            //选择图片作为背景
            bcview.getBg_add_pic().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The photo picker opens only when there is a photo at the current show time.
                    ViData data = myadjustbar.getshowtimepic();
                    if (data == null) {
                        return;
                    }
                    choosePhoto();
                }
            });


            bcview.getSureiv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing hides the panel, calls changetop_show(0) and sets the bottom height
                    // to 170, down from the 190 used while a panel is open.
                    if (bcview != null) {
                        bcview.setVisibility(View.GONE);
                        changetop_show(0);
                        changeBottomHeight(170);
                        surfaceView.s();
                        backsave(bcview);
                    }
                }
            });
            n.a.a.b.y.j_2.a(bcview);
            if (bcview.getParent() != null) {
                ((ViewGroup) bcview.getParent()).removeView(bcview);
            }
            bottom_second_menu.addView(bcview);
        }

        // If there is no current photo, the panel is not refreshed and stays in its present
        // visibility.
        ViData data = myadjustbar.getshowtimepic();
        if (data == null) {
            e.m.a.a.a();
            return;
        }
        changebcpos(data);
        // The preview uses backfilename when it is set and falls back to the photo's uri2
        // otherwise.
        if (TextUtils.isEmpty(data.getBackfilename())) {
            bcview.setshowfile(data.getUri2());
        } else {
            bcview.setshowfile(data.getBackfilename());
        }
        bcview.setVisibility(View.VISIBLE);
    }

    private void showdel(final SelfMusicinfo bean, final int currentPos, final int selPos) {

        // A null bean opens nothing.
        if (bean == null) {
            return;
        }

        if (draftdelView == null) {
            draftdelView = new n.a.a.a.j.k.b_2(this);
            rootview.addView(draftdelView);
            n.a.a.b.y.j_2.a(draftdelView);
        }
        draftdelView.getDeltv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean == null) {
                    return;
                }
                draftdelView.setVisibility(View.GONE);
                SelfMusicinfo musicinfo = bean;
                // The result of delete is not checked. A map with type "delExtractMusic" and the
                // path is then posted on the default EventBus, the music list is refreshed and the
                // extract selection is reset to -1.
                File file = new File(musicinfo.getPath());
                file.delete();
                Map<String, Object> map = new HashMap<>();
                map.put("type", "delExtractMusic");
                map.put("music_path", musicinfo.getPath());
                EventBus.getDefault().post(map);
                musicchoose.l();
                musicchoose.getExtractAdapter().h(-1);
            }
        });
        draftdelView.setVisibility(View.VISIBLE);
    }

    private void showedit(final SelfMusicinfo bean, final int currentPos, final int selPos) {
        if (drafteditView == null) {
            drafteditView = new n.a.a.a.j.k.c_2(this);
            rootview.addView(drafteditView);
            n.a.a.b.y.j_2.a(drafteditView);
        }
        drafteditView.getOktv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean == null) {
                    return;
                }
                String newname = drafteditView.getMyet().getText().toString();
                // A blank name, or one equal to the current name, returns and leaves the overlay
                // open.
                if (TextUtils.isEmpty(newname.trim())) {
                    e.m.a.a.a();
                    return;
                }
                if (newname.equals(bean.getName())) {
                    return;
                }
                drafteditView.getMyet().setText("");
                SelfMusicinfo musicinfo = bean;
                List<ExtractMusicBean> nb = musicchoose.getExtractMusicBeans();
                // Every entry whose local path matches is renamed, so duplicates all get the new
                // name.
                for (ExtractMusicBean extractMusicBean : nb) {
                    if (extractMusicBean.getLocalPath().equals(musicinfo.getPath())) {
                        extractMusicBean.setShowName(newname);
                    }
                }
                musicchoose.u(nb);
                musicchoose.l();
                // Renames the timeline audios whose uri equals selfMusicinfo's path, then clears
                // the bar's selected music, redraws it and re-outputs at the show time.
                if (!TextUtils.isEmpty(selfMusicinfo.getPath())) {
                    for (ViAudio audio : audios) {
                        e.m.a.a.b("audio.getUri() = " + audio.getUri());
                        if (audio.getUri().equals(selfMusicinfo.getPath())) {
                            audio.setName(newname);
                        }
                    }
                    info.setAudiolist(audios);
                    myadjustbar.setSelmusicitem(null);
                    myadjustbar.invalidate();
                    if (adjusttouch != null) {
                        adjusttouch.choosemusic(false);
                    }
                    outinfo(myadjustbar.getShowtime(), false);
                }
                hidekeyborad();
                drafteditView.getMyet().clearFocus();
                drafteditView.setVisibility(View.GONE);
                musicchoose.getExtractAdapter().h(-1);
            }
        });
        drafteditView.getCanceltv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidekeyborad();
                drafteditView.getMyet().setText("");
                drafteditView.getMyet().clearFocus();
                drafteditView.setVisibility(View.GONE);
            }
        });
        // bean must be non-null here because its name is read; every ".mp3" in the name is removed
        // from the prefilled text.
        drafteditView.getMyet().setText(bean.getName().replace(".mp3", ""));
        drafteditView.setVisibility(View.VISIBLE);
        showInputKeyBoard2();
    }
}
