/*
 * Runs the effect editing mode of the slideshow editor by building the effect bottom menu and
 * effect panel on SliderEditorActivity and turning panel picks into overlay data. showEditor shows
 * the menu, and beginEffect opens the panel in add or replace mode and fixes editor.cuttime,
 * trantime1 and trantime2. Each panel pick goes through selectEffect, which builds one preview
 * ViOverlay in previewOverlays and shows it. The sure button runs finishEffect and confirmEffect
 * to move that overlay onto the timeline and record history, while close runs cancelEffect
 * instead. overlays and previewOverlays alias editor.overlays and editor.overlayssee and are
 * re-read by syncOverlays at the start of most methods. replacingEffect carries the selected item
 * from beginEffect(true) to confirmEffect.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import app.config.AdSwitchUtil;
import app.log.AppLogger;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewHelper;
import app.effect.listener.EffectClickListener;
import app.effect.ui.EditorBottomMenuView;
import app.effect.ui.EffectDataManager;
import app.effect.ui.EffectPanelView;
import app.core.timeline.BaseOverlayItem;

import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.Effectitem;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViOverlay;
import jalverix.photomusic.slideshow.baselibs.videoinfo.Vibase;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.ProActivity_Slider_2022_12;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

/**
 * 处理编辑页中特效相关的菜单和操作：特效工具栏按钮（添加、删除、分割、替换、移动）以及特效面板。
 */
public class EffectDelegation {

    // ===== 委托持有的编辑器引用 =====
    public SliderEditorActivity editor;
    /**
     * Taken from editor.myadjustbar when constructed; the progress bar that owns the timeline
     * effect items and the current effect selection.
     */
    public SliderAdjustProgressBar adjustBar;

    // ===== 共享状态字段：与 editor 中的列表同步，方法直接读写这些 =====
    public ArrayList<ViOverlay> overlays;
    /**
     * Holds at most the one overlay built by selectEffect while the panel is open; confirmEffect
     * moves its first element to the timeline and clears it.
     */
    public ArrayList<ViOverlay> previewOverlays;
    /**
     * Panel index last passed to selectEffect; -1 means no preview is active.
     */
    public int selectedIndex = 0;

    /**
     * 编辑器进入替换特效态时，暂存被替换的时间轴特效。
     * 确认时从 overlay 列表中移除，并把新的 overlay 放回原位置。
     */
    public BaseOverlayItem replacingEffect;

    /**
     * Only stores references, so the editor must already have its adjust bar set.
     */
    public EffectDelegation(SliderEditorActivity ed) {
        this.editor = ed;
        this.adjustBar = ed.myadjustbar;
    }

    /**
     * Clears the panel highlight and the preview through selectEffect(null, -1), which puts the
     * committed overlays back on info, but leaves the panel open.
     */
    private void onNoneClick(View v) {
        EffectDataManager.selectedTag = -1;
        selectEffect(null, -1);
        editor.effectView.refreshPages();
        AppLogger.log("editor-effectclear");
    }

    /**
     * Shows the history row again, rolls back with cancelEffect, then hides the panel;
     * updateBottomHeight may also close the menu when no effects remain.
     */
    private void onCloseClick(View v) {
        editor.hisll.setVisibility(View.VISIBLE);

        cancelEffect();
        AppLogger.log("cancel_effect");
        editor.sendfirebase("menu_final", "cancel_effect");
        hideEffectView();
        updateBottomHeight();
    }

    /**
     * The flag is only logged; finishEffect decides add versus replace from
     * editor.isReplaceEffect. Because the listener is attached only when the panel is first built,
     * the logged value is the one from that first beginEffect call.
     */
    private void onSureClick(boolean isReplace, View v) {
        finishEffect(false);
        AppLogger.log("editor-effectsure" + EffectDataManager.selectedTag + "  isreplace==" + isReplace);
    }

    private void openPro(View v) {
        editor.startActivity(new Intent(editor, ProActivity_Slider_2022_12.class));
    }

