/*
 * Restores and replays a slideshow editing session. It rebuilds the photo, audio and sticker lists
 * either from a saved history record (gethis) or from one undo/redo step (histime), which picks
 * what to rebuild from the step's type code. hispic, hismusic and hissticker each clear the
 * timeline bar and sticker canvas before refilling them, so they can run again safely. Each of
 * them also raises the static z.x to the largest tag it meets. The restored JSON is mirrored into
 * numbered MMKV keys, and the rest of the file loads font and language data and shows or hides the
 * keyboard, ad, export and add-photo views.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import n.a.a.a.j.l.g_2;
import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.h_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.HistoryScaleInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.LanguageBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ShopBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViAudio;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2 implements n.a.a.b.v.e.e_2, j_2 {
    public static ArrayList<EditorActivity> list = new ArrayList<>();
    /**
     * Non-null only while hissticker runs; whatever it holds by the end of the loop is removed
     * from stickers, then it is cleared and reset to null.
     */
    public ArrayList<ViSticker> errorstickers;
    public n.a.a.a.j.l.j_2 exportView_new;
    public ArrayList<ViData> datas;
    public ArrayList<ViAudio> audios;
    public AdjustProgressBar myadjustbar;
    public VideoInfo info;
    public MMKV hissp;
    public EditText slice_edit;
    public LinearLayout slice_edit_ll;
    public n.a.a.a.j.r.d_2 musicchoose;
    public SelfMusicinfo selfMusicinfo;
    private AdjustProgressBar.f_2 adjusttouch;
    public ArrayList<ViSticker> stickers;
    public View add_blank, add_photo, add_pic_menu;
    public n.a.a.a.j.k.c_2 drafteditView;
    public j.a.b.h.b.d_2 textFontAdapter;
    public ListView addtext_grid;
    public List<j.a.b.h.c.e_2> textTypFaceBeanList;
    public n.a.a.a.j.n.c_2 frameView;
    public n.a.a.a.j.d_2 editPicScaleView;
    public n.a.a.a.j.v.b_2 markChooseView;
    public boolean isremovewatermark;
    public g_2 bcview;
    private n.a.a.a.j.b_2 adapter;
    private RecyclerView myrec;
    private RelativeLayout adView;
    private View adParent;
    private boolean needshow;
    private HisListInfo hisListInfo;
    private MyStickerCanvasView surfaceView;
    /**
     * Audio position of the entry hismusic is restoring: zero or more takes the bundled-music
     * path, a negative value takes the self-picked file path.
     */
    private int mPos;
    private ArrayList<n.a.a.a.j.j.a.g_2> items;
    private b_2.d_2 errorclick;
    /**
     * Set to the photo JSON whenever an undo or redo of type 1 is replayed.
     */
    public String olddata;
    /**
     * Paired with hisnum, the number of steps currently applied: undo reads history[hisnum - 1]
     * and then decrements, redo increments and then reads the same index.
     */
    private ArrayList<n.a.a.a.j.p.a> history;
    private int hisnum;
    private String traninfo;
    private String outinfo;
    public boolean istest;
    /**
     * Its code must be readable when gethis reaches its shared tail; a code above 100 triggers
     * checkpic on a non-test restore.
     */
    private HisListInfo useinfo;
    public boolean has_stickererror;

    private void initData() {
        textTypFaceBeanList = new ArrayList<>();
        List<Typeface> arr = n.a.a.b.w.c_2.getTfList();
        // A leading entry with a null typeface and an empty name takes index 0, so typeface i from
        // getTfList ends up at list index i + 1.
        textTypFaceBeanList.add(new j.a.b.h.c.e_2(null, "", false));
        n.a.a.b.w.a fonts = n.a.a.b.w.a.c();
        if (arr == null) {
            n.a.a.b.w.a.i();
            arr = n.a.a.b.w.c_2.getTfList();
        }
        for (int i = 0; i < arr.size(); i++) {
            // The display name comes from the font record at the same index, resolved through
            // getText.
            j.a.b.h.c.e_2 data = new j.a.b.h.c.e_2(arr.get(i), getText(fonts.d(i).h()), false);
            fonts.d(i).j();
            textTypFaceBeanList.add(data);
        }

        // The adapter is created and attached to addtext_grid only on the first call.
        if (textFontAdapter == null) {
            textFontAdapter = new j.a.b.h.b.d_2(this, textTypFaceBeanList);
            addtext_grid.setAdapter(textFontAdapter);
        }
    }

    /**
     * 历史记录列表数据恢复工作
     */
    private void gethis() {
        // The test path replaces only the parsing; the shared tail below still runs for both
        // paths.
        if (istest) {
            gethistest();
        } else {
            if (hisListInfo == null) {
                // Nothing is restored without a record, and no MMKV key is written.
                errortoast("hisListInfo == null", errorclick);
                return;
            }
            z.r = hisListInfo.getUsescale();
            // Derived from the saved scale; for example, with z.B at 100 and a saved scale of 2
            // this becomes 100 / 2 * 2 = 100.
            n.a.a.a.j.j.a.g_2.w = z.B / 2 * z.r;
            info = new VideoInfo();
            String str = hisListInfo.getData();
            if (!TextUtils.isEmpty(str)) {
                // An empty string leaves datas as it was, and dataerror then decides whether the
                // restore goes on.
                datas = z.w.fromJson(str, new TypeToken<ArrayList<ViData>>() {
                }.getType());
            }
            // Checked before any MMKV write, so a bad photo list leaves the stored keys unchanged.
            if (dataerror()) {
                return;
            }
            hissp.putString("Save_history1", str);
            str = hisListInfo.getAudio();
            if (!TextUtils.isEmpty(str)) {
                audios = z.w.fromJson(str, new TypeToken<ArrayList<ViAudio>>() {
                }.getType());
            }
            hissp.putString("Save_history2", str);
            str = hisListInfo.getSticker();
            if (!TextUtils.isEmpty(str)) {
                e.m.a.a.b("s = " + str);

                // Records with version code -1 stored animrepeat as a boolean; only the false
                // occurrences are rewritten to the number 1 before parsing.
                if (hisListInfo.getVersioncode() == -1 && str.contains("\"animrepeat\":false")) {
                    str = str.replaceAll("\"animrepeat\":false", "\"animrepeat\":1");
                }

                // Records older than version 17 go through changeSomeStringToArray before parsing.
                if (hisListInfo.getVersioncode() < 17) {
                    str = changeSomeStringToArray(str);

                    e.m.a.a.b(str);
                }


                stickers = z.w.fromJson(str, new TypeToken<ArrayList<ViSticker>>() {
                }.getType());
                // A parse that yields null becomes an empty list, so the loop and the later
                // hissticker call still work.
                if (stickers == null) {
                    stickers = new ArrayList<>();
                }
                for (ViSticker sticker : stickers
                ) {
                    // The animation time is recomputed as stop minus start; for example, start
                    // 1000 and stop 3500 give 2500.
                    sticker.setAnimaltime(sticker.getStoptime() - sticker.getStarttime());
                }
            }
            // The string stored here is the rewritten form, not the raw record text.
            hissp.putString("Save_history4", str);

            info.setAudiolist(audios);
            info.setStickerlist(stickers);

        }
        if (useinfo.getCode() > 100 && !istest) {
            checkpic();
        }
        // Photos are rebuilt first; music and stickers are loaded only when their lists are
        // non-null.
        hispic();
        myadjustbar.u0();
        if (audios != null) {
            e.m.a.a.a();
            hismusic();
        } else {
            // With no saved audio, an empty list is installed so info never holds a null audio
            // list.
            audios = new ArrayList<>();
            info.setAudiolist(audios);
        }
        if (stickers != null) {
            hissticker();
        }
        if (has_stickererror) {
            errortoast("has_stickererror");
        }
        // For each photo, video entries are passed to h_2.i, and a differing local/remote URI pair
        // or background/picture name pair is passed to e_2.d.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getIsvideo()) {
                h_2.i(datas.get(i).getLocaluri(), datas.get(i).getVideotag());
            }
            if (!datas.get(i).getLocaluri().equals(datas.get(i).getUri())) {
                n.a.a.b.u.e_2.d(datas.get(i).getLocaluri(), datas.get(i).getUri());
            }
            if (!datas.get(i).getChoosebgfile().equals(datas.get(i).getChoosePicName())) {
                n.a.a.b.u.e_2.d(datas.get(i).getChoosebgfile(), datas.get(i).getChoosePicName());
            }
        }
        myadjustbar.v0(1.0f);
        info.setFramerpos(hisListInfo.getFramepos());
        info.setFramertag(hisListInfo.getFrametag());
        hissp.putString("Save_history6", "" + hisListInfo.getFrametag());
        // Watermark position 0 sets the removed flag; any other position keeps the watermark.
        isremovewatermark = hisListInfo.getWatermarkpos() == 0;
        changewatermarkshow(hisListInfo.getWatermarkpos(), false);
        hissp.putString("Save_history7", "" + hisListInfo.getWatermarkpos());

    }

    private String getlocalpath(String s) {
        // Joins the three parts with no separator check or existence test.
        return z.n_4 + n.a.a.b.y.d_2.a + s;
    }

    private boolean hastouch() {
        // Both the preference file name and the key are traninfo; a value never stored counts as
        // true, and the result is also cached in needshow.
        needshow = getSharedPreferences(traninfo, MODE_PRIVATE).getBoolean(traninfo, true);
        return needshow;
    }

    private void hissticker() {
        // Both sticker lists are cleared first, so a repeated call from histime does not duplicate
        // stickers.
        if (surfaceView.getStickers() != null) {
            surfaceView.getStickers().clear();
        }
        if (myadjustbar.getListstickers() != null) {
            myadjustbar.getListstickers().clear();
        }
        if (stickers != null && stickers.size() > 0) {
            errorstickers = new ArrayList<>();
            for (int i = 0; i < stickers.size(); i++) {
                ViSticker sticker = stickers.get(i);
                if (sticker.isIstextImage()) {
                    e.m.a.a.b(i + " " + z.w.toJson(sticker));
                }
                z.x = Math.max(z.x, sticker.getTag());
                addhissticker(sticker, true);
            }
            if (stickers != null) {
                // Stickers that ended up in errorstickers during the loop are dropped from the
                // list that is kept.
                stickers.removeAll(errorstickers);
            }
            errorstickers.clear();
            errorstickers = null;
        }
        // Runs even when there are no stickers, so no sticker stays selected after a restore.
        noselectsticker();
    }

    private void hismusic() {
        if (myadjustbar.getListmusic() != null) {
            myadjustbar.getListmusic().clear();
        }
        // The selection is cleared before the bar's music list is refilled.
        myadjustbar.setSelmusicitem(null);
        if (audios != null && audios.size() > 0) {
            if (musicchoose == null) {
                musicchoose = new n.a.a.a.j.r.d_2(this);
            }
            for (int i = 0; i < audios.size(); i++) {
                mPos = audios.get(i).getAudiopos();
                z.x = Math.max(z.x, audios.get(i).getTag());
                e.m.a.a.b(mPos);

                if (mPos >= 0) {
                    String path = audios.get(i).getUri();
                    e.m.a.a.b(path);
                    // Under the z.o prefix an entry is kept only if its file still exists; URIs
                    // outside that prefix are added without a file check.
                    if (path.startsWith(z.o)) {
                        if (new File(path).exists()) {
                            myadjustbar.E0(audios.get(i), false);
                        } else {
                            audios.remove(i);
                            // Stepping back after a removal keeps the element that shifted into
                            // slot i from being skipped; removing index 2 of 5 puts the next entry
                            // at index 2.
                            i--;
                        }
                    } else {
                        myadjustbar.E0(audios.get(i), false);
                    }
                } else {
                    String path = audios.get(i).getUri();
                    e.m.a.a.b(path);
                    // An empty URI clears selfMusicinfo but neither removes the entry nor adds it
                    // to the bar.
                    if (TextUtils.isEmpty(path)) {
                        selfMusicinfo = null;
                    } else {
                        if (!new File(path).exists()) {
                            selfMusicinfo = null;
                        } else {
                            // A missing file or a null result from musicchoose.w removes the
                            // entry.
                            selfMusicinfo = musicchoose.w(path);
                        }
                        if (selfMusicinfo == null) {
                            audios.remove(i);
                            i--;
                        } else {
                            myadjustbar.E0(audios.get(i), false);
                        }
                    }
                }
            }
            // Dropped after the loop, so the next call builds a new one.
            musicchoose = null;
            info.setAudiolist(audios);
        }
        if (adjusttouch != null) {
            adjusttouch.choosemusic(false);
        }
    }

    private void hispic() {
        // An invalid photo list leaves the bar and canvas untouched.
        if (dataerror()) return;
        if (myadjustbar.getList() != null) {
            // An existing bar list is cleared in place; a new list is installed only when the bar
            // has none.
            myadjustbar.getList().clear();
        } else {
            items = new ArrayList<>();
            myadjustbar.setList(items);
        }
        info.setDatalist(datas);
        // Per-photo stickers are cleared here and re-added one photo at a time by addpicstickers.
        if (surfaceView.getDiyStickers() != null) {
            surfaceView.getDiyStickers().clear();
        }
        for (int i = 0; i < datas.size(); i++) {
            n.a.a.a.j.j.a.g_2 item = new n.a.a.a.j.j.a.g_2();
            item.F(datas.get(i));
            myadjustbar.getList().add(item);
            z.x = Math.max(z.x, item.w());
            addpicstickers(datas.get(i));
        }
        myadjustbar.H();
        myadjustbar.u0();
        e.m.a.a.b(myadjustbar.getShowtime());
        // The shown time is read only after H and u0 have processed the rebuilt list.
        changetime(myadjustbar.getShowtime());
    }

    private void hisstart() {
        // Resets keys 2 to 5 only; keys 1, 6 and 7 keep their values.
        hissp.putString("Save_history5", "");
        hissp.putString("Save_history2", "[]");
        hissp.putString("Save_history3", "[]");
        hissp.putString("Save_history4", "[]");
    }

    /**
     * 历史记录参数展示工作
     */
    private void histime(boolean redo) {
        // The bounds check runs before the index moves.
        if (hisnum >= 0 && hisnum <= history.size()) {
            n.a.a.a.j.p.a item;
            String json;
            if (redo) {
                // Redo increments first and then applies the after-state b() of that step. For
                // example, from hisnum 2 it reads history[2] and leaves hisnum at 3.
                item = history.get(++hisnum - 1);
                json = item.b();
            } else {
                // Undo applies the before-state d() of history[hisnum - 1] and then decrements;
                // from hisnum 3 it reads history[2] and leaves hisnum at 2.
                item = history.get(hisnum - 1);
                json = item.d();
                hisnum--;
            }
            z.M();
            if (item.f() != -1) {
                // The toast joins the redo or undo label with the step's own string; steps with
                // f() of -1 show no toast.
                w.b(getString(redo ? R.string.huifu : R.string.chexiao) + getString(item.f()));
            }
            // Type codes: 0 is a whole VideoInfo, 1 photos, 2 audio, 4 stickers, 5 scale, 6 frame
            // and 7 watermark. Any other code skips straight to the common tail.
            if (item.g() == 0) {
                VideoInfo videoInfo = z.w.fromJson(json, VideoInfo.class);
                datas = videoInfo.getDatalist();
                audios = videoInfo.getAudiolist();
                stickers = videoInfo.getStickerlist();
                hispic();
                hismusic();
                hissticker();
            } else if (item.g() == 1) {
                olddata = json;
                ArrayList<ViData> newdatas = z.w.fromJson(json, new TypeToken<ArrayList<ViData>>() {
                }.getType());
                // Returns before the common tail, so the buttons, use info and saved history are
                // not updated for this step.
                if (newdatas == null || newdatas.size() == 0) {
                    hisnum += redo ? -1 : 1;
                    errortoast("datas == null || datas.size() == 0");
                    return;
                }
                datas.clear();
                datas = newdatas;
                if (bcview != null && bcview.getVisibility() == View.VISIBLE) {
                    // The background view, when shown, is moved to the first photo of the replayed
                    // list.
                    changebcpos(datas.get(0));
                }
                hispic();

            } else if (item.g() == 2) {
                if (audios == null) {
                    audios = new ArrayList<>();
                }
                audios.clear();
                audios = z.w.fromJson(json, new TypeToken<ArrayList<ViAudio>>() {
                }.getType());
                hismusic();

            } else if (item.g() == 4) {
                if (stickers == null) {
                    stickers = new ArrayList<>();
                }
                if (stickers != null) {
                    stickers.clear();
                }
                stickers = z.w.fromJson(json, new TypeToken<ArrayList<ViSticker>>() {
                }.getType());
                info.setStickerlist(stickers);
                hissticker();
            } else if (item.g() == 5) {
                // An empty snapshot means the default: selection 0 and the default layout scale.
                if (TextUtils.isEmpty(json)) {
                    n.a.a.a.j.d_2.setSelpos(0);
                    setlayoutscale();
                } else {
                    HistoryScaleInfo historyScaleInfo = z.w.fromJson(json, HistoryScaleInfo.class);
                    n.a.a.a.j.d_2.setSelpos(historyScaleInfo.getScale());
                    setlayoutscale(historyScaleInfo.getList());
                }
                setscale(false);
                if (editPicScaleView != null && editPicScaleView.getVisibility() == View.VISIBLE) {
                    editPicScaleView.d();
                }
            } else if (item.g() == 6) {
                // The snapshot holds a bare integer; Integer.valueOf throws NumberFormatException
                // on anything else.
                int position = Integer.valueOf(json);
                testframer(position, true);
                if (frameView != null && frameView.getVisibility() == View.VISIBLE) {
                    frameView.getAdapter().b(position);
                }
            } else if (item.g() == 7) {
                int position = Integer.valueOf(json);
                isremovewatermark = position == 0;
                changewatermarkshow(position, true);
                if (markChooseView != null && markChooseView.getVisibility() == View.VISIBLE) {
                    markChooseView.getAdapter().b(position);
                }
            }
            // Common tail for every handled type: refresh the undo/redo buttons, reset the
            // command, redraw both views, then record the use info and history for this type.
            checkhisbt();
            info.setCmd(0);
            myadjustbar.invalidate();
            surfaceView.invalidate();
            outinfo(myadjustbar.getShowtime(), false);
            saveuseinfo(item.g());
            savehis(item.g(), json);
        }
    }

    private void hidekeyborad() {
        // Does nothing when the draft editor has no EditText.
        if (drafteditView.getMyet() != null)
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(drafteditView.getMyet().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideInputKeyBoard(boolean needhide) {
        InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (service != null) {
            service.hideSoftInputFromWindow(slice_edit.getWindowToken(), 0);
            // The edit row and font list are hidden only when asked, and only if the input service
            // was found.
            if (needhide) {
                slice_edit_ll.setVisibility(View.GONE);
                addtext_grid.setVisibility(View.GONE);
            }
        }
    }

    private void hideAd() {
        // Any exception while hiding, such as from a view that was never bound, is printed and
        // swallowed.
        try {
            adParent.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initAd() {
        showEditBanner(n.a.a.b.n.a.editBannerView);
        // The interstitial is set up with the value that e.q.a.a.b().c returns for "BackAndSave".
        initInsertAd(e.q.a.a.b().c("BackAndSave"));
    }

    private void hideAddPicMenu() {
        n.a.a.b.y.c_2.c(add_blank);
        n.a.a.b.y.c_2.c(add_photo);
        // The container is hidden 150 ms after its two child views are passed to c_2.c.
        add_pic_menu.postDelayed(new Runnable() {
            @Override
            public void run() {
                add_pic_menu.setVisibility(View.GONE);
            }
        }, 150);
    }

    private void hideExport() {
        exportView_new.setVisibility(View.GONE);
        exportView_new.getOut_storage_rl().setVisibility(View.GONE);
        // Both the panel and its storage row are hidden, and the top bar switches to state 0.
        exportView_new.e(false);
        changetop_show(0);
    }

    private void initBottomMenuRecy() {
        // These two arrays are parallel: the position passed to bottomMenuClick is the index, so 0
        // is theme, 1 ratio, 2 background, 3 music, 4 giphy and 5 text.
        int[] iconSource = new int[]{
                R.drawable.img_theme, R.drawable.img_ratio, R.drawable.img_background, R.drawable.musicimg, R.drawable.imggiphy, R.drawable.imgtext
        };
        int[] iconTextSource = new int[]{
                R.string.theme, R.string.ratio, R.string.bottom_4background, R.string.edit_music, R.string.edit_giphy, R.string.edit_text
        };
        myrec = findViewById(R.id.myrec);
        adapter = new n.a.a.a.j.b_2(iconSource, iconTextSource);
        z.I(myrec, true, false);
        myrec.setAdapter(adapter);

        adapter.h(new n.a.a.a.k.c_2() {
            @Override
            public boolean Click(int pos, Object o) {
                bottomMenuClick(pos);
                // Returning false is all the adapter receives from this listener.
                return false;
            }
        });
    }

    private static void initLanguage() {
        try {
            // Loads only once; a non-empty map means the language data is already in place.
            if (b_2.languageMaps.size() != 0) {
                return;
            }
            String result = "";
            try {
                String path = z.d.getFilesDir().toString() + "/json/shop_language.json";
                // A copy under the app's files directory takes priority over the bundled asset.
                if (new File(path).exists()) {
                    e.m.a.a.b("走的是在线的");
                    result = n.a.a.b.q.e_2.f(path);
                } else {
                    //没有就走本地的json文件
                    e.m.a.a.b("走的是本地的");
                    result = n.a.a.b.s.a.e("json/shop/shop_language.json");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A read failure returns with the map still empty, so the next call tries again.
                return;
            }

            List<ShopBean> bannerBeans = new Gson().fromJson(result, new TypeToken<List<LanguageBean>>() {
            }.getType());

            b_2.languageMaps = new HashMap<>();
            for (ShopBean bean : bannerBeans) {
                LanguageBean temp = (LanguageBean) bean;
                // Entries are keyed by getKey; on a duplicate key the later entry replaces the
                // earlier one.
                b_2.languageMaps.put(temp.getKey(), temp);
                e.m.a.a.b("beanbean " + temp);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            // On a parse failure, stickerBeans is set to an empty list only if it is missing, and
            // languageMaps is reset to an empty map so the next call loads it again.
            if (b_2.stickerBeans == null) b_2.stickerBeans = new ArrayList<>();
            b_2.languageMaps = new HashMap<>();
        }

        e.m.a.a.b("贴纸bean " + b_2.stickerBeans);
    }
}
