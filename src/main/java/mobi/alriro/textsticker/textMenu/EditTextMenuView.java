/*
 * Drives a text-sticker editing panel. It copies a saved TextInfoBean onto the selected
 * TextSticker of addTextView, mirrors the sticker's stored settings back into the font grid, color
 * lists and style seek bars, and switches between style, font, color, huazi and animation
 * sub-panels. The sticker setters look up addTextView.getCurrentSelSticker() on each call and
 * return quietly when nothing is selected, so they act on whichever sticker is selected at that
 * moment. Color changes go through one of three modes (solid, gradient, span of jump colors) and
 * record palette indexes in textInfo, which refreshControls later reads to mark list items as
 * selected. Several steps are posted or delayed so they run later on the UI queue, and missing
 * fonts are fetched through CloudDownloadManager, with progress shown through item flags, adapter
 * refreshes and an EventBus map.
 */
package mobi.alriro.textsticker.textMenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dravotor.videomaker.slideshow.fotoslider.R;
import textmodule.sticker.core.edit.adapter.FontAdapter;
import textmodule.sticker.core.edit.bean.ColorItem;
import textmodule.sticker.core.edit.bean.FontItem;
import app.core.base.lib.sticker.model.TextSticker;

import mobi.alriro.textsticker.newText.AddTextActivity;
import mobi.alriro.textsticker.newText.view.AddTextColorView;
import mobi.alriro.textsticker.newText.view.AddTextHuaZiView;
import mobi.alriro.textsticker.newText.view.AddTextView;

import app.download.CloudDownloadManager;
import app.download.DownloadTask;
import app.bitmapcache.AnalyticsUtil;
import app.bitmapcache.AppUtil;
import app.res.StringRes;
import app.download.listener.DownloadListener;

import org.greenrobot.eventbus.EventBus;

import jalverix.photomusic.slideshow.basecontent.View.edit.EditTextAnimationView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.view.SuperImageview;

public class EditTextMenuView extends RelativeLayout {

    public int userChangeAnimalTime;
    public AddTextView addTextView;
    public AddTextHuaZiView huaZiView;
    /**
     * Last jump-color set that applyColorRes applied with its flag set to true; solid color and
     * gradient changes leave it as it is.
     */
    public String[] currentColors;


    public TextView styleTab;
    public TextView fontTab;
    public TextView colorTab;
    public TextView spacingTab;
    public TextView animationTab;
    public GridView fontGrid;
    public SuperImageview fontScrollLeft;
    public SuperImageview fontScrollRight;
    public FontAdapter fontAdapter;
    public List<FontItem> fontItems;
    public AddTextColorView colorView;

    public EditTextAnimationView animationView;

    public View textLayout;
    public EditText textInput;
    public SuperImageview toggleIcon;
    public SuperImageview toggleArrow;
    /**
     * Written by showPanel and read by its delayed runnable when that runs, so if showPanel is
     * called twice within 150 ms, both runnables show the later value.
     */
    public boolean arrowVisible;
    public View fontLayout;
    public View animationLayout;



    public interface OnFinishListener {
    }