    // 点击特效面板中的某个特效项时调用
    public static void applyEffect(EffectDelegation self, Effectitem item, int index) {
        self.selectEffect(item, index);
    }

    private void onBackClick(View v) {
        editor.backsave(editor.effecteditor);
    }

    /**
     * Two separate checks with separate toasts: editor.canadd() failing shows effectaddnotime,
     * while canAddEffect() failing (no room after the show time) shows lastaddnotime.
     */
    private void onAddClick(View v) {
        if (editor.canadd()) {
            if (canAddEffect()) {
                beginEffect(false);
                editor.sendfirebase("useeffect", "effect_add");
            } else {
                ToastHelper.show(R.string.lastaddnotime);
            }
        } else {
            ToastHelper.show(R.string.effectaddnotime);
        }
    }

    /**
     * Acts only when overlays is non-empty and the bar has a selection. The touch layer drops the
     * item by tag before the bar removes it; afterwards add is enabled and replace disabled
     * because nothing is selected.
     */
    private void onDeleteClick(View v) {
        syncOverlays();
        AppLogger.log("editor-adjusttouch_effectremove");
        if (overlays != null && overlays.size() > 0) {
            if (adjustBar.getSeleffectitem() != null) {
                if (editor.adjusttouch != null) {
                    editor.adjusttouch.deleffect(adjustBar.getSeleffectitem().getItemTag());
                }
                adjustBar.removeSelectedEffect();
                adjustBar.refreshEffects();
                ViewHelper.enable(editor.effecteditor.getEditoreffectll());
                ViewHelper.disable(editor.effecteditor.getReplaceeffectll());
                editor.sendfirebase("useeffect", "effect_delete");

            }
        }
    }

    /**
     * 将当前选中的特效在当前进度处拆成两段。
     */
    private void onSplitClick(View v) {
        // Runs only when editor.iscanclick() allows it, and splits the bar's selected item.
        if (editor.iscanclick()) {
            if (adjustBar != null) {
                editor.split(adjustBar.getSeleffectitem(), false);
                editor.sendfirebase("useeffect", "effect_splite");
            }
        }
    }

    private void onReplaceClick(View v) {

        // beginEffect(true) returns early without a selection, but the analytics event below is
        // sent either way.
        beginEffect(true);
        editor.sendfirebase("useeffect", "effect_replace");
    }

    /**
     * 将选中的特效左移。
     */
    private void onMoveLeftClick(View v) {
        // Continues only when editor.item2left reports a move; then marks the project changed,
        // refreshes output at show time plus 33, and pushes the overlays JSON as history type 3
        // labelled his_crop.
        syncOverlays();
        if (editor.item2left(adjustBar.getSeleffectitem())) {
            adjustBar.invalidate();
            editor.info.setHaschange(true);
            editor.outinfo(adjustBar.getShowtime() + 33, false);
            String data = AppUtil.gson.toJson(overlays);
            editor.addhistory(3, data, R.string.his_crop);
            editor.sendfirebase("useeffect", "effect_toLeft");
        }
    }

    /**
     * Mirror of the left move, refreshing output at show time minus 33 instead.
     */
    private void onMoveRightClick(View v) {
        syncOverlays();
        if (editor.item2right(adjustBar.getSeleffectitem())) {
            adjustBar.invalidate();
            editor.info.setHaschange(true);
            editor.outinfo(adjustBar.getShowtime() - 33, false);
            String data = AppUtil.gson.toJson(overlays);
            editor.addhistory(3, data, R.string.his_crop);
            editor.sendfirebase("useeffect", "effect_toRight");
        }
    }

    /**
     * Fields hold references, not copies, so edits through them change the editor's lists; either
     * may be null until selectEffect creates it.
     */
    public final void syncOverlays() {
        overlays = editor.overlays;
        previewOverlays = editor.overlayssee;
    }

