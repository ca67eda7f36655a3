/*
 * Connects the slide editor's background panel to the slide at the current playback time and
 * pushes each background choice into the project. bindBgControls attaches listeners for a color
 * pick, a blur pick, adding a picture, confirming, and applying to all slides. Every change edits
 * the ViData from getshowtimepic, then reloads sliderEditorActivity.datas into info, re-renders
 * with outinfo at the current show time, and records a Gson snapshot of the whole list as history.
 * showBgPanel syncs the panel with the shown slide before making it visible, and
 * applyBgToAllSlides copies that slide's background fields onto the other slides.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import app.log.DebugLog;

import app.log.AppLogger;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ToastHelper;
import app.bitmapcache.ViewHelper;
import ui.editor.toolbar.BgPanelView;

import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

public class BgDelegation {

    public void bindBgControls(final BgPanelView view, final SliderEditorActivity sliderEditorActivity) {
        view.getSelall().setVisibility(View.GONE);
        view.getApply_all().setOnClickListener(v -> applyBgToAll(sliderEditorActivity, v));
        // The adapter's data is cast to String and passed to Color.parseColor, so it must be a
        // color string such as "#FF0000"; any other value throws IllegalArgumentException. The
        // listener returns false on every path.
        view.getAdapter().setClickListener((pos, data) -> {
            long t1 = System.currentTimeMillis();
            ViData showdata = sliderEditorActivity.myadjustbar.getshowtimepic();
            DebugLog.log(AppUtil.gson.toJson(showdata));
            if (showdata == null) {
                return false;
            }
            showdata.setBgpos(pos);
            showdata.setBackcolor(Color.parseColor((String) data));
            // Choosing a color clears the background file name and the user-picture flag, so the
            // slide's background settings describe only the chosen color.
            showdata.setBackfilename("");
            showdata.setUserPicBg(false);
            sliderEditorActivity.sendfirebase("piceditbc", "color_" + pos);
            AppLogger.logEvent("piceditbccolor" + pos);
            sliderEditorActivity.changebcpos(showdata);
            DebugLog.log(AppUtil.gson.toJson(showdata));
            // The order matters: info takes the edited list first, then outinfo redraws from it,
            // and only then is history recorded, so the snapshot holds the new color.
            sliderEditorActivity.info.setDatalist(sliderEditorActivity.datas);
            sliderEditorActivity.outinfo(sliderEditorActivity.myadjustbar.getShowtime(), false);
            sliderEditorActivity.mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(sliderEditorActivity.datas), R.string.his_Backgrounds);
            // Elapsed time since the click, logged for debugging.
            long et = System.currentTimeMillis() - t1;
            DebugLog.log(et);
            return false;
        });
        view.setBlurClick(blurData -> {
            ViData showtime = sliderEditorActivity.myadjustbar.getshowtimepic();
            if (showtime == null) {
                return;
            }

            showtime.setBlur(blurData);
            // Unlike the color path, a blur choice sets the user-picture flag to true and keeps
            // the existing file name and color.
            showtime.setUserPicBg(true);
            sliderEditorActivity.sendfirebase("piceditbc", "blur_" + blurData);
            AppLogger.logEvent("piceditbcblur" + blurData);
            sliderEditorActivity.info.setDatalist(sliderEditorActivity.datas);
            sliderEditorActivity.outinfo(sliderEditorActivity.myadjustbar.getShowtime(), false);
            sliderEditorActivity.mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(sliderEditorActivity.datas), R.string.his_Backgrounds);
        });
        view.getBg_add_pic().setOnClickListener(v -> {
            // Photo picking starts only when a slide is shown at the current time.
            if (sliderEditorActivity.myadjustbar.getshowtimepic() == null) {
                return;
            }
            sliderEditorActivity.choosePhoto();
        });
        view.getSureiv().setOnClickListener(v -> {
            if (view != null) {
                view.setVisibility(View.GONE);
                // Closing the panel restores the top and bottom layout, refreshes the preview
                // surface, and then saves through backsave.
                sliderEditorActivity.changetop_show(0);
                sliderEditorActivity.changeBottomHeight(170);
                sliderEditorActivity.surfaceView.refresh();
                sliderEditorActivity.backsave(view);
            }
        });
        ViewHelper.bindView(view);
    }

    private void applyBgToAll(SliderEditorActivity sliderEditorActivity, View v) {
        // The toast appears even when no slide is shown, in which case applyBgToAllSlides returns
        // without copying anything.
        ToastHelper.showToast(sliderEditorActivity.getText(R.string.applied_to_all).toString());
        applyBgToAllSlides(sliderEditorActivity);
    }

    public void showBgPanel(BgPanelView sl_bg, SliderEditorActivity sliderEditorActivity) {
        ViData showdata = sliderEditorActivity.myadjustbar.getshowtimepic();
        if (showdata == null) {
            DebugLog.logMissing();
            return;
        }
        sliderEditorActivity.changebcpos(showdata);
        // TextUtils.isEmpty treats both null and "" as empty, so a slide without a background file
        // shows its uri2 in the panel.
        if (TextUtils.isEmpty(showdata.getBackfilename())) {
            sl_bg.setshowfile(showdata.getUri2());
        } else
            sl_bg.setshowfile(showdata.getBackfilename());
        sl_bg.setVisibility(View.VISIBLE);
    }


    public void applyBgToAllSlides(SliderEditorActivity sliderEditorActivity) {
        ViData tempdata = sliderEditorActivity.myadjustbar.getshowtimepic();
        if (tempdata == null) {
            return;
        }


        int blur = tempdata.getBlur();
        int bgpos = tempdata.getBgpos();
        int bgimgpos = tempdata.getBgimgpos();
        int backcolor = tempdata.getBackcolor();
        String backfilename = tempdata.getBackfilename();
        //拷贝给所有数据
        for (int i = 0; i < sliderEditorActivity.datas.size(); i++) {
            ViData viData = sliderEditorActivity.datas.get(i);
            // Reference comparison skips the source slide itself.
            if (viData == tempdata) {
                continue;
            }
            // When a blur is set, meaning it is not -1, slides whose uri starts with "#" keep
            // their current background.
            if (blur != -1 && viData.getUri().startsWith("#")) {
                continue;
            }
            // The choose-picture and user-picture fields are copied only when the source slide
            // uses a user picture. Both overloads pass -1 as the fourth argument.
            if (tempdata.isUserPicBg()) {
                viData.setbginfo(blur, bgpos, bgimgpos, -1, backfilename, backcolor, tempdata.isChoosePic(), tempdata.getChoosePicName(), tempdata.isUserPicBg());
            } else {
                viData.setbginfo(blur, bgpos, bgimgpos, -1, backfilename, backcolor);
            }
        }

        // The event name follows a fixed priority of blur, then color, then image. For example,
        // blur 3 gives "blur3", and all three at -1 give "".
        String bgName = "";
        if (tempdata.getBlur() != -1) {
            bgName = "blur" + tempdata.getBlur();
        } else if (tempdata.getBgpos() != -1) {
            bgName = "color" + tempdata.getBgpos();
        } else if (tempdata.getBgimgpos() != -1) {
            bgName = "img" + tempdata.getBgimgpos();
        }

        sliderEditorActivity.sendfirebase("piceditbcall", bgName);
        AppLogger.logEvent("piceditbcall" + bgName);


        sliderEditorActivity.info.setDatalist(sliderEditorActivity.datas);
        sliderEditorActivity.outinfo(sliderEditorActivity.myadjustbar.getShowtime(), false);
        sliderEditorActivity.mHistoryDelegation.recordHistoryAsync(1, AppUtil.gson.toJson(sliderEditorActivity.datas), R.string.his_toall);
    }
}