    public EditTextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restores a saved sticker's look. Every setter called below acts on
     * addTextView.getCurrentSelSticker(), not on the sticker argument, so they only reach this
     * sticker if it is the current selection after addSticker. The argument itself only receives
     * setAlreadyDrag, setNormalText, setMyAlignment and its layout params directly.
     */
    public void setinfo(final TextSticker sticker) {
        addTextView.addSticker(sticker);
        TextInfoBean text = sticker.textInfo;
        sticker.setAlreadyDrag(text.isAlreadDrag);
        if (text != null) {
            sticker.setNormalText(text.getNormalText());
            if (!TextUtils.isEmpty(text.getTypeFaceName())) {
                setTextTypeFace(text.getTypeFaceName());
            }
            // Exactly one color mode is restored: a solid palette color when neither gradient nor
            // span is set, a gradient when gradient is set and its colors exist, and otherwise
            // jump colors, but only if span is set. A gradient flag with null colors and no span
            // restores no color.
            if (!text.isGradient() && !text.isSpan()) {
                // -1 marks no solid palette color; any other value is used directly as a position
                // in colorView.colors.
                if (text.getText_color_index() != -1) {
                    applyTextColor(colorView.colors[text.getText_color_index()], text.getText_color_index(), false);
                }
            } else if (text.getGradientColors() != null && text.isGradient()) {

                applyGradient(text.getGradientState(), text.getGradientColors(), null, text.getText_gradient_index());
            } else if (text.isSpan()) {
                applyJumpColors(text.getJumpColos(), text.getText_gradient_index());
            }
            // setShadowColor is given the stored shadow alpha, not a color.
            setShadowColor(text.getShadowColorAlpha());
            setTextAlpha(text.getTextAlpha());
            // For the background, 0 is treated like -1 (no color), and the palette entry one below
            // the stored index is used: a stored 3 applies colorView.colors[2] and keeps 3 as the
            // recorded index.
            if (text.getBg_color_index() != -1 && text.getBg_color_index() != 0) {
                applyBgColor(colorView.colors[text.getBg_color_index() - 1], text.getBg_color_index(), false);
            }
            setBgAlpha(text.getBgAlpha());
            // Stroke uses the same one-based scheme as the background: 0 and -1 apply nothing, and
            // a stored 1 applies colors[0].
            if (text.getText_stroke_index() != -1 && text.getText_stroke_index() != 0) {
                applyStrokeColor(colorView.colors[text.getText_stroke_index() - 1], text.getText_stroke_index());

            }
            // Float settings are truncated to int for the setters: a stroke width of 24.9 is
            // applied as 24, which is still at least 20, so setOutLineWidth turns the stroke on.
            setOutLineWidth((int) text.getStrokeWidth());
            sticker.setMyAlignment(text.getGravityType());
            // The shadow values cross over by name: getShadowRadius feeds the dy setter and
            // getmShadowRadius feeds the radius setter, the same pairing refreshControls uses for
            // the seek bars.
            setSpaceV((int) text.getSpcaingMult());
            setSpaceH((int) text.getmSpcaing());
            setShadowDy((int) text.getShadowRadius());
            setShadowRadius((int) text.getmShadowRadius());
            // A saved size restores only the width; the height goes back to WRAP_CONTENT so the
            // text decides it. The cast throws ClassCastException unless the sticker's params are
            // FrameLayout params.
            if (text.width != 0 || text.height != 0) {

                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sticker.getLayoutParams();
                params.width = text.width;
                params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                sticker.setLayoutParams(params);
            }
        }
        // Posted so that refreshing the controls, showing the sticker and capturing its rect
        // happen after the changes above have been queued and handled.
        addTextView.post(new Runnable() {
            @Override
            public void run() {
                refreshControls();
                sticker.setVisibility(VISIBLE);
                sticker.rect = sticker.getRect();
            }
        });
        // The cursor is placed after the last character of the restored text.
        textInput.setText(text.getNormalText());
        textInput.setSelection(text.getNormalText().length());
    }

    public void setOnfinish(OnFinishListener onFinish) {

    }