    /**
     * 放弃特效预览，恢复进入编辑前的时间线状态。
     */
    public final void cancelEffect() {
        // Clearing the selection first resets info to the committed overlays and emits output at
        // cuttime; then the show time goes back to where the panel was opened, previews are
        // emptied, playback stops and the editor seeks to cuttime.
        syncOverlays();
        EffectDataManager.selectedTag = -1;
        selectEffect(null, -1);
        editor.effectView.refreshPages();
        adjustBar.setShowtime(editor.cuttime);
        AnimHelper.hide(editor.effectView);
        editor.info.setOverlaylist(overlays);
        if (previewOverlays != null) {
            previewOverlays.clear();
        }
        editor.setplay(false);
        editor.changetime(editor.cuttime);
    }

    /**
     * 按进度条上的特效列表重建 overlay 数组。
     */
    public void collectEffectOverlays() {
        // Rebuilds overlays in the bar's item order and skips null entries; does nothing when
        // overlays is null. For example, bar items [A, null, B] give overlays [A's overlay, B's
        // overlay].
        if (overlays != null) {
            overlays.clear();
            for (int i = 0; i < adjustBar.getListeffect().size(); i++) {
                if (adjustBar.getListeffect().get(i) != null) {
                    overlays.add(adjustBar.getListeffect().get(i).getOverlay());
                }
            }
        }
    }


    /**
     * 显示特效编辑底部菜单。
     */
    public void showEditor() {
        // Marks the bar as being in menu 3 before the menu is shown.
        syncOverlays();
        adjustBar.setSelmenu(3);
        editor.myadjustbar.setMenuState(false, 6);

        // The menu is built and wired only once; selection-dependent buttons start disabled until
        // setEditorButtonsVisible or refreshEditorButtons turns them on.
        if (editor.effecteditor == null) {
            editor.effecteditor = new EditorBottomMenuView(editor);
            editor.effecteditor.getbackiv().setOnClickListener(this::onBackClick);
            editor.effecteditor.setAddclick(this::onAddClick);
            editor.effecteditor.getDelll().setOnClickListener(this::onDeleteClick);
            editor.effecteditor.getSpliteffectll().setOnClickListener(this::onSplitClick);
            editor.effecteditor.getReplaceeffectll().setOnClickListener(this::onReplaceClick);
            editor.effecteditor.getEffectToleftll().setOnClickListener(this::onMoveLeftClick);
            editor.effecteditor.getEffectToRightll().setOnClickListener(this::onMoveRightClick);

            ViewHelper.init(editor.effecteditor);
            ViewHelper.disable(editor.effecteditor.getDelll());
            ViewHelper.disable(editor.effecteditor.getSpliteffectll());
            ViewHelper.disable(editor.effecteditor.getReplaceeffectll());
            ViewHelper.disable(editor.effecteditor.getEffectToRightll());
            ViewHelper.disable(editor.effecteditor.getEffectToleftll());
            editor.bottomparent.addView(editor.effecteditor);
        }
        // Both branches use height 191. They differ only in whether add is enabled (room to add)
        // or replace is enabled (no room).
        if (editor.canadd() && canAddEffect()) {
            editor.changeBottomHeight(191);
            ViewHelper.enable(editor.effecteditor.getEditoreffectll());
            ViewHelper.enable(editor.effecteditor.getEditoreffectll());
            ViewHelper.disable(editor.effecteditor.getReplaceeffectll());
        } else {
            editor.changeBottomHeight(191);
            ViewHelper.disable(editor.effecteditor.getEditoreffectll());
            ViewHelper.enable(editor.effecteditor.getReplaceeffectll());
            ViewHelper.disable(editor.effecteditor.getEditoreffectll());
        }
        editor.effecteditor.setVisibility(View.VISIBLE);

        // With no committed effects and room to add, the panel opens straight away in add mode.
        if ((overlays == null || overlays.size() == 0) && canAddEffect()) {
            beginEffect(false);
        }
    }

