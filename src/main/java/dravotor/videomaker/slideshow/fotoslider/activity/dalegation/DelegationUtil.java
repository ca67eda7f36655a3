/*
 * Static helpers for the slide editor screen. setBottomPanelMode reduces a requested height to one
 * of three modes, then resizes the bottom menu, moves the play background above it and switches
 * which controls show. setViewsVisibility shows or hides the toolbar groups and decides the state
 * of main from the screen size, layoutVisible and pro status. The remaining methods measure the
 * space left for video and open files as File, path or Movie.
 */
package dravotor.videomaker.slideshow.fotoslider.activity.dalegation;

import android.graphics.Movie;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

import ext.system.bar.util.NavigationBarUtil;

import lib.slide.core.base.billing.ProChecker;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;

import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.SliderEditorActivity;

public class DelegationUtil {

    /**
     * Shared static flag that setViewsVisibility reads to choose between VISIBLE and INVISIBLE for
     * main when views are shown.
     */
    public static boolean layoutVisible = false;

    /**
     * Returns the normalized height, which is 274, 174 or 220, as a float.
     */
    public static float setBottomPanelMode(int i, RelativeLayout bottommenu, PlayBtBgView playBg, PlayBtBgView playBtView,
                                           SliderEditorActivity sliderEditorActivity) {

        // 274 stays as it is, 170 becomes 174, any other height falls back to 220
        if (i != 274 && i != 170) {
            i = 220;
        } else if (i == 170) {
            i = 174;
        }

        RelativeLayout.LayoutParams lpb = (RelativeLayout.LayoutParams) bottommenu.getLayoutParams();
        // The height in pixels is pixelDensity times the mode. For example, a request of 170
        // becomes 174, and the height is 174 × density.
        lpb.height = (int) (AppUtil.pixelDensity * i);
        bottommenu.setLayoutParams(lpb);


        RelativeLayout.LayoutParams lpt = (RelativeLayout.LayoutParams) playBg.getLayoutParams();
        // The bottom margin is 20 dp more than the menu height, for example 240 dp in the 220
        // mode.
        lpt.setMargins(0, 0, 0, AppUtil.dpToPx(i + 20));
        playBg.setLayoutParams(lpt);


        // The 274 and 220 modes show the play button and timeline and hide the play background and
        // history. The 174 mode only shows history and leaves the other views as they were.
        switch (i) {
            case 274:
            case 220:
                playBg.setVisibility(View.GONE);
                playBtView.setVisibility(View.VISIBLE);
                sliderEditorActivity.findViewById(R.id.hisll).setVisibility(View.GONE);
                sliderEditorActivity.findViewById(R.id.timell).setVisibility(View.VISIBLE);
                break;
            case 174:
                sliderEditorActivity.findViewById(R.id.hisll).setVisibility(View.VISIBLE);
                break;
            default:
                playBtView.setVisibility(View.GONE);
                playBg.setVisibility(View.VISIBLE);
                sliderEditorActivity.findViewById(R.id.hisll).setVisibility(View.GONE);
                sliderEditorActivity.findViewById(R.id.timell).setVisibility(View.GONE);
                break;
        }

        return i;
    }

    public static void setViewsVisibility(int visibility, View countrl, View ffll, View undoredll, View soundll, View hisll, FrameLayout main) {
        countrl.setVisibility(visibility);
        ffll.setVisibility(visibility);
        undoredll.setVisibility(visibility);
        soundll.setVisibility(visibility);
        // History becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
        hisll.setVisibility(visibility == View.GONE ? View.INVISIBLE : View.VISIBLE);
        // On small screens, main keeps its current state unless the pro check below hides it.
        if (!AppUtil.isSmallScreen()) {
            if (visibility == View.GONE) {
                main.setVisibility(View.GONE);
            } else {
                if (layoutVisible) {
                    main.setVisibility(View.VISIBLE);
                } else {
                    main.setVisibility(View.INVISIBLE);
                }
            }
        }
        // The pro check runs last, so pro users always get main GONE, whatever the branches above
        // set.
        boolean isPro = ProChecker.isPro(AppUtil.appContext);
        if (isPro) {
            main.setVisibility(View.GONE);
        }
    }

    public static int getAvailableVideoHeight(SliderEditorActivity sliderEditorActivity) {
        // The height left is the container height minus the control bar and bottom menu. For
        // example, 1000 − 100 − 500 gives 400. The navigation bar height is then subtracted only
        // when more than 10 px remain.
        int availabelH = sliderEditorActivity.video_container.getHeight() - sliderEditorActivity.countrl.getHeight() - sliderEditorActivity.bottommenu.getHeight();
        boolean h = NavigationBarUtil.hasNavigationBar(sliderEditorActivity);
        if (h && availabelH > 10) {
            availabelH -= NavigationBarUtil.getNavigationBarHeight();
        }
        return availabelH;
    }

    /**
     * Returns null when the string is not a valid URI or is not an absolute file: URI, because URI
     * and File throw and the exception is caught.
     */
    public static File uriToFile(String fileUri) {
        File file = null;
        try {
            file = new File(new URI(fileUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    public static String buildFilePath(String filename) {
        // Plain concatenation with no separator added, so rootDir and filename must already carry
        // their slashes.
        return AppUtil.sdcardPath + BitmapFileCache.rootDir + filename;
    }

    /**
     * Returns null when the file cannot be opened or read. The stream is closed in finally even if
     * decoding throws.
     */
    public static Movie decodeMovie(String filePath) {
        Movie movie = null;
        try {
            File f = new File(filePath);
            FileInputStream is = new FileInputStream(f);
            try {
                movie = Movie.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return movie;
    }
}