    /**
     * Mirrors the selected sticker's textInfo into the controls. Each palette list is first
     * cleared and then the item at the stored index is marked. For -1, text color and gradient
     * leave nothing marked, while stroke, background and shadow color fall back to item 0. An
     * index past a list's end makes get throw IndexOutOfBoundsException.
     */
    public final void refreshControls() {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        colorView.resetSelection();

        // Font marks are only rewritten when a typeface name is stored; with no name, the earlier
        // marks remain when the adapter refreshes.
        if (!TextUtils.isEmpty(sticker.textInfo.getTypeFaceName())) {
            for (FontItem fontItem : fontItems) {
                if(sticker.textInfo.getTypeFaceName().equals(fontItem.name)){
                    fontItem.selected = true;
                }else {
                    fontItem.selected = false;
                }
            }
        }
        fontAdapter.notifyDataSetChanged();


        for (ColorItem colorItem : colorView.textColorItems) {
            colorItem.selected = false;
        }
        if(sticker.textInfo.getText_color_index() != -1)
        colorView.textColorItems.get(sticker.textInfo.getText_color_index()).selected = true;
        colorView.textColorAdapter.notifyDataSetChanged();


        for (ColorItem colorItem : colorView.gradientItems) {
            colorItem.selected = false;
        }
        if(sticker.textInfo.getText_gradient_index() != -1)
        colorView.gradientItems.get(sticker.textInfo.getText_gradient_index()).selected = true;
        colorView.gradientAdapter.notifyDataSetChanged();


        // Text alpha moves its seek bar. Stroke width and background alpha below are only written
        // to colorView fields, and no seek bar is moved for them here.
        colorView.textAlpha = sticker.textInfo.getTextAlpha();
        colorView.textAlphaSeekBar.setProgress(colorView.textAlpha);

        for (ColorItem colorItem : colorView.strokeColorItems) {
            colorItem.selected = false;
        }
        if(sticker.textInfo.getText_stroke_index() != -1)
        colorView.strokeColorItems.get(sticker.textInfo.getText_stroke_index()).selected = true;
        else colorView.strokeColorItems.get(0).selected = true;
        colorView.strokeColorAdapter.notifyDataSetChanged();


        colorView.strokeWidth = (int) sticker.textInfo.getStrokeWidth();


        for (ColorItem colorItem : colorView.bgColorItems) {
            colorItem.selected = false;
        }
        // Here the stored background index is used directly as a list position (stored 3 marks
        // bgColorItems item 3), whereas setinfo draws colors[index - 1].
        if(sticker.textInfo.getBg_color_index() != -1)
        colorView.bgColorItems.get(sticker.textInfo.getBg_color_index()).selected = true;
        else colorView.bgColorItems.get(0).selected = true;

        colorView.bgColorAdapter.notifyDataSetChanged();


        colorView.bgAlpha = sticker.textInfo.getBgAlpha();



        colorView.styleSettingView.letterSpacingSeekBar.setProgress((int) sticker.textInfo.getmSpcaing());
        colorView.styleSettingView.lineSpacingSeekBar.setProgress((int) sticker.textInfo.getSpcaingMult());
        // A textSize of 0 counts as unset and leaves the size bar where it is.
        if(sticker.textInfo.textSize!=0)
        colorView.styleSettingView.textSizeSeekBar.setProgress((int) sticker.textInfo.textSize);
        colorView.styleSettingView.shadowRadiusSeekBar.setProgress((int) sticker.textInfo.getmShadowRadius());
        colorView.styleSettingView.shadowDySeekBar.setProgress((int) sticker.textInfo.getShadowRadius());
        colorView.styleSettingView.shadowAngleSeekBar.setProgress((int) sticker.textInfo.getShadowAngle());

        colorView.styleSettingView.shadowAlphaSeekBar.setProgress(sticker.textInfo.getShadowColorAlpha());

        for (ColorItem colorItem : colorView.styleSettingView.shadowColorItems) {
            colorItem.selected = false;
        }
        if(sticker.textInfo.getShadowColorIndex() != -1)
        colorView.styleSettingView.shadowColorItems.get(sticker.textInfo.getShadowColorIndex()).selected = true;
        else colorView.styleSettingView.shadowColorItems.get(0).selected = true;
        colorView.styleSettingView.shadowColorAdapter.notifyDataSetChanged();



        // Case indexes 1 to 4 check the matching button; any other value checks no button.
        if (sticker.textInfo.getmCaseIndex() == 1) {
            colorView.styleSettingView.firstCaseButton.setChecked(true);
        } else if (sticker.textInfo.getmCaseIndex() == 2) {
            colorView.styleSettingView.secondCaseButton.setChecked(true);
        } else if (sticker.textInfo.getmCaseIndex() == 3) {
            colorView.styleSettingView.thirdCaseButton.setChecked(true);
        } else if (sticker.textInfo.getmCaseIndex() == 4) {
            colorView.styleSettingView.fourthCaseButton.setChecked(true);
        }
        colorView.styleSettingView.setGravity(sticker.textInfo.curGravity);

    }




