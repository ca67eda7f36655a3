package jalverix.photomusic.slideshow.basecontent.View.adjustprogress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import java.util.ArrayList;

import app.res.DimenRes;
import app.res.StringRes;
import jalverix.photomusic.slideshow.basecontent.View.adjustprogress.BaseProgressBar;
import app.core.timeline.AnimatedSegment;
import app.core.timeline.TimelineItem;
import app.core.timeline.TimelineClip;
import app.core.timeline.VideoClip;
import app.core.timeline.WaveformClip;
import app.transition.model.TransitionCatalog;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.music.label.MusicLabel;
import jalverix.photomusic.slideshow.baselibs.videoinfo.StickerKeyFrameInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;

public class AdjustProgressBar extends BaseProgressBar {

    //Colors
    public final int accentColor = Color.parseColor("#ffa653ee");
    public final int orangeColor = Color.parseColor("#ffF69811");
    public final int orangeRedColor = Color.parseColor("#ffEB652B");
    public final int whiteAlphaColor = Color.parseColor("#aaffffff");
    public final int greyColor = Color.parseColor("#ff757575");
    public final int darkBlueColor = Color.parseColor("#081926");
    public final int backgroundColor = Color.parseColor("#6B000000");
    public final int yellowColor = Color.parseColor("#ffE2D952");
    public final int blueColor = Color.parseColor("#5CA8D4");
    public final int blackColor2 = Color.parseColor("#ff141414");
    public final int    cyanColor2 = Color.parseColor("#ffA2FFFA");

    public StickerKeyFrameInfo mSelectedKeyFrame;

    public Paint linePaint;
    public Paint backgroundPaint;
    public Paint mPaint2;
    public MotionEvent lastMotionEvent;
    public boolean mFromGesture;
    public VelocityTracker mVelocityTracker;
    public ArrayList<TimelineClip> picItems = new ArrayList<>();

    public Drawable mIconLeftHandle;
    public Drawable mIconTrackEnd;
    public Drawable mIconRightHandle;
    public Drawable mIconTrackStart;
    public Drawable mBottomIcon;

    public float animOffset, scrollX;
    public int rowHeight;
    public int contentHeight;
    public int cornerRadius;
    public int minItemWidth;
    public int textPadding;
    public int drawCount;

    public TimelineClip selTranPicItem;

    public VideoClip selPipItem;

    public TextPaint mPaint3;

    public Paint defaultPaint = new Paint();
    public final float textSize = AppUtil.dpToPx(12);
    public long downTime2 = 0;
    public final float[] lastDistance = new float[]{-1, -1};
    public float textHeight = -1;
    public int maxRowIndex = 1;
    public int mode = -1;
    public boolean hasSelectedItem = false;
    public int selectedId = -1;
    public boolean mIsScroll = false;
    public int currSelItemIndex = 0;
    public boolean autoScroll = true;