    /**
     * 打开特效面板，进入添加或替换特效状态。
     *
     * @param isReplace 是否替换当前选中的特效
     */
    public final void beginEffect(boolean isReplace) {
        // Replace with nothing selected returns before any state changes.
        if (isReplace && adjustBar.getSeleffectitem() == null) {
            return;
        }
        syncOverlays();
        editor.hisll.setVisibility(View.GONE);
        // selectEffect and confirmEffect read this flag later to choose the add or replace path.
        editor.isReplaceEffect = isReplace;
        editor.setIsTran(true);
        if (isReplace) {
            replacingEffect = adjustBar.getSeleffectitem();
            // In replace mode the window starts at the selected item. For an add example, with
            // show time 4000, maxVideoDurationMs 3000 and timelineLength 5000, trantime2 becomes
            // min(7000, 5000) = 5000.
            editor.cuttime = (int) replacingEffect.getStartTime();
            // In replace mode the range comes from the selected item. In add mode it runs from the
            // show time for at most maxVideoDurationMs, capped by timelineLength.
            editor.trantime2 = (int) Math.min(replacingEffect.getEndTime(), AppUtil.timelineLength);
        } else {
            editor.cuttime = adjustBar.getShowtime();
            editor.trantime2 = Math.min(editor.cuttime + AppUtil.maxVideoDurationMs, AppUtil.timelineLength);
        }
        // trantime1 always equals cuttime, which is the start of the window.
        editor.trantime1 = editor.cuttime;
        editor.setplay(false);
        // The panel and its listeners are created on the first call only; later calls reuse them,
        // including the isReplace captured for the sure button.
        if (editor.effectView == null) {
            editor.effectView = new EffectPanelView(editor);
            editor.bottom_second_menu.addView(editor.effectView);
            editor.effectView.setClick(new EffectClickListener() {
                @Override
                public boolean Click(int index, Object obj) {
                    // Returns true only when the click passes iscanclick(500), the panel is
                    // visible and obj is non-null; an exception while applying is printed and
                    // still returns true.
                    if (editor.iscanclick(500)) {

                        if (editor.effectView.getVisibility() == View.VISIBLE && obj != null) {
                            try {
                                editor.dismissLoadDialog();
                                if (obj instanceof Effectitem) {

                                    Effectitem effectitem = (Effectitem) obj;
                                    AppLogger.log("editor-effectsel-" + effectitem.getIcon());
                                    editor.sendfirebase("useeffect", effectitem.getIcon());

                                    DebugLog.print("isCanFollowUs = " + effectitem.isCanFollowUs());
                                    EffectDelegation.applyEffect(EffectDelegation.this, effectitem, index);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                    return false;
                }

                @Override
                public void onLoadStart() {// 加载特效
                    if (editor != null) {
                        editor.YjFfmpegStop();
                        editor.setplay(false);
                        editor.showLoadDialog(editor.getString(R.string.effect_loading));
                        DebugLog.mark();
                    }

                }
            });
            editor.effectView.getNoneiv().setOnClickListener(this::onNoneClick);
            editor.effectView.getEffect_close().setOnClickListener(this::onCloseClick);
            editor.effectView.getSureiv().setOnClickListener(v -> onSureClick(isReplace, v));
            editor.effectView.getIvpro().setOnClickListener(this::openPro);
        }

        // Height 190 while the panel is open, compared with 191 for the menu alone.
        editor.changeBottomHeight(190);
        AnimHelper.show(editor.effectView);
    }

    /**
     * 把预览中的特效写入时间轴（添加或替换），并记录撤销历史。
     */
    public final void confirmEffect() {
        syncOverlays();
        // st2 is where the panel was opened (show time in add mode, the replaced item's start in
        // replace mode).
        int st2 = editor.cuttime;
        if (previewOverlays != null && previewOverlays.size() > 0) {
            Vibase overlay = null;
            // Add path: the preview keeps its length from st2 but is cut to the bar's free end and
            // then to clampEnd. For example, a preview at 2000 to 4000 with an available end of
            // 3500 is stored as 2000 to 3500.
            if (!editor.isReplaceEffect) {
                ViOverlay newOverlay = previewOverlays.get(0);
                newOverlay.setStarttime(st2);
                int duration = newOverlay.getStoptime() - newOverlay.getStarttime();
                // The second argument tells the bar whether the overlay's filter id is -1.
                int lastEnd = Math.min(adjustBar.getAvailableEnd(st2, newOverlay.getFilterid() == -1), st2 + duration);
                lastEnd = Math.min(adjustBar.clampEnd(lastEnd), lastEnd);
                newOverlay.setStoptime(lastEnd);
                overlays.add(newOverlay);
                adjustBar.addOverlay(newOverlay, true);
                previewOverlays.clear();
                // overlays is rebuilt from the bar, so its final order follows the bar and not the
                // add order.
                collectEffectOverlays();
                editor.info.setOverlaylist(overlays);
                adjustBar.setShowtime(st2);
                editor.outinfo(st2, false);
                editor.addhistory(3, AppUtil.gson.toJson(overlays), R.string.his_effectadd);
                overlay = newOverlay;
            } else {

                DebugLog.print(replacingEffect == null);
                // Replace path: the new overlay takes the old one's start and stop and goes into
                // the old index, so [A, B, C] replacing B gives [A, new, C]; if the old overlay
                // isn't found, it is appended.
                if (replacingEffect != null) {
                    overlay = replacingEffect.getOverlay();
                    ViOverlay viOverlay = previewOverlays.get(0);
                    viOverlay.setStarttime(overlay.getStarttime());
                    viOverlay.setStoptime(overlay.getStoptime());
                    Vibase selEffect = overlay;
                    int find = overlays.indexOf(selEffect);
                    if (find != -1) {
                        overlays.remove(find);
                    } else {
                        find = overlays.size();
                    }
                    if (editor.adjusttouch != null) {
                        editor.adjusttouch.deleffect(replacingEffect.getItemTag());
                    }
                    adjustBar.removeEffect(replacingEffect);
                    overlays.add(find, viOverlay);
                    adjustBar.addOverlay(viOverlay, true);
                    // Cleared so a later confirm can't replace the same item again. When it is
                    // already null, only the previews are cleared and history is still recorded.
                    replacingEffect = null;
                    overlay = viOverlay;
                }
                previewOverlays.clear();
                collectEffectOverlays();
                editor.info.setOverlaylist(overlays);
                adjustBar.setShowtime(st2);
                editor.outinfo(st2, false);
                editor.addhistory(3, AppUtil.gson.toJson(overlays), R.string.replacing_effect);
            }
            // 选中特效
            if (overlay != null) {
                for (BaseOverlayItem cur : adjustBar.getListeffect()) {
                    if (overlay.getTag() == cur.getItemTag()) {
                        DebugLog.print("overlay.getTag() = " + overlay.getTag());
                        adjustBar.setSeleffectitem(cur);

                        adjustBar.refreshSelection();

                    }
                }
            }
        }
    }

    /**
     * 判断当前位置之后是否还能添加特效。
     */
    public boolean canAddEffect() {
        // Adding needs more than 1000 between the show time and AppUtil.timelineLength, plus free
        // space on the bar. For example, show time 9000 with timelineLength 10000 leaves exactly 1000,
        // which is not enough.
        return AppUtil.timelineLength - editor.myadjustbar.getShowtime() > 1000 && adjustBar.hasEffectSpace();
    }

    /**
     * 更新特效编辑器底部按钮状态。
     */
    public void refreshEditorButtons() {
        // Only acts while the menu is visible. Add is enabled exactly when canAddEffect holds;
        // replace follows the selection, except that with no room and no selection it is left as
        // it was.
        if (editor != null && editor.effecteditor != null && editor.effecteditor.getVisibility() == View.VISIBLE) {
            if (canAddEffect()) {
                ViewHelper.enable(editor.effecteditor.getEditoreffectll());
                if (adjustBar.getSeleffectitem() != null) {
                    ViewHelper.enable(editor.effecteditor.getReplaceeffectll());
                } else {
                    ViewHelper.disable(editor.effecteditor.getReplaceeffectll());
                }
            } else {
                ViewHelper.disable(editor.effecteditor.getEditoreffectll());
                if (adjustBar.getSeleffectitem() != null) {
                    ViewHelper.enable(editor.effecteditor.getReplaceeffectll());
                }
            }
        }
    }

    /**
     * 选中特效面板中的特效，生成预览用的 overlay；index 为 -1 时清除预览。
     *
     * @param item 数据项
     */
    public final void selectEffect(Effectitem item, int index) {
        syncOverlays();
        if (item != null) {
            // The panel shows the pro marker only for pro items when the user hasn't purchased; a
            // null item counts as free.
            if (item.isPro() && !AdSwitchUtil.isPurchased(AppUtil.appContext)) {
                editor.effectView.setIsPro(true);
            } else {
                editor.effectView.setIsPro(false);
            }
        } else {
            editor.effectView.setIsPro(false);// 如果为空，都属于免费的
        }
        selectedIndex = index;
        // Missing lists are created and written back to the editor so later syncOverlays calls see
        // the same objects.
        if (overlays == null) {
            overlays = new ArrayList<>();
            editor.overlays = overlays;
        }
        if (previewOverlays == null) {
            previewOverlays = new ArrayList<>();
            editor.overlayssee = previewOverlays;
        }
        // Cleared on every call, so at most one preview overlay exists.
        previewOverlays.clear();
        if (selectedIndex != -1) {

            if (item != null) {
                EffectDataManager.getInstance().getEffect(index);
            }
            String mp4path2 = item.getVideosrc();
            String mp4path2x2 = item.getVideosrc2();

            ViOverlay overlay = new ViOverlay();
            overlay.setFirbaseName(item.getIcon());
            if (!editor.isReplaceEffect) {
                // A start below 40 snaps to 0; for example cuttime 30 becomes 0, while 40 stays
                // 40.
                if (editor.cuttime - 40 < 0) {
                    editor.cuttime = 0;
                }
                overlay.setStarttime(editor.cuttime);

                // Stop time is chosen in order: a positive duration wins, and for 25-frame items
                // it is scaled by 5/6 (3000 becomes 2500). Otherwise filter id below 100 runs to
                // the timeline end, 1011 gets 1920, 201 or above 1000 gets maxVideoDurationMs, and
                // anything else gets 2000. Because 1011 is checked first, it gets 1920 even though
                // it is above 1000.
                if (item.getDuration() > 0) {
                    int d = item.getDuration();
                    if (item.getFrame() == 25) {// 是否为25
                        d = d * 5 / 6;
                    }
                    // Every computed stop time is capped at AppUtil.timelineLength, the same bound
                    // canAddEffect and beginEffect use.
                    overlay.setStoptime(Math.min(editor.cuttime + d, AppUtil.timelineLength));
                } else if (item.getFilterid() < 100) {
                    overlay.setStoptime(AppUtil.timelineLength);
                } else if (item.getFilterid() == 1011) {
                    overlay.setStoptime(Math.min(editor.cuttime + 1920, AppUtil.timelineLength));

                } else if (item.getFilterid() == 201 || item.getFilterid() > 1000) {
                    overlay.setStoptime(Math.min(editor.cuttime + AppUtil.maxVideoDurationMs, AppUtil.timelineLength));
                } else {
                    overlay.setStoptime(Math.min(editor.cuttime + 2000, AppUtil.timelineLength));
                }
            } else {// 如果是替换

                // Replace copies the selected item's times; with no selection the preview's times
                // stay unset.
                BaseOverlayItem ei = adjustBar.getSeleffectitem();
                if (ei != null) {
                    overlay.setStarttime(ei.getOverlay().getStarttime());
                    overlay.setStoptime(ei.getOverlay().getStoptime());
                }

            }
            // Local items are checked first, then both video paths are mapped through
            // editor.getlocalpath.
            if (item.isIslocal()) {
                SliderEditorActivity.checklocal(mp4path2);
                mp4path2 = editor.getlocalpath(mp4path2);
                mp4path2x2 = editor.getlocalpath(mp4path2x2);
            }

            // Duration is set only when positive, using the same 5/6 scaling for 25-frame items.
            if (item.getDuration() > 0) {
                if (item.getFrame() == 25) {// 是否为25
                    overlay.setDuration(item.getDuration() * 5 / 6);
                } else {
                    overlay.setDuration(item.getDuration());
                }
            }
            overlay.setUri(mp4path2);
            overlay.setUri2(mp4path2x2);
            overlay.setFilterid(item.getFilterid());
            overlay.setBlendmode(item.getBlendmode());
            previewOverlays.add(overlay);
            // While previewing, info shows the preview list in place of the committed overlays;
            // the -1 branch restores the committed list.
            editor.info.setOverlaylist(previewOverlays);
            overlay.setShowbit(item.getImgsrc());
        } else {
            editor.info.setOverlaylist(overlays);
        }
        // Output is refreshed at cuttime whether a preview was built or cleared.
        editor.outinfo(editor.cuttime, true);
    }

    /**
     * Does nothing before the menu exists; toggles the five selection-dependent buttons together
     * and leaves the add button alone.
     */
    public void setEditorButtonsVisible(boolean visible) {
        if (editor.effecteditor == null) return;
        if (visible) {
            ViewHelper.enable(editor.effecteditor.getDelll());
            ViewHelper.enable(editor.effecteditor.getSpliteffectll());
            ViewHelper.enable(editor.effecteditor.getEffectToRightll());
            ViewHelper.enable(editor.effecteditor.getEffectToleftll());
            ViewHelper.enable(editor.effecteditor.getReplaceeffectll());
        } else {
            ViewHelper.disable(editor.effecteditor.getDelll());
            ViewHelper.disable(editor.effecteditor.getSpliteffectll());
            ViewHelper.disable(editor.effecteditor.getReplaceeffectll());
            ViewHelper.disable(editor.effecteditor.getEffectToleftll());
            ViewHelper.disable(editor.effecteditor.getEffectToRightll());
        }
    }

    /**
     * Drops both references, so call this only after the delegation is no longer used.
     */
    public void release() {
        editor = null;
        adjustBar = null;
    }

    /**
     * 确认特效并关闭特效面板。
     */
    public final void finishEffect(boolean isReplace) {

        // Commits first, then clears the panel highlight, hides the panel, ends transition mode
        // and restores the history row; updateBottomHeight may close the menu when no effects
        // remain.
        syncOverlays();
        confirmEffect();
        EffectDataManager.selectedTag = -1;
        editor.effectView.refreshPages();
        AnimHelper.hide(editor.effectView);
        editor.setIsTran(false);
        editor.hisll.setVisibility(View.VISIBLE);
        hideEffectView();
        updateBottomHeight();
    }

    /**
     * Effects present keep height 191; otherwise a visible menu is closed, the bar's menu
     * selection is reset to -1 and the height drops to 170.
     */
    public final void updateBottomHeight() {
        syncOverlays();
        if (overlays != null && overlays.size() != 0) {
            editor.changeBottomHeight(191);
        } else {
            if (editor.effecteditor != null
                    && editor.effecteditor.getVisibility() == View.VISIBLE) {
                editor.effecteditor.setVisibility(View.GONE);
                adjustBar.setSelmenu(-1);// 没有选中
                adjustBar.setMenuState(true, 8);
            }
            editor.changeBottomHeight(170);
        }
    }

    /**
     * Hides the panel only when it exists and is visible.
     */
    public final void hideEffectView() {
        if (editor.effectView != null && editor.effectView.getVisibility() == View.VISIBLE) {
            editor.effectView.setVisibility(View.GONE);
        }
    }
}