    /**
     * Selects the font item whose name equals typefaceName and records its file path: the item
     * path if that file exists on disk, otherwise the local asset path that AppUtil derives from
     * it.
     */
    private void setTextTypeFace(String typefaceName) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {return;}
        Typeface typeface = null;
        for (FontItem fontItem : fontItems) {
            if (typefaceName.equals(fontItem.name)) {
                fontItem.selected = true;
                typeface = fontItem.typeface;
                if (new File(fontItem.path).exists()) {

                    sticker.textInfo.setTypeFacePath(fontItem.path);
                } else {
                    String path = AppUtil.getLocalAssetPath(fontItem.path);


                    sticker.textInfo.setTypeFacePath(path);
                }
                continue;
            }
            // A non-matching item whose banner file base name equals typefaceName is downloaded
            // and keeps its current selected flag; every other non-matching item is unselected.
            if (fontItem.bannerBean != null&&getFileBaseName(fontItem.bannerBean.getOnly()).equals(typefaceName)){
                downloadFont(-1,fontItem);
                continue;
            }
            fontItem.selected = false;
        }
        // When no item's name matches, typeface stays null and the sticker keeps its old face, but
        // the new name is still stored below.
        if (typeface != null) {
            sticker.setTextTypeFace(typeface);
        }
        sticker.textInfo.setTypeFaceName(typefaceName);
        fontAdapter.notifyDataSetChanged();
        logEvent("typeface", typefaceName);
        // false is passed here; only refreshStickerSize passes true.
        refreshStickerNow(false);
    }











    /**
     * Applies a text alpha, where progress must be 0 to 255 to give a two-digit hex value. For
     * span text, each stored color gets the alpha inserted after '#': progress 128 gives "#80", so
     * "#FF0000" becomes "#80FF0000", and progress 5 gives "#05".
     */
    private void setTextAlpha(int progress) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        if (sticker.textInfo.isSpan()) {
            String[] colors = new String[sticker.textInfo.getCurColorRes().length];
            for (int i = 0; i < sticker.textInfo.getCurColorRes().length; i++) {
                String str = "#" + padTwoDigits(Integer.toHexString(progress));
                String color = sticker.textInfo.getCurColorRes()[i].replace("#", str);
                colors[i] = color;
            }
            // false leaves currentColors and setColorRes untouched, so only the base and skip
            // colors pick up the alpha.
            applyColorRes(colors, false);

        }
        sticker.setTextAlpha(progress);
        // After the alpha is set, a stored text alpha below the shadow alpha pulls the shadow
        // alpha down to progress: text 100 with shadow 200 sets the shadow to 100.
        if (sticker.textInfo.getTextAlpha() < sticker.textInfo.getShadowColorAlpha()) {
            sticker.setShadowColorAlpha(progress);
        }
    }

    /**
     * Returns early when the stored gravity already matches; otherwise it updates both the sticker
     * alignment and textInfo.
     */
    private void settextGravity(int textAlign) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) return;
        if (sticker.textInfo.getGravityType()==textAlign)return;
        sticker.setMyAlignment(textAlign);
        sticker.textInfo.setGravityType(textAlign);
    }







    /**
     * Stores the raw size in textInfo and shows it as a view scale, scale = (size - 50) / 100 +
     * 0.5, so 50 gives 0.5, 150 gives 1.5 and 20 gives 0.2. Sizes below 20 are clamped: 0 would
     * give 0.0 and becomes 0.2.
     */
    private void setTextSizeChange(float size) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }

        sticker.textInfo.textSize = size;

        float scale = size;
        scale = ((scale - 50) / 100.0f) + 0.5f;
        if (scale < 0.2f) {
            scale = 0.2f;
        }
        sticker.setScaleX(scale);
        sticker.setScaleY(scale);
        sticker.invalidate();
    }








    private void setShadowRadius(int progress) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().setmShadowRadius(progress);
    }

    private void setShadowDy(int progress) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().setmShadowDy(progress);
    }

    /**
     * The parameter is a shadow alpha, which is passed straight to setShadowColorAlpha.
     */
    private void setShadowColor(int degree) {
        TextSticker sticker = addTextView.getCurrentSelSticker();

        if (sticker != null) {
            sticker.setShadowColorAlpha(degree);
        }
    }

    /**
     * Left-pads a one-character string with "0", so "a" becomes "0a"; longer strings come back
     * unchanged, so "100" stays three characters.
     */
    public static String padTwoDigits(String digit) {
        return digit.length() == 1 ? "0" + digit : digit;
    }

    private void setBgAlpha(int progress) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().setBgAlpha(progress);
    }




    /**
     * Letter spacing is progress / 200 em, so 40 gives 0.2. Below API 21 nothing is applied or
     * recorded, and no refresh is posted.
     */
    private void setSpaceH(int progress) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                sticker.setLetterSpacing((float) progress / (100 * 2));
                sticker.setMyLetterSpacing(progress);
                refreshStickerNow(false);
            }
        }
    }

    /**
     * The line spacing multiplier is 1 + progress / 50, with no extra pixels: 0 gives 1.0, 25
     * gives 1.5 and 50 gives 2.0.
     */
    private void setSpaceV(int progress) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setLineSpacing(0, 1 + (float) progress / 50);
        sticker.setSpcaingMult(progress);
        refreshStickerNow(false);
    }

    public final void refreshStickerSize() {
        refreshStickerNow(true);
    }

    /**
     * Posts setSizeChange to the sticker's message queue. The selected sticker is looked up again
     * when the runnable runs, so a selection change in between sends the refresh to the new
     * selection.
     */
    public final void refreshStickerNow(final boolean flag) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().post(new Runnable() {
            @Override
            public void run() {
                addTextView.getCurrentSelSticker().setSizeChange(flag);
            }
        });
    }


    /**
     * Records the index exactly as given; setinfo passes the one-based stored index back
     * unchanged.
     */
    public final void applyStrokeColor(String nextColor, int index) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }

        addTextView.getCurrentSelSticker().setStrokeColor(nextColor);
        addTextView.getCurrentSelSticker().textInfo.setText_stroke_index(index);
    }

    /**
     * The width is always stored, but the stroke is only drawn from 20 up: 19 turns it off and 20
     * turns it on.
     */
    private void setOutLineWidth(int progress) {
        if (addTextView.getCurrentSelSticker() == null) {
            return;
        }
        addTextView.getCurrentSelSticker().setStrokeWidth(progress);
        if(progress<20){
            addTextView.getCurrentSelSticker().setHasStroke(false);
        }else
        addTextView.getCurrentSelSticker().setHasStroke(true);
    }

    /**
     * With isBg true, only the drawn color changes and the stored index keeps its old value.
     */
    public final void applyBgColor(String nextColor, int index, boolean isBg) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setBgColor(nextColor);
        if (!isBg) {
            sticker.textInfo.setBg_color_index(index);
        }

    }




    /**
     * Switches the sticker to span mode with colors[0] as the base text color, so colors needs at
     * least one entry that Color.parseColor accepts or it throws. With the flag true, the set is
     * also kept in currentColors and on the sticker as its color set. In every case it becomes the
     * skip colors and a size refresh is posted.
     */
    public void applyColorRes(String[] colors, boolean sticker) {
        TextSticker textSticker = addTextView.getCurrentSelSticker();
        if (textSticker == null) {
            return;
        }
        textSticker.setIsSpan(true);
        textSticker.setGradient(false);
        textSticker.setTextColor(Color.parseColor(colors[0]));
        if (sticker) { //！！！   标记当前颜色色带
            this.currentColors = colors;
            textSticker.setColorRes(colors);
        }
        textSticker.setTextSikpColos(colors);
        refreshStickerSize();
    }

    /**
     * Records the jump colors and palette index in textInfo and sets the solid color index to -1
     * before applying them, so refreshControls marks a gradient list item and no text color item.
     */
    public final void applyJumpColors(String[] jumpColors, int index) {
        TextSticker textSticker = addTextView.getCurrentSelSticker();
        if (addTextView == null || textSticker == null)
            return;
        textSticker.textInfo.setText_gradient_index(index);
        textSticker.textInfo.setJumpColos(jumpColors);
        textSticker.textInfo.setText_color_index(-1);
        applyColorRes(jumpColors, true);
    }

    /**
     * Leaves span and gradient modes for a single color, copying the current text into the normal
     * text first. With isText true, only the drawn color changes; with false, the palette index is
     * also recorded and the gradient index cleared, so refreshControls marks exactly one text
     * color.
     */
    public final void applyTextColor(String nextColor, int index, boolean isText) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.setNormalText(sticker.getText().toString());
        sticker.setIsSpan(false);
        sticker.setGradient(false);
        sticker.setMyTextColor(nextColor);
        if (!isText) {
            sticker.textInfo.setText_color_index(index);
            sticker.textInfo.setText_gradient_index(-1);
        }
    }


    /**
     * Stores the gradient state and colors, turns span mode off, records the gradient index and
     * sets the solid color index to -1, then asks the sticker to rebuild its gradient.
     */
    public final void applyGradient(int state, String[] gradientColors,
                               LinearGradient mLinearGradient,int gradientIndex) {
        TextSticker sticker = addTextView.getCurrentSelSticker();
        if (sticker == null) {
            return;
        }
        sticker.textInfo.setGradientState(state);
        sticker.textInfo.setGradientColors(gradientColors);
        sticker.setIsSpan(false);
        sticker.setGradient(true);
        sticker.textInfo.setText_gradient_index(gradientIndex);
        sticker.textInfo.setText_color_index(-1);
        sticker.refreshGradient();

    }




    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

    }

    /**
     * Panel types: 0 is style with the text input, 1 the font grid, 2 the color view, 3 huaZiView
     * under the spacing tab, and 4 the animation view. Any other value only hides the text layout
     * and the arrow. The chosen tab gets the green text color and the underline drawable; the
     * other tabs get white text and no drawable.
     */
    public final void showPanel(int panelType) {
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // from its minimum size.
        final Drawable selectedDrawable = getResources().getDrawable(R.drawable.addtext_style_select);
        selectedDrawable.setBounds(0, 0, selectedDrawable.getMinimumWidth(),selectedDrawable.getMinimumHeight());
        arrowVisible = false;
        switch (panelType) {
            case 0:
                arrowVisible = true;
                break;
            default:
                break;
        }
        textLayout.setVisibility(panelType == 0 ? View.VISIBLE : View.GONE);
        // The arrow and the toggle icon update 150 ms later, using whatever arrowVisible holds at
        // that moment.
        toggleIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleArrow.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
                toggleIcon.setImageResource(arrowVisible ? R.drawable.video_add_text_101 : R.drawable.edittext_show_ic);
            }
        },150);

        switch (panelType) {
            // Panel 0 only restyles the tabs and shows the text layout; the other sub-panels keep
            // their visibility.
            case 0:
                styleTab.setTextColor(Color.parseColor("#4BFFA9"));
                fontTab.setTextColor(Color.WHITE);
                colorTab.setTextColor(Color.WHITE);
                spacingTab.setTextColor(Color.WHITE);
                animationTab.setTextColor(Color.WHITE);
                styleTab.setCompoundDrawables(null, null, null, selectedDrawable);
                fontTab.setCompoundDrawables(null, null, null, null);
                colorTab.setCompoundDrawables(null, null, null, null);
                spacingTab.setCompoundDrawables(null, null, null, null);
                animationTab.setCompoundDrawables(null, null, null, null);


                break;
            case 1:
                // Hides fontLayout and writes false under a settings key; case 4 does the same
                // with animationLayout and its own key.
                fontLayout.setVisibility(GONE);
                AppUtil.settingsStore.putBoolean("addtext_font_4.11.1",false);
                if (fontGrid.getVisibility() == GONE) {
                    fontGrid.setVisibility(VISIBLE);
                    fontScrollLeft.setVisibility(VISIBLE);
                    fontScrollRight.setVisibility(VISIBLE);
                }
                styleTab.setTextColor(Color.WHITE);
                fontTab.setTextColor(Color.parseColor("#4BFFA9"));
                colorTab.setTextColor(Color.WHITE);
                spacingTab.setTextColor(Color.WHITE);
                animationTab.setTextColor(Color.WHITE);
                styleTab.setCompoundDrawables(null, null, null, null);
                fontTab.setCompoundDrawables(null, null, null, selectedDrawable);
                colorTab.setCompoundDrawables(null, null, null, null);
                spacingTab.setCompoundDrawables(null, null, null, null);
                animationTab.setCompoundDrawables(null, null, null, null);
                if (colorView.getVisibility() == VISIBLE) {
                    colorView.setVisibility(GONE);
                }

                if (huaZiView.getVisibility() == VISIBLE){
                    huaZiView.setVisibility(GONE);
                }
                if (animationView.getVisibility() == VISIBLE){
                    animationView.setVisibility(GONE);
                }
                break;
            case 2:
                if (fontGrid.getVisibility() == VISIBLE) {
                    fontGrid.setVisibility(GONE);
                    fontScrollLeft.setVisibility(GONE);
                    fontScrollRight.setVisibility(GONE);
                }
                if (huaZiView.getVisibility() == VISIBLE) {
                    huaZiView.setVisibility(GONE);
                }
                if (animationView.getVisibility() == VISIBLE){
                    animationView.setVisibility(GONE);
                }



                if (colorView.getVisibility() == GONE) {
                    colorView.setVisibility(VISIBLE);


                }
                styleTab.setTextColor(Color.WHITE);
                fontTab.setTextColor(Color.WHITE);
                colorTab.setTextColor(Color.parseColor("#4BFFA9"));
                spacingTab.setTextColor(Color.WHITE);
                animationTab.setTextColor(Color.WHITE);
                styleTab.setCompoundDrawables(null, null, null, null);
                fontTab.setCompoundDrawables(null, null, null, null);
                colorTab.setCompoundDrawables(null, null, null, selectedDrawable);
                spacingTab.setCompoundDrawables(null, null, null, null);
                animationTab.setCompoundDrawables(null, null, null, null);


                break;
            case 3:
                if (fontGrid.getVisibility() == VISIBLE) {
                    fontGrid.setVisibility(GONE);
                    fontScrollLeft.setVisibility(GONE);
                    fontScrollRight.setVisibility(GONE);
                }
                if (colorView.getVisibility() == VISIBLE) {
                    colorView.setVisibility(GONE);
                }

                if (huaZiView.getVisibility() == GONE) {
                    huaZiView.setVisibility(VISIBLE);
                }
                if (animationView.getVisibility() == VISIBLE){
                    animationView.setVisibility(GONE);
                }
                styleTab.setTextColor(Color.WHITE);
                fontTab.setTextColor(Color.WHITE);
                colorTab.setTextColor(Color.WHITE);
                animationTab.setTextColor(Color.WHITE);
                spacingTab.setTextColor(Color.parseColor("#4BFFA9"));
                styleTab.setCompoundDrawables(null, null, null, null);
                fontTab.setCompoundDrawables(null, null, null, null);
                spacingTab.setCompoundDrawables(null, null, null, selectedDrawable);
                colorTab.setCompoundDrawables(null, null, null, null);
                animationTab.setCompoundDrawables(null, null, null, null);

                break;
            case 4:
                animationLayout.setVisibility(GONE);
                AppUtil.settingsStore.putBoolean("addtext_animation_4.11.1",false);
                if (fontGrid.getVisibility() == VISIBLE) {
                    fontGrid.setVisibility(GONE);
                    fontScrollLeft.setVisibility(GONE);
                    fontScrollRight.setVisibility(GONE);
                }
                if (colorView.getVisibility() == VISIBLE) {
                    colorView.setVisibility(GONE);
                }

                if (huaZiView.getVisibility() == VISIBLE){
                    huaZiView.setVisibility(GONE);
                }

                if (animationView.getVisibility() == GONE){
                    animationView.setVisibility(VISIBLE);
                }
                styleTab.setTextColor(Color.WHITE);
                fontTab.setTextColor(Color.WHITE);
                colorTab.setTextColor(Color.WHITE);
                spacingTab.setTextColor(Color.WHITE);
                animationTab.setTextColor(Color.parseColor("#4BFFA9"));
                styleTab.setCompoundDrawables(null, null, null, null);
                fontTab.setCompoundDrawables(null, null, null, null);
                colorTab.setCompoundDrawables(null, null, null, null);
                spacingTab.setCompoundDrawables(null, null, null, null);
                animationTab.setCompoundDrawables(null, null, null, selectedDrawable);


                break;
            default:
                break;
        }
        // For panel 0, the tab colors set above are overwritten by updateTabsEnabled: white, or
        // grey and disabled while the trimmed input is empty.
        if (panelType == 0) {
            updateTabsEnabled(textInput.getText().toString().trim());
        }
    }



    /**
     * Only the font, color, spacing and animation tabs are switched; the style tab stays enabled.
     * Whitespace-only input counts as empty because showPanel passes trimmed text.
     */
    public final void updateTabsEnabled(String trim) {
        if (TextUtils.isEmpty(trim)) {
            fontTab.setEnabled(false);
            colorTab.setEnabled(false);
            spacingTab.setEnabled(false);
            animationTab.setEnabled(false);
            fontTab.setTextColor(Color.parseColor("#808080"));
            colorTab.setTextColor(Color.parseColor("#808080"));
            spacingTab.setTextColor(Color.parseColor("#808080"));
            animationTab.setTextColor(Color.parseColor("#808080"));
        } else {
            fontTab.setEnabled(true);
            colorTab.setEnabled(true);
            spacingTab.setEnabled(true);
            animationTab.setEnabled(true);
            fontTab.setTextColor(Color.WHITE);
            colorTab.setTextColor(Color.WHITE);
            spacingTab.setTextColor(Color.WHITE);
            animationTab.setTextColor(Color.WHITE);
        }
    }

    public final void hideKeyboard() {
        // The keyboard is hidden through the input field's window token; if there is no
        // InputMethodManager, nothing happens.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
        }
    }

    /**
     * Posts a one-entry map with type "refreshFontActivityAdapter" on the default EventBus, for
     * subscribers that take a Map.
     */
    public final void postFontAdapterEvent() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "refreshFontActivityAdapter");
        EventBus.getDefault().post(map);
    }

    /**
     * After showPanel(4), the color view, font grid and huaZiView are hidden again, and the
     * animation tab is made visible if it was gone.
     */
    public final void enterAnimationPanel() {
        hideKeyboard();
        showPanel(4);

        if (colorView.getVisibility() == VISIBLE) {
            colorView.setVisibility(GONE);
        }
        if (fontGrid.getVisibility() == VISIBLE) {
            fontGrid.setVisibility(GONE);
            fontScrollLeft.setVisibility(GONE);
            fontScrollRight.setVisibility(GONE);
        }
        if (huaZiView.getVisibility() == VISIBLE) {
            huaZiView.setVisibility(GONE);
        }
        if (animationTab.getVisibility() == GONE) {
            animationTab.setVisibility(VISIBLE);
        }
    }

    /**
     * Starts a font download only when CloudDownloadManager allows tasks and the item is not
     * already downloading. Otherwise it shows the no-network toast, which is also what a second
     * call shows while a download is still running. The downloading flag is set before the
     * download is queued so the adapter can show progress.
     */
    public final void downloadFont(int position, final FontItem item) {
        if (CloudDownloadManager.taskEnabled && !item.downloading) {
            item.downloading = true;
            fontAdapter.notifyDataSetChanged();
            CloudDownloadManager.init(getContext()).withTaskListener(new DownloadListener() {
                @Override
                public void onComplete(DownloadTask task) {
                    // On completion, only this item stays selected. The saved file becomes the
                    // typeface, and its file base name becomes the stored name.
                    for (FontItem fontItemInner : fontItems) {
                        fontItemInner.selected = false;
                    }
                    item.selected = true;
                    item.downloading = false;
                    Typeface typeface = Typeface.createFromFile(task.getSavePath());
                    TextSticker sticker = addTextView.getCurrentSelSticker();
                    // With no sticker selected, only the font lists are refreshed.
                    if (sticker == null) {
                        fontAdapter.notifyDataSetChanged();
                        postFontAdapterEvent();
                        return;
                    }
                    sticker.textInfo.setTypeFacePath(task.getSavePath());
                    if (typeface != null) {
                        sticker.setTextTypeFace(typeface);
                    }
                    sticker.textInfo.setTypeFaceName(getFileBaseName(task.getSavePath()));
                    refreshStickerSize();
                    fontAdapter.notifyDataSetChanged();
                    postFontAdapterEvent();
                }

                // Cancel and error both clear the downloading flag and refresh the local adapter
                // and the EventBus listeners; error also shows a toast.
                @Override
                public void onCancel() {
                    item.downloading = false;
                    fontAdapter.notifyDataSetChanged();
                    postFontAdapterEvent();
                }

                @Override
                public void onError() {
                    Toast.makeText(AppUtil.appContext, StringRes.download_failed, Toast.LENGTH_SHORT).show();
                    item.downloading = false;
                    fontAdapter.notifyDataSetChanged();
                    postFontAdapterEvent();
                }
            }).queueBannerFont(item.bannerBean, getContext(), true);
        } else {
            Toast.makeText(AppUtil.appContext, R.string.appCloudNoNet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text between the last '/' and the last '.': "/fonts/Roboto.ttf" gives "Roboto",
     * and "Roboto.ttf" with no slash also gives "Roboto". A null path, a path with no dot, or one
     * whose last dot comes before its last slash throws inside and returns "".
     */
    public String getFileBaseName(String path) {
        try {
            String file_path_name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
            return file_path_name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Hides the keyboard and switches to the font panel, then makes sure the color and huaZi views
     * are hidden and the font grid with its scroll arrows is shown.
     */
    public final void showFontPanel() {
        hideKeyboard();
        showPanel(1);

        if (colorView.getVisibility() == VISIBLE) {
            colorView.setVisibility(GONE);
        }
        if (huaZiView.getVisibility() == VISIBLE) {
            huaZiView.setVisibility(GONE);
        }
        if (fontGrid.getVisibility() == GONE) {
            fontGrid.setVisibility(VISIBLE);
            fontScrollLeft.setVisibility(VISIBLE);
            fontScrollRight.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the keyboard, switches to panel 3, hides the color view and font grid, and shows
     * huaZiView.
     */
    public final void showHuaZiPanel() {
        hideKeyboard();
        showPanel(3);

        if (colorView.getVisibility() == VISIBLE) {
            colorView.setVisibility(GONE);
        }
        if (colorView.getVisibility() == VISIBLE) {
            colorView.setVisibility(GONE);
        }
        if (fontGrid.getVisibility() == VISIBLE) {
            fontGrid.setVisibility(GONE);
            fontScrollLeft.setVisibility(GONE);
            fontScrollRight.setVisibility(GONE);
        }
        if (huaZiView.getVisibility() == GONE) {
            huaZiView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the keyboard, switches to panel 2, hides the font grid and huaZiView, and shows the
     * color view.
     */
    public final void showColorPanel() {
        hideKeyboard();
        showPanel(2);

        if (fontGrid.getVisibility() == VISIBLE) {
            fontGrid.setVisibility(GONE);
            fontScrollLeft.setVisibility(GONE);
            fontScrollRight.setVisibility(GONE);
        }
        if (huaZiView.getVisibility() == VISIBLE) {
            huaZiView.setVisibility(GONE);
        }

        if (colorView.getVisibility() == GONE) {
            colorView.setVisibility(VISIBLE);
        }
    }

    public final void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first so that the keyboard opens for the text input.
            textInput.requestFocus();
            imm.showSoftInput(textInput, 0);
        }
    }

    /**
     * After 300 ms on styleTab's queue, opens the keyboard or the panel that matches the
     * AddTextActivity start type; any other type does nothing.
     */
    public void setstarttype(final int startType) {
        styleTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (startType == AddTextActivity.START_TYPE_TEXT) {
                    showKeyboard();
                } else if (startType == AddTextActivity.START_TYPE_FONT) {
                    showFontPanel();
                } else if (startType == AddTextActivity.START_TYPE_COLOR) {
                    showColorPanel();
                } else if (startType == AddTextActivity.START_TYPE_HUAZI) {
                    showHuaZiPanel();
                }else if (startType == AddTextActivity.START_TYPE_ANIMATION){
                    enterAnimationPanel();
                }
            }
        }, 300);
    }

    public int getUserChangeAnimalTime() {
        return userChangeAnimalTime;
    }

    public void setUserChangeAnimalTime(int userChangeAnimalTime) {
        this.userChangeAnimalTime = userChangeAnimalTime;
    }


    /**
     * Reports an "edittextnew" analytics event with operate and info as its two values.
     */
    public void logEvent(String operate, String info) {
        AnalyticsUtil.onEvent("edittextnew", operate, info);
    }
}