    /**
     * Draws sticker and text bars in rows. It then draws the held item on top and the selected
     * sticker's key frames, and moves animOffset down past the sticker rows.
     */
    public final void drawStickerBars(Canvas canvas) {
        // Cleared on every draw so a key frame from an earlier frame does not stay selected.
        mSelectedKeyFrame = null;
        if (stickerItems != null && stickerItems.size() > 0) {
            AnimatedSegment selTextItem = null;
            Rect rectIcon3 = new Rect();
            for (AnimatedSegment textItem : stickerItems) {
                if (hasSelectedItem && textItem.getId() == selectedId) {
                    selTextItem = textItem;
                    selStickerItem = textItem;
                } else {
                    setSuperBaseRect(textItem);

                    // maxRowIndex is updated before the off-screen check, so rows whose bars are
                    // all off screen still reserve height. In this method it can only grow, and it
                    // starts at 1.
                    maxRowIndex = Math.max(textItem.getRowIndex(), maxRowIndex);
                    textItem.getRect().offset(scrollX, animOffset + rowHeight * textItem.getRowIndex());
                    // Skip bars wholly past the right edge, or more than contentHeight left of the
                    // screen.
                    if (textItem.getRect().left > canvas.getWidth()
                            || textItem.getRect().right < -contentHeight) {
                        continue;
                    }
                    if (textItem.isText()) {
                        backgroundPaint.setColor(orangeRedColor);
                    } else {
                        backgroundPaint.setColor(orangeColor);
                    }
                    // Inset 1dp on each side so adjacent bars show a gap. The inset rect is also
                    // what drawAnimationMarkers gets.
                    textItem.getRect().left += AppUtil.dpToPx(1);
                    textItem.getRect().right -= AppUtil.dpToPx(1);
                    canvas.drawRoundRect(textItem.getRect(), cornerRadius, cornerRadius, backgroundPaint);
                    if (textItem.isText()) {
                        String text = textItem.getStickerInfo().getTextInfoBean().getNormalText();
                        if (text == null) {
                            text = "";
                        }
                        textPaint.setTextSize(AppUtil.dpToPx(10));
                        // textHeight is the shift from a bar's vertical centre to the text
                        // baseline, (-top - bottom) / 2; with top = -12 and bottom = 3 it is 4.5.
                        // It is worked out once, at 10dp, and then reused, so the text size set
                        // just above must stay at 10dp.
                        if (textHeight == -1) {
                            Paint.FontMetrics fm = textPaint.getFontMetrics();
                            textHeight = -fm.top / 2 - fm.bottom / 2;
                        }
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        float startTextX = textItem.getRect().left + textPadding;
                        float text_y = textItem.getRect().centerY() + textHeight;
                        float iconWidth = 0;
                        if (!TextUtils.isEmpty(textItem.getStickerInfo().getSpeechPath())) {
                            rectIcon3.left = (int) (textItem.getRect().left) + textPadding;
                            // The speech icon is 1.5 * drawCount wide and about 1.33 * drawCount
                            // tall. The text is then shifted by 2 * drawCount; with drawCount 12
                            // that is an 18x16 icon and a 24 px shift.
                            rectIcon3.right = (int) (rectIcon3.left + drawCount * 1.5f);
                            rectIcon3.top = (int) (textItem.getRect().centerY() - drawCount / 1.5f);
                            rectIcon3.bottom = (int) (textItem.getRect().centerY() + drawCount / 1.5f);
                            mIconRightHandle.setBounds(rectIcon3);
                            mIconRightHandle.draw(canvas);
                            iconWidth = drawCount * 2;
                        }
                        float text_width = textPaint.measureText(text);
                        if (textPaint.measureText(text) > textItem.getRect().width() - textPadding - iconWidth) {
                            text = fitText(text, textItem.getRect().width() - textPadding - iconWidth);
                        }
                        if (text_width + textPadding > textItem.getRect().width()) {
                            // out of width
                        } else {
                            // When the full text fits in the bar, keep it on screen. If the bar
                            // starts off the left edge, pin the text at textPadding. If the bar's
                            // right end is close to the left edge, align the text to that end.
                            if (textItem.getRect().left < 0
                                    && textItem.getRect().right >= text_width + 2 * textPadding) {
                                startTextX = textPadding;

                            } else if (textItem.getRect().right < text_width + 2 * textPadding) {
                                startTextX = textItem.getRect().right - (text_width + textPadding);
                            }
                        }
                        canvas.drawText(text, startTextX + iconWidth, text_y, textPaint);
                        // Set the size back to 8dp, the size the time ruler also uses.
                        textPaint.setTextSize(AppUtil.dpToPx(8));
                    } else {
                        if (textItem.getRect().width() > drawCount * 2) {
                            rectIcon3.left = (int) (textItem.getRect().left) + textPadding;
                            rectIcon3.right = rectIcon3.left + drawCount * 2;
                            rectIcon3.top = (int) (textItem.getRect().centerY()) - drawCount;
                            rectIcon3.bottom = (int) (textItem.getRect().centerY()) + drawCount;

                            // keep the icon inside the visible part of the bar
                            if (rectIcon3.left < textPadding && textItem.getRect().right >= drawCount * 2 + 2 * textPadding) {
                                rectIcon3.left = 0 + textPadding;
                                rectIcon3.right = 0 + drawCount * 2 + textPadding;
                            } else if (textItem.getRect().right < drawCount * 2 + 2 * textPadding) {
                                rectIcon3.left = (int) (textItem.getRect().right - (drawCount * 2 + textPadding));
                                rectIcon3.right = rectIcon3.left + drawCount * 2;
                            }
                            try {
                                // Fit the square icon box to the bitmap's aspect ratio by
                                // shrinking its shorter side. A 200x100 bitmap with drawCount 12
                                // gives tempDis 0.5, so top and bottom move in by 6 and the box
                                // becomes 24x12. Any exception here, such as a missing icon, is
                                // caught so the other bars still draw.
                                if (textItem.getIconDrawable().getBitmap().getWidth() > textItem.getIconDrawable().getBitmap().getHeight()) {
                                    float tempDis = 1 - (float) textItem.getIconDrawable().getBitmap().getHeight() / textItem.getIconDrawable().getBitmap().getWidth();
                                    rectIcon3.top = (int) (rectIcon3.top + tempDis * drawCount);
                                    rectIcon3.bottom = (int) (rectIcon3.bottom - tempDis * drawCount);
                                } else if (textItem.getIconDrawable().getBitmap().getWidth() < textItem.getIconDrawable().getBitmap().getHeight()) {
                                    float tempDis = 1 - (float) textItem.getIconDrawable().getBitmap().getWidth() / textItem.getIconDrawable().getBitmap().getHeight();
                                    rectIcon3.left = (int) (rectIcon3.left + tempDis * drawCount);
                                    rectIcon3.right = (int) (rectIcon3.right - tempDis * drawCount);
                                }
                                textItem.getIconDrawable().setBounds(rectIcon3);
                                textItem.getIconDrawable().draw(canvas);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Animation markers are not drawn while mode is 105 or 106.
                    if (mode != 105 && mode != 106)
                        drawAnimationMarkers(textItem, canvas);
                }
            }
            if (selTextItem != null) {
                setSuperBaseRect(selTextItem);

                maxRowIndex = Math.max(selTextItem.getRowIndex(), maxRowIndex);
                selTextItem.getRect().offset(scrollX, animOffset + rowHeight * selTextItem.getRowIndex());
                if (selTextItem.isText()) {
                    backgroundPaint.setColor(orangeRedColor);
                } else {
                    backgroundPaint.setColor(orangeColor);
                }
                // The held item is drawn last, at alpha 150, so it sits over the others. Both
                // paint alphas are set back to 255 afterwards because the paint and drawable are
                // shared.
                backgroundPaint.setAlpha(150);
                canvas.drawRoundRect(selTextItem.getRect(), cornerRadius, cornerRadius, backgroundPaint);
                backgroundPaint.setAlpha(255);
                if (selTextItem.isText()) {
                    String text = selTextItem.getStickerInfo().getShowtext();
                    textPaint.setTextSize(AppUtil.dpToPx(10));
                    Paint.FontMetrics fm = textPaint.getFontMetrics();
                    float text_y = -fm.top / 2 - fm.bottom / 2;
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    float text_width = textPaint.measureText(text);
                    if (text_width > selTextItem.getRect().width() - textPadding) {
                        // Cut the text in proportion to the space left. With width 100, padding
                        // 10, a measured width of 180 and 20 characters, 10 characters are kept.
                        int count = (int) (text.length() * ((selTextItem.getRect().width() - textPadding) / text_width));
                        text = text.substring(0, count);
                    }
                    canvas.drawText(text, selTextItem.getRect().left + textPadding, selTextItem.getRect().centerY() + text_y, textPaint);
                    textPaint.setTextSize(AppUtil.dpToPx(8));
                } else {
                    if (selTextItem.getRect().width() > drawCount * 2) {
                        rectIcon3.left = (int) (selTextItem.getRect().left) + textPadding;
                        rectIcon3.right = rectIcon3.left + drawCount * 2;
                        rectIcon3.top = (int) (selTextItem.getRect().centerY()) - drawCount;
                        rectIcon3.bottom = (int) (selTextItem.getRect().centerY()) + drawCount;
                        if (selTextItem.getIconDrawable().getBitmap().getWidth() > selTextItem.getIconDrawable().getBitmap().getHeight()) {
                            float tempDis = 1 - (float) selTextItem.getIconDrawable().getBitmap().getHeight() / selTextItem.getIconDrawable().getBitmap().getWidth();
                            rectIcon3.top = (int) (rectIcon3.top + tempDis * drawCount);
                            rectIcon3.bottom = (int) (rectIcon3.bottom - tempDis * drawCount);
                        } else if (selTextItem.getIconDrawable().getBitmap().getWidth() < selTextItem.getIconDrawable().getBitmap().getHeight()) {
                            float tempDis = 1 - (float) selTextItem.getIconDrawable().getBitmap().getWidth() / selTextItem.getIconDrawable().getBitmap().getHeight();
                            rectIcon3.left = (int) (rectIcon3.left + tempDis * drawCount);
                            rectIcon3.right = (int) (rectIcon3.right - tempDis * drawCount);
                        }
                        selTextItem.getIconDrawable().setAlpha(150);
                        selTextItem.getIconDrawable().setBounds(rectIcon3);
                        selTextItem.getIconDrawable().draw(canvas);
                        selTextItem.getIconDrawable().setAlpha(255);
                    }
                }
            }
            // Following tracks start below every sticker row, counting row 0.
            animOffset += (maxRowIndex + 1) * rowHeight;
            // Only when nothing is held does the selected sticker get its clip frame and key-frame
            // markers.
            if (!hasSelectedItem && selStickerItem != null) {
                drawClipItem(selStickerItem, canvas);
                if (selStickerItem.getStickerInfo().getKeyFrameInfos() != null && selStickerItem.getStickerInfo().getKeyFrameInfos().size() > 0) {
                    mSelectedKeyFrame = null;
                    canvas.save();
                    canvas.clipRect(selStickerItem.getRect());
                    float y = selStickerItem.getRect().centerY();
                    for (StickerKeyFrameInfo info : selStickerItem.getStickerInfo().getKeyFrameInfos()) {
                        // Converts the key frame's time into a position on the bar. A key frame
                        // 2500 ms after the sticker's start with scalePx 100 lands 250 px right of
                        // the bar's left edge.
                        float x = selStickerItem.getRect().left + (info.getStartTime() - selStickerItem.getStartTime()) / 1000.0f * TimelineClip.scalePx;
                        if (x > canvas.getWidth() + textSize || x < -textSize) {
                            continue;
                        }
                        // This stops at the first key frame past the sticker's stop time. The key
                        // frames must be kept in start-time order.
                        if (info.getStartTime() > selStickerItem.getStopTime()) {
                            break;
                        }
                        rectIcon3.left = (int) (x - textSize);
                        rectIcon3.right = (int) (x + textSize);
                        rectIcon3.top = (int) (y - textSize);
                        rectIcon3.bottom = (int) (y + textSize);
                        // Only the first key frame within textSize - 1 of the canvas centre is
                        // drawn with mBottomIcon and becomes mSelectedKeyFrame.
                        if (mSelectedKeyFrame == null
                                && Math.abs(x - canvas.getWidth() / 2) < textSize - 1) {
                            mBottomIcon.setBounds(rectIcon3);
                            mBottomIcon.draw(canvas);
                            mSelectedKeyFrame = info;
                        } else {
                            mIconTrackStart.setBounds(rectIcon3);
                            mIconTrackStart.draw(canvas);
                        }
                    }
                    canvas.restore();
                }
            }
        }
    }

    public final void drawTimeRuler(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(AppUtil.dpToPx(8));

        int timeStep = getTimeStep(40);

        // The loop counter i counts 25 ms units. scale is scalePx / 40, the pixels for one unit,
        // because 40 units make one second.
        double reach = Math.ceil(AppUtil.retryCount / 25) + 1;
        ArrayList<Float> stampX = new ArrayList<>();
        float space = AppUtil.dpToPx(18);
        float textHeight = AppUtil.dpToPx(12);
        float scale = TimelineClip.scalePx / 40;
        float currWidth = canvas.getWidth() + space;
        for (int i = 0; i <= reach; i += timeStep) {
            float f = scrollX + i * scale;
            if (f < -space) {
                continue;
            }
            if (f > currWidth) {
                break;
            }
            // Only every other step gets a label. A dot is drawn at every step.
            if (((int) (i / timeStep) % 2 == 0)) {
                int time = i * 25;
                // Whole seconds are printed as a duration; anything else is printed as a frame
                // count of tenths times 3. 500 ms gives "15f", and 250 ms gives "6f" because of
                // integer division.
                String str = time % 1000 == 0 ? AppUtil.formatDuration(time) : (time % 1000) / 100 * 3 + "f";
                textPaint.setColor(whiteAlphaColor);
                canvas.drawText(str, f, textHeight, textPaint);
                stampX.add(f);
            }
            textPaint.setColor(greyColor);
            canvas.drawCircle(f, space, AppUtil.pixelDensity, textPaint);
        }
        textPaint.setColor(Color.WHITE);
    }

    /**
     * @return the y position below the drawn track
     */
    public final int drawMusicLabels(int position, int timelineColor, ArrayList<? extends TimelineItem> items, Canvas canvas) {
        //draw track lines
        if (AppUtil.isNotEmpty(items)) {
            // This shifts the shared TimelineClip.topMargin as well as the local position, and
            // only when items is non-empty.
            TimelineClip.topMargin += AppUtil.dpToPx(4);
            position += AppUtil.dpToPx(4);
            linePaint.setColor(timelineColor);
            for (int i = 0; i < items.size(); i++) {
                TimelineItem item = items.get(i);
                float dx1 = msToPx(item.getStartTime()) + scrollX;
                float dx2;
                dx2 = item.getStopTime();
                // Items with no length are not drawn. Shorter items are stretched to minItemWidth
                // so they stay visible.
                if (item.getStartTime() == item.getStopTime()) {
                    continue;
                }
                dx2 = msToPx(dx2) + scrollX;

                if (dx2 - dx1 < minItemWidth) {
                    dx2 = dx1 + minItemWidth;
                }
                canvas.drawLine(dx1, position, dx2, position, linePaint);
            }

            //draw music label
            if (items.get(0) instanceof WaveformClip) {
                float cuTime = -1;
                // cuTime is the timeline time of the selected item's start or its stop. The mode
                // picks which one. It stays -1 when nothing matching is selected.
                if (selectType == 3 || selectType == 4 || selectType == 2 || selectType == 5) {
                    if (selectType == 3 && selAudioItem != null) {
                        if (mode == 107) {
                            cuTime = selAudioItem.getStartTime();
                        } else {
                            cuTime = selAudioItem.getStopTime();
                        }
                    } else if (selectType == 4 && selRecordItem != null) {
                        if (mode == 109) {
                            cuTime = selRecordItem.getStartTime();
                        } else {
                            cuTime = selRecordItem.getStopTime();
                        }
                    } else if (selectType == 2 && selStickerItem != null) {
                        if (mode == 105) {
                            cuTime = selStickerItem.getStartTime();
                        } else {
                            cuTime = selStickerItem.getStopTime();
                        }
                    } else if (selectType == 5 && selPipItem != null) {
                        if (mode == 111) {
                            cuTime = selPipItem.getStartTime();
                        } else {
                            cuTime = selPipItem.getStopTime();
                        }
                    }
                }
                for (TimelineItem item : items) {
                    WaveformClip ma = (WaveformClip) item;
                    if (ma.getMusicInfo() == null || ma.getMusicInfo().getLabels() == null
                            || ma.getMusicInfo().getLabels().size() <= 0) {
                        continue;
                    }
                    int startAudio = ma.getMusicInfo().getStarttime();
                    // This is the used span of the audio, in audio time. With starttime 2000,
                    // stoptime 9000 and videotime 5000 it covers 2000 to 6000.
                    int endAudio = startAudio + ma.getMusicInfo().getStoptime() - ma.getMusicInfo().getVideotime();

                    float textPadding = getContext().getResources().getDimension(DimenRes.labelRadius);
                    float destinationBetween = getContext().getResources().getDimension(DimenRes.labelSpacing);
                    for (MusicLabel label : ma.getMusicInfo().getLabels()) {
                        if (label.isInAudioRange(startAudio, endAudio)) {
                            float s = label.getTimePointInAudio().intValue() - ma.getMusicInfo().getStarttime();
                            float dx = (s / 1000.0f) * TimelineClip.scalePx;
                            int startXEffect = (int) (scrollX + msToPx(item.getStartTime()));
                            // the label at the current time is drawn larger
                            if (Math.abs(s + ma.getMusicInfo().getVideotime() - cuTime) < 50) {
                                label.drawNormal(canvas, startXEffect + dx, position,
                                        2 * (3 * destinationBetween) + textPadding);
                                label.drawHighlight(canvas, startXEffect + dx, position,
                                        3 * destinationBetween + textPadding);
                            } else {
                                label.drawNormal(canvas, startXEffect + dx, position,
                                        3 * destinationBetween + textPadding);
                                label.drawHighlight(canvas, startXEffect + dx, position,
                                        textPadding + destinationBetween);
                            }
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * Draw Transition
     */
    public final void drawTransitions(Canvas canvas) {
        // A transition sits between clip i and clip i + 1, so at least two clips are needed and
        // the last clip has none.
        if (picItems == null || picItems.size() <= 1) {
            return;
        }
        for (int i = 0; i < picItems.size() - 1; i++) {
            TimelineClip item = picItems.get(i);
            item.updateRect();
            Rect rect = item.getHitRect();
            if (rect.right < 0) continue;
            // Clips are taken to be in left-to-right order, so the first clip past the right edge
            // ends the loop.
            if (rect.left > canvas.getWidth()) return;

            Drawable drawable;
            if (item.getViData().getTransitions() == -1) {
                drawable = TransitionCatalog.getDrawableById(-1);
            } else {
                drawable = TransitionCatalog.getDrawableById(item.getViData().getTranid());
            }
            if (drawable != null) {
                int space = AppUtil.dpToPx(2);
                // Below zoom 0.7 the icon is inset in proportion to the zoom. Rect fields are
                // ints, so small insets truncate to zero: 4 px * 0.2 adds 0.8, which is dropped.
                if (AppUtil.defaultZoom < 0.7f) {
                    rect.left += space * (0.7f - AppUtil.defaultZoom);
                    rect.right -= space * (0.7f - AppUtil.defaultZoom);
                    rect.top += space * (0.7f - AppUtil.defaultZoom);
                    rect.bottom -= space * (0.7f - AppUtil.defaultZoom);
                }
                drawable.setBounds(rect);
                drawable.draw(canvas);
                // The listener is told about the first transition only when nothing is scrolling
                // and its centre lies in the middle half of the canvas.
                if (i == 0 && !autoScroll && !mIsScroll) {
                    int tranCenterX = drawable.getBounds().centerX();
                    if (progressListener != null && tranCenterX > canvas.getWidth() / 4 && tranCenterX < (canvas.getWidth() / 4 * 3)) {
                        progressListener.showtran(drawable.getBounds().centerX(), drawable.getBounds().top);
                    }
                }
            }
            if (i == 0 && isGuideHidden()) {
                drawIcon(canvas, rect, 16, 12, 0);
                drawHintText(canvas, StringRes.transitionGuide, 12);
            }
        }
    }

    public ViData getViDataAt(int startTime) {
        if (picItems == null || picItems.size() == 0)
            return null;
        // Times under 100 map to the first clip. Otherwise the first clip whose start and stop
        // include the time wins, so at a shared boundary the earlier clip is returned. Returns
        // null when no clip matches.
        if (startTime < 100) {
            return picItems.get(0).getViData();
        }

        for (TimelineClip clip : picItems) {
            if (clip.getStartTime() <= startTime && clip.getStopTime() >= startTime) {
                return clip.getViData();
            }
        }
        return null;
    }

    /**
     * Returns the ruler step in 25 ms units. At zoom 1 it returns 40, a 1 s step. At zoom 0.8 it
     * returns 80, and at 0.5 it returns 40 * 2 * 2 = 160. Above zoom 2 it returns a fixed 20, 10,
     * 4 or 2. From 1 up to 2 it returns the input unchanged.
     */
    public int getTimeStep(int timeStep) {
        float scrollGridStep = timeStep;

        if (AppUtil.defaultZoom < 1) {
            if (AppUtil.defaultZoom < 0.75) {
                if (AppUtil.defaultZoom > 0.6) {
                    scrollGridStep *= 1.5f;
                } else if (AppUtil.defaultZoom > 0.45) {
                    scrollGridStep *= 2.f;
                } else if (AppUtil.defaultZoom > 0.275) {
                    scrollGridStep *= 3.f;
                } else if (AppUtil.defaultZoom > 0.175) {
                    scrollGridStep *= 4.f;
                } else {
                    scrollGridStep *= 6.f;
                }
            }
            scrollGridStep *= 2;
        } else {
            if (AppUtil.defaultZoom > 16) {
                scrollGridStep = 2;
            } else if (AppUtil.defaultZoom > 8) {
                scrollGridStep = 4;
            } else if (AppUtil.defaultZoom > 4) {
                scrollGridStep = 10;
            } else if (AppUtil.defaultZoom > 2) {
                scrollGridStep = 20;
            }
        }
        return (int) scrollGridStep;
    }

}
