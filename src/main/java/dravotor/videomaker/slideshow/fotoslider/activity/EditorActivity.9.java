/*
 * Builds the per-picture editing toolbar of the slideshow editor and loads sticker shop data.
 * initPicSelfView creates the toolbar once and wires its buttons. Each edit acts on the picture
 * selected in myadjustbar, changes the shared ViData list datas, writes it back with
 * info.setDatalist, and calls outinfo to refresh output at a time position. Edits that go into
 * history capture updataoutinfo() before changing anything and pass that string to saveallinfo
 * with a label resource. The animation and duration buttons open panels inside bottom_second_menu
 * that are built on first use and reused afterwards. initStickerBeans parses a JSON list of
 * NewBannerBean from one of two sources into the shared b_2.stickerBeans.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import n.a.a.b.n.b_2;
import n.a.a.b.v.e.j_2;
import n.a.a.b.y.w;
import n.a.a.b.y.z;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.AdjustProgressBar;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class EditorActivity extends b_2  implements n.a.a.b.v.e.e_2,j_2 {

    /**
     * Project model edited here. Structural changes to datas are written back with
     * info.setDatalist(datas), and animation changes set setHaschange(true).
     */
    public VideoInfo info;


    /**
     * Returns at once if the toolbar already exists, so listeners are attached only once per
     * activity instance. datas, info and bottom_second_menu must be set before the first click
     * arrives, because the handlers use them without null checks.
     */
    private void initPicSelfView() {
        if(editPicSelfView==null) {

            editPicSelfView = new n.a.a.a.j.l.h_2(this);

            editPicSelfView.getDelll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    z.J--;
                    sendfirebase("pic_animation","del");
                    n.a.a.b.q.a.d("editor-adjusttouch_editPicView-del");
                    // The counter and logging calls above run even when iscanclick() then rejects
                    // the click.
                    if (!iscanclick()) return;
                    // Snapshot taken before any change, so saveallinfo records the prior state
                    // under R.string.his_picdel.
                    String outinfo = updataoutinfo();
                    // With no selection, myadjustbar.K() is called and the selection is read
                    // again. If it is still null, the delete is dropped with nothing changed.
                    if (myadjustbar.getselpic() == null) {
                        myadjustbar.K();
                    }
                    if (myadjustbar.getselpic() == null) return;
                    // Matches by reference against the selected item's ViData. The break right
                    // after remove is what keeps the for-each loop from throwing
                    // ConcurrentModificationException on its next step.
                    for(ViData vi: datas){
                        if (vi == myadjustbar.getselpic().t()) {
                            datas.remove(vi);
                            // Removing the end slice also runs delEndSticker and sends a separate
                            // event.
                            if(vi.isEndSlice()){
                                delEndSticker();
                                myadjustbar.invalidate();
                                e.m.a.a.b("isEndSlice");
                                sendfirebase("del_endSlice","del");
                            }
                            break;
                        }
                    }


                    myadjustbar.o0();
                    myadjustbar.invalidate();
                    // With a single slide left, the delete control goes through j_2.h. The copy
                    // handler passes it to j_2.g once a second slide exists.
                    if (datas.size() == 1) {
                        n.a.a.b.y.j_2.h(editPicSelfView.getDelll());
                    }
                    info.setDatalist(datas);
                    outinfo(myadjustbar.getShowtime(),false);
                    // After a delete, every per-picture control is passed to j_2.h, and
                    // adjusttouch, when present, gets choosepic(false).
                    n.a.a.b.y.j_2.h(editPicSelfView.getCopyll());
                    n.a.a.b.y.j_2.h(editPicSelfView.getMirrorll());
                    n.a.a.b.y.j_2.h(editPicSelfView.getAnimall());
                    n.a.a.b.y.j_2.h(editPicSelfView.getRoatell());
                    n.a.a.b.y.j_2.h(editPicSelfView.getDurationll());
                    n.a.a.b.y.j_2.h(editPicSelfView.getSplitll());

                    saveallinfo(outinfo,R.string.his_picdel);
                    if (adjusttouch != null) {
                        adjusttouch.choosepic(false);
                    }
                }
            });
            editPicSelfView.getCopyll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    z.J++;
                    // Copy does nothing without a selection. Unlike delete, it calls
                    // adjusttouch.changeend() with no null check, so adjusttouch must already be
                    // set.
                    if (iscanclick() && myadjustbar.getselpic()!=null) {
                        ViData vi = myadjustbar.getselpic().t();
                        sendfirebase("pic_animation","copy");
                        n.a.a.b.q.a.d("editor-adjusttouch_editPicView-copy");
                        String outinfo = updataoutinfo();
                        ViData newvi = vi.copy();
                        myadjustbar.Q(newvi);
                        // The duplicate goes right after its source: with the source at index 2,
                        // the copy lands at 3 and later slides shift by one. indexOf uses ViData
                        // equality, so the first equal element decides the position.
                        int index = datas.indexOf(vi);
                        datas.add(index + 1, newvi);
                       adjusttouch.changeend();
                        myadjustbar.invalidate();
                        info.setDatalist(datas);
                        n.a.a.b.y.j_2.g(editPicSelfView.getDelll());
                        outinfo(myadjustbar.getShowtime(),false);
                        // addpicstickers runs after the history save, for the new ViData only.
                        saveallinfo(outinfo,R.string.duplicate);
                        addpicstickers(newvi);
                    }
                }
            });
            editPicSelfView.getMirrorll().setOnClickListener(this::f);
            editPicSelfView.getRoatell().setOnClickListener(this::l);
            editPicSelfView.getBackiv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myadjustbar.O();
                    adjusttouch.choosepic(false);
                    changetop_show(View.VISIBLE);
                }
            });
            editPicSelfView.getAnimall().setOnClickListener(new View.OnClickListener() {
                private void onSureClick(View v) {
                    animationSure();
                }
                private void onProClick(View view) {
                    Intent intent = new Intent(EditorActivity.this, Pro_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.up_show_anim, 0);
                    n.a.a.b.q.a.d("editor-openpicanimationpro");

                    sendfirebase("tran","topro");
                }

                @Override
                public void onClick(View v) {
                    // With no selection, the method returns before the panel is built or shown.
                    if (myadjustbar.getselpic() == null) return;
                    if (animpicView == null) {
                        animpicView = new n.a.a.a.j.s.d_2(EditorActivity.this);
                        animpicView.setrecClick(new n.a.a.a.k.c_2() {
                            @Override
                            public boolean Click(int tag, Object obj) {

                                // A click that iscanclick(600) rejects returns false. An accepted
                                // click returns true even when picselitem is null and nothing
                                // changed.
                                if (!iscanclick(600)) {
                                    return false;
                                }
                                if (picselitem != null) {
                                    n.a.a.a.j.s.b_2 bean = (n.a.a.a.j.s.b_2) obj;
                                    e.m.a.a.b(bean);
                                    // animationPro is true only when the chosen bean's f() and
                                    // z.z() are both true. The flag sets the pro icon and decides
                                    // which j_2 call the apply-all control gets.
                                    animationPro = bean.f() && z.z();
                                    animpicView.getIvpro().setVisibility(!animationPro ? View.GONE:View.VISIBLE);
                                    if(animationPro) {
                                        n.a.a.b.y.j_2.h(animpicView.getApply_all_tran());
                                    }else{
                                        n.a.a.b.y.j_2.g(animpicView.getApply_all_tran());
                                    }
                                    ViData vidata = picselitem.t();
                                    // Stores bean.d() as the enter animation id. trantime1 and
                                    // trantime2 keep the slide's start and stop, and
                                    // outinfo(trantime1) previews from the start.
                                    vidata.setEnteranimationid(bean.d());
                                    info.setHaschange(true);
                                    trantime1 = vidata.getStarttime();
                                    trantime2 = vidata.getStoptime();
                                    istran = true;
                                    outinfo(trantime1);
                                    e.m.a.a.b(vidata);

                                    sendfirebase("pic_animation",bean.a());
                                    n.a.a.b.q.a.d("pic_animation pselposos="+bean.d());
                                }
                                return true;
                            }

                        });
                        animpicView.getSeekBarView().f(new SeekBarView.e_2() {
                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onFinished(int progress) {
                                if (picselitem != null) {
                                    ViData viData = picselitem.t();
                                    // animation length is never shorter than 500 ms
                                    viData.setEnteranimationlength(progress+500);
                                    info.setHaschange(true);
                                    outinfo(viData.getStarttime());
                                }

                            }
                        });
                        animpicView.getSureiv().setOnClickListener(v1->onSureClick(v1));
                        animpicView.getIvpro().setOnClickListener(v1->onProClick(v1));
                        n.a.a.b.y.j_2.a(animpicView);
                        // A View can have only one parent, so it is detached before being added to
                        // bottom_second_menu. Without this, addView would throw
                        // IllegalStateException.
                        if (animpicView.getParent() != null) {
                            ((ViewGroup) animpicView.getParent()).removeView(animpicView);
                        }
                        bottom_second_menu.addView(animpicView);
                    }
                        // Runs on every open, not only the first. picselitem is fixed to the
                        // selection at this moment, and the list and seek bar callbacks edit that
                        // item even if the selection changes later.
                        istran = true;
                        picselitem = myadjustbar.getselpic();
                        ViData picdata = picselitem.t();
                        trantime1 = picdata.getStarttime();
                        trantime2 = picdata.getStoptime();
                        // The panel is set up with the slide length (stop minus start) and the
                        // current enter animation length.
                        animpicView.e(picdata.getStoptime() - picdata.getStarttime(), picdata.getEnteranimationlength());
                        animpicView.setSeltag(picdata.getEnteranimationid());
                        boolean ispro=false;
                        // Looks up the stored animation by comparing bean.b() with the saved id,
                        // to decide whether the pro icon shows for the current choice.
                        for(n.a.a.a.j.s.b_2 bean: n.a.a.a.j.s.c_2.a()){
                            if(bean.b()==picdata.getEnteranimationid()){
                                ispro=bean.f();
                                break;
                            }
                        }
                        animpicView.getIvpro().setVisibility(ispro && z.z() ?View.VISIBLE:View.GONE);
                        changeBottomHeight(200);
                        e.m.a.a.a();

                }
            });
            editPicSelfView.getDurationll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!iscanclick() || myadjustbar==null || myadjustbar.getselpic()==null )return;
                    // The panel is built once, and the progress listener attached there stays for
                    // the activity's life. The OK and apply-all listeners below are replaced on
                    // each open, so they capture the current item.
                    n.a.a.a.j.l.c_2 editDurationView1;
                    final n.a.a.a.j.j.a.g_2 item = myadjustbar.getselpic();
                    EditorActivity t1 = EditorActivity.this;
                    if(t1.editDurationView==null){
                        t1.editDurationView=new n.a.a.a.j.l.c_2(t1);
                        editDurationView1 = t1.editDurationView;
                        if (editDurationView1.getParent()!=null)
                            ((ViewGroup)editDurationView1.getParent()).removeView(editDurationView1);
                        bottom_second_menu.addView(editDurationView1);
                        final SeekBarView durationSeekbar1 = editDurationView1.getDurationSeekbar();
                        final TextView durationMaxTv = editDurationView1.getDurationMaxTv();
                        durationSeekbar1.f(new SeekBarView.e_2() {
                            @Override
                            public void onProgress(int progress) {
                                // The label shows total seconds to one decimal. If progress plus
                                // g_2.D is 3456, integer division gives 34 tenths, so z.i receives
                                // 3.4.
                                int pro=(progress+n.a.a.a.j.j.a.g_2.D)/100;
                                String s = z.i(pro / 10f);

                                durationMaxTv.setText(s+"s");
                            }
                            @Override
                            public void onFinished(int progress) {

                            }
                        });
                    }else{
                        t1.editDurationView.setVisibility(View.VISIBLE);
                    }
                    editDurationView1 = t1.editDurationView;
                    final SeekBarView durationSeekbar = editDurationView1.getDurationSeekbar();
                    TextView durationMaxTv = editDurationView1.getDurationMaxTv();
                    // subtraction is item.b() minus item.a() minus g_2.D. Up to 20000 the seek bar
                    // maximum is fixed at 20000 - D; above that it grows with the item. Example: a
                    // subtraction of 5000 sets the thumb at 5000 with maximum 20000 - D, and the
                    // label comes from z.i(7.0).
                    float subtraction = item.b()-item.a()-n.a.a.a.j.j.a.g_2.D;
                    if(subtraction>20*1000){
                        int val=(int) subtraction;
                        durationSeekbar.setMaxProgress(val);
                        durationMaxTv.setText(z.i(subtraction/1000+2)+"s");
                        durationSeekbar.h(val);
                    }else {
                        durationSeekbar.setMaxProgress(20*1000-n.a.a.a.j.j.a.g_2.D);
                        durationSeekbar.h((int) subtraction);
                        durationMaxTv.setText(z.i(subtraction/1000+2)+"s");
                    }
                    editDurationView1.getDuration_ok().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Progress is truncated to a multiple of 100 before D is added, so
                            // 2345 becomes 2300 + D. The clamp after it only matters if
                            // getProgress() can be negative.
                            int durationTime = durationSeekbar.getProgress()/100*100 + n.a.a.a.j.j.a.g_2.D;
                            if (durationTime < n.a.a.a.j.j.a.g_2.D) durationTime = n.a.a.a.j.j.a.g_2.D;

                            myadjustbar.y0(durationTime, item, true);
                            editDurationView.setVisibility(View.GONE);
                            e.m.a.a.b(item.b());
                            info.setDatalist(datas);
                            // Passes the outinfo field, not a fresh updataoutinfo() snapshot as
                            // delete and copy do.
                            saveallinfo(outinfo,R.string.edittime);

                            // Preview and cursor move to item.b() after the change, then
                            // changetime is called with that show time.
                            outinfo((int)item.b(),false);
                            myadjustbar.setShowtime((int)item.b());
                            myadjustbar.invalidate();
                            changetime(myadjustbar.getShowtime());
                        }
                    });

                    editDurationView1.getApply_all_duration().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int time = durationSeekbar.getProgress()/100*100 + n.a.a.a.j.j.a.g_2.D;
                            if (time < n.a.a.a.j.j.a.g_2.D) time = n.a.a.a.j.j.a.g_2.D;
                            // Applies the same rounded time to every other item in
                            // myadjustbar.getList(), each through y0.
                            for (n.a.a.a.j.j.a.g_2 pitem : myadjustbar.getList()) {
                                // videos, end and header slices keep their own durations
                                if(pitem.t().getIsvideo() || pitem.t().isEndSlice() || pitem.t().isHeaderSlice()) continue;
                                myadjustbar.y0(time, pitem, true);
                            }
                            w.b(getText(R.string.applied_to_all).toString());

                        }
                    });
                }
            });

            editPicSelfView.getSplitll().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iscanclick() && myadjustbar!=null && myadjustbar.getselpic()!=null) {
                        // Split is given getSelpicitem(), while the guard checks getselpic().
                        split(myadjustbar.getSelpicitem(),true);
                    }
                }
            });
            n.a.a.b.y.j_2.a(editPicSelfView);
        }
    }

    public boolean animationPro;
    /**
     * istran, trantime1 and trantime2 are set together whenever the animation panel opens or a new
     * animation is picked. The pair holds the slide's start and stop times.
     */
    private boolean istran;
    private int trantime1,trantime2;
    /**
     * Item captured when the animation panel last opened. The panel's callbacks edit this item,
     * not the live selection.
     */
    private n.a.a.a.j.j.a.g_2 picselitem;
    private n.a.a.a.j.s.d_2 animpicView;
    private n.a.a.a.j.l.h_2 editPicSelfView;
    public n.a.a.a.j.l.c_2 editDurationView;

    private AdjustProgressBar.f_2 adjusttouch;
    /**
     * The delete and copy handlers declare locals with this name, so only the duration OK handler
     * reads this field.
     */
    private String outinfo;
    private RelativeLayout bottom_second_menu;
    public AdjustProgressBar myadjustbar;
    /**
     * Ordered slide list shared with info through setDatalist. Delete, copy and duration edits all
     * act on it.
     */
    public ArrayList<ViData> datas;

    private void initStickerBeans() {
        String setPath;
        try {
            // Uses the JSON under getFilesDir() when that file exists, otherwise reads
            // json/shop/shop_sticker.json through n.a.a.b.s.a.e. If either read throws, the method
            // logs and returns, leaving b_2.stickerBeans unchanged.
            setPath = z.d.getFilesDir().toString() + "/json/shop_sticker.json";
            File file = new File(setPath);
            if (file.exists()) {
                e.m.a.a.b("走的是在线的");
                setPath = n.a.a.b.q.e_2.f(setPath);
            } else {
                e.m.a.a.b("走的是本地的");
                setPath = n.a.a.b.s.a.e("json/shop/shop_sticker.json");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        Gson gson = new Gson();
        try {
            List<NewBannerBean> shopBeans = gson.fromJson(setPath, new TypeToken<List<NewBannerBean>>() {
            }.getType());
            // Each bean runs its init steps in this order before being appended. Entries already
            // in b_2.stickerBeans are kept, so calling this twice adds the beans again.
            for (NewBannerBean newBannerBean : shopBeans) {
                newBannerBean.initLanguage(b_2.languageMaps);
                newBannerBean.initBanner(newBannerBean.getGroup());
                newBannerBean.initLayoutBanner();
                newBannerBean.initLayoutBg();
                newBannerBean.initSample(newBannerBean.getGroup());
                newBannerBean.initEffect(newBannerBean.getGroup());
                b_2.stickerBeans.add(newBannerBean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any parse or init failure, the shared list is replaced by an empty one. This
            // drops beans added earlier in this loop as well as any held before.
            b_2.stickerBeans = new ArrayList<>();
        }
        e.m.a.a.b("贴纸bean " + b_2.stickerBeans);
    }
}
