package dravotor.videomaker.slideshow.fotoslider.activity;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.velvovan.yjvideolib.yjvideolib;
import java.util.ArrayList;
import java.util.List;
import app.log.DebugLog;
import app.menu.adapter.MenuAdapter;
import app.menu.adapter.MenuItem;
import app.bitmapcache.AppUtil;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.ViewHelper;
import app.ui.tab.TabSelectListener;
import app.ad.BaseActivity;
import app.ui.preview.PreviewPagerView;
import app.editor.menu.BottomMenuBar;
import ui.editor.toolbar.BgPanelView;
import ui.editor.toolbar.RatioPickerView;
import app.core.base.lib.sticker.model.BaseSticker;
import shared.editor.lib.base.sticker.core.StickerInfo;
import shared.editor.lib.base.font.TypefaceManager;
import shared.editor.lib.base.font.TypefaceStore;
import shared.editor.lib.base.resource.ResourceBean;
import textkit.core.widget.input.KeyboardHeightProvider;
import textkit.app.ui.text.adapter.TextFontAdapter;
import textkit.app.ui.text.bean.TextTypeFaceBean;

import jalverix.photomusic.slideshow.basecontent.View.CanTouchView;
import jalverix.photomusic.slideshow.basecontent.View.ShowCenterLineView;
import jalverix.photomusic.slideshow.basecontent.View.watermark.WaterMarkImageView;
import jalverix.photomusic.slideshow.baselibs.guide.GuideView;
import jalverix.photomusic.slideshow.baselibs.sticker.View.MyStickerCanvasView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.TextInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViData;
import jalverix.photomusic.slideshow.baselibs.view.PlayBtView;
import jalverix.photomusic.slideshow.baselibs.view.SeekBarView;
import jalverix.photomusic.slideshow.fotoSlider_content.View.PlayBtBgView;
import jalverix.photomusic.slideshow.fotoSlider_content.adjust.SliderAdjustProgressBar;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.BgDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.EffectDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.FramerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.HistoryDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.MusicDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.SaveDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ScaleDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.StickerDelegation;
import dravotor.videomaker.slideshow.fotoslider.activity.dalegation.ThemeDelegation;

/**
 * Editor screen for a slideshow. Each feature area lives in a delegation object, and initListener
 * wires every view, so all view fields must be assigned before it runs.
 */
public class SliderEditorActivity extends BaseActivity {
    public static ArrayList<SliderEditorActivity> list = new ArrayList<>();

    public View watermark;
    public RelativeLayout bottom_second_menu;

    public BottomMenuBar addStickerView;//贴纸，动图，文字总布局
    public ShowCenterLineView showline;//辅助线
    public MyStickerCanvasView surfaceView;//贴纸view
    public CanTouchView rootview;

    public TextView addtext_text;//贴纸文字键
    public TextView addtext_keyboard;//键盘按钮

    public View addtext_ok;
    public View addtext_clear;
    public EditText slice_edit;
    public ListView addtext_grid;
    public TextFontAdapter textFontAdapter;
    public List<TextTypeFaceBean> textTypFaceBeanList;
    public View btn_tutorial;

    private ImageView showclosebt;
    private PlayBtView showplaybt;
    public MenuAdapter adapter;
    private RecyclerView myrec;


    public PreviewPagerView editBgAndScaleView;
    public RatioPickerView editSliderPicScaleView;
    private GuideView guideView;
    public View mask;
    public KeyboardHeightProvider heightProvider;

    //百分比调整
    public SliderAdjustProgressBar myadjustbar;

    //拖动时间
    public SeekBar.OnSeekBarChangeListener skchange;
    public RelativeLayout countrl;

    public boolean textureready;
    public TextureView texture;
    /**
     * True only while the user is dragging the time seek bar. Set and cleared by skchange.
     */
    public boolean starttouch;


    /**
     * Size of the render target used by yjvideolib.setPhotoPosition. View coordinates are
     * multiplied by openglsizeuse divided by a view size before they are passed on.
     */
    public float openglsizeuse;
    public BaseSticker.MoveListener picmove;

    private View back;
    private View save;
    private PlayBtView playbt;
    private PlayBtBgView playbt2;
    private View show;

    public ThemeDelegation mThemeDelegation;
    public ScaleDelegation mScaleDelegation;
    public BgDelegation mBgDelegation;
    public MusicDelegation mMusicDelegation;
    public SeekBarView music_volume_seekbar;
    public StickerDelegation mStickerDelegation;
    public SaveDelegation mSaveDelegation;
    public HistoryDelegation mHistoryDelegation;
    public EffectDelegation mEffectDelegation;
    public FramerDelegation mFramerDelegation;
    public BgPanelView bcview;
    public WaterMarkImageView watermarkshow;

    /**
     * Builds the ratio and background panel on the first call and reuses it afterwards. Later
     * calls only reveal it and pick the tab from showScale.
     */
    private void initBgAndScaleView(boolean showScale) {
        changeBottomHeight(190);
        // mScaleDelegation must already exist here, so initDelegation has to run before the first
        // call.
        if (editBgAndScaleView == null) {
            editBgAndScaleView = new PreviewPagerView(this);
            editBgAndScaleView.getBg_suretv().setOnClickListener(v -> {
                hideBgAndScaleView(v);
            });
            editBgAndScaleView.getBg_close().setOnClickListener(v -> {
                hideEditBgAndScaleView(v);
            });
            editBgAndScaleView.getBg_top_tab().setOnTabSelectListener(new TabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    DebugLog.log("!!!!!!!!!");
                    // Tab position 0 opens the scale view and any other position opens the
                    // background view. The page listener below uses the same mapping, so tapping a
                    // tab and swiping agree.
                    if (position == 0) {
                        showscaleview();
                    } else {
                        showbg();
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            editBgAndScaleView.getBg_pager().c(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (position == 0) {
                        showscaleview();
                    } else {
                        showbg();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });

            ViewHelper.setupView(editBgAndScaleView);
            // addView throws if the child already has a parent, so the panel is added only when it
            // has none.
            if (editBgAndScaleView.getParent() == null) {
                bottom_second_menu.addView(editBgAndScaleView);
            }
            editSliderPicScaleView = editBgAndScaleView.getEditPicScaleView();
            mScaleDelegation.initScaleControls(editSliderPicScaleView, this);
        }

        // The slide-in animation runs only when the panel was hidden, so repeated calls do not
        // replay it.
        if (editBgAndScaleView.getVisibility() == View.GONE) {
            AnimHelper.animateIn(bcview);
            editBgAndScaleView.setVisibility(View.VISIBLE);
        }
        if (showScale) {
            editBgAndScaleView.getBg_top_tab().setCurrentTab(1);
        } else {
            editBgAndScaleView.getBg_top_tab().setCurrentTab(0);
        }
    }

    /**
     * initBottomMenuData creates the adapter, so it must run before setAdapter and
     * setClickListener.
     */
    private void initBottomMenu() {
        boolean has = AppUtil.hasPermissionGranted(this, "com.example.companionapp");
        initBottomMenuData(has);
        myrec = (RecyclerView) findViewById(R.id.myrec);
        AppUtil.setupLinearLayout(myrec, true, false);
        myrec.setAdapter(adapter);
        adapter.setClickListener((id, view) -> onBottomMenuItem(id, view));
    }

    private void initBottomMenuData(boolean has) {
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.img_theme, R.string.theme_slider, 10));
        menuItems.add(new MenuItem(R.drawable.img_ratio, R.string.ratio, 0));
        menuItems.add(new MenuItem(R.drawable.musicimg, R.string.edit_music, 2));
        menuItems.add(new MenuItem(R.drawable.imgeffect, R.string.edit_effect, 3));
        menuItems.add(new MenuItem(R.drawable.imggiphy, R.string.edit_giphy, 8));
        menuItems.add(new MenuItem(R.drawable.imgtext, R.string.edit_text, 5));
        adapter = new MenuAdapter(menuItems);
    }

    /**
     * Requires addtext_grid to be assigned. The adapter is created and attached only on the first
     * call.
     */
    private void initData() {
        textTypFaceBeanList = new ArrayList<>();

        List<Typeface> tfList = TypefaceStore.getTfList();

        // This first entry has no typeface, so font i from the store ends up at list position i +
        // 1.
        textTypFaceBeanList.add(new TextTypeFaceBean(null, "", false));

        TypefaceManager fontManager = TypefaceManager.get();
        if (tfList == null) {
            TypefaceManager.init();
        }
        // Index i is read from both tfList and fontManager. Both must list the same fonts in the
        // same order, and fontManager must hold at least tfList.size() items.
        for (int i = 0; i < tfList.size(); i++) {
            TextTypeFaceBean bean = new TextTypeFaceBean(tfList.get(i), getTextbyname(fontManager.getItem(i).getName()), false);
            fontManager.getItem(i).load();
            ResourceBean.AssetKind kind = ResourceBean.AssetKind.ASSERT;
            textTypFaceBeanList.add(bean);
        }
        // 初始化文本框字体
        if (textFontAdapter == null) {
            textFontAdapter = new TextFontAdapter(this, textTypFaceBeanList);
            addtext_grid.setAdapter(textFontAdapter);
        }
    }

    /**
     * 初始化代理类 处理自己部分的逻辑
     */
    private void initDelegation() {
        // The stateless delegations are built without the activity. The rest receive it and may
        // read its fields.
        mThemeDelegation = new ThemeDelegation();
        mScaleDelegation = new ScaleDelegation();
        mBgDelegation = new BgDelegation();
        mMusicDelegation = new MusicDelegation(this);
        mStickerDelegation = new StickerDelegation(this);
        mSaveDelegation = new SaveDelegation(this);
        mHistoryDelegation = new HistoryDelegation(this);
        mEffectDelegation = new EffectDelegation(this);

        mFramerDelegation = new FramerDelegation(this);


    }


    private void initListener() {
        /**
         * 获取焦点改变监听
         */
        slice_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                DebugLog.log("onFocusChange = " + hasFocus);
            }
        });

        /**
         * 编辑框文字改变监听
         */
        slice_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
                // Each keystroke rewrites the selected sticker's text and rebuilds its bitmap.
                // Nothing changes when no sticker is selected or the sticker has no text info.
                BaseSticker curRemoveSticker = surfaceView.getCurRemoveSticker();
                if (curRemoveSticker != null && curRemoveSticker.getStickerInfo() != null) {
                    DebugLog.log("s = " + s);
                    TextInfoBean textbeantemp = curRemoveSticker.getStickerInfo().getTextInfoBean();
                    if (textbeantemp != null) {
                        textbeantemp.setNormalText(s.toString());
                        Bitmap b = getTextBitmap(textbeantemp);
                        curRemoveSticker.setTextBitmap(b);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The provider is kept in heightProvider so other code can reach it after setup.
        KeyboardHeightProvider provider = new KeyboardHeightProvider(this);
        provider.init();
        provider.setHeightListener(height -> onKeyboardHeightChanged(height));
        heightProvider = provider;
        countrl.setOnClickListener(view -> {
            onPreviewClick(view);
        });
        back.setOnClickListener(view -> {
            pauseAndCancel(view);
        });

        btn_tutorial.setOnClickListener(view -> {
            openTutorial(view);
        });
        save.setOnClickListener(view -> {
            onSaveClick(view);
        });
        show.setOnClickListener(view -> {
            onShowClick(view);
        });
        showplaybt.setOnClickListener(v -> {
            togglePlay2(v);
        });

        // Stored in a field rather than set on a seek bar here, so it has no effect until some bar
        // is given it.
        skchange = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. Progress set by code during playback does not loop back
                // into dosk or changetime.
                if (starttouch) {
                    // The last 50 units of the bar are ignored while dragging. With a max of 3000,
                    // any progress above 2950 is dropped.
                    if (progress > seekBar.getMax() - 50) {
                        return;
                    }
                    dosk(progress);
                    BaseSticker.setTime(progress);
                    changetime(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                starttouch = true;
                // Playback is paused as soon as a drag starts, so the player does not fight the
                // seek.
                setplay(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                starttouch = false;
            }
        };
        showclosebt.setOnClickListener(view -> {
            onCloseShowClick(view);
        });
        // The root view accepts touches only while isErrorOrReady returns true.
        rootview.setCanclick(()->{
            return isErrorOrReady();
        });
        playbt.setOnClickListener(v -> {
            onPlayButtonClick(v);
        });
        playbt2.setOnClickListener(v -> {
            togglePlay(v);
        });
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The ready flag is set before setopenglshow and surfacedo, so code they reach
                // sees the texture as usable.
                SliderEditorActivity.this.textureready = true;
                AppUtil.isLowMemory = true;
                DebugLog.log("w==" + width + "h==" + height);
                setopenglshow(width, height);
                surfacedo();

            }


            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                DebugLog.clear();
                // Returning false tells TextureView not to release the SurfaceTexture itself.
                return false;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                DebugLog.log("onSurfaceTextureSizeChanged");
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }

        });

        watermarkshow.setOnClickListener(v -> {
            openStickerPanel(v);
        });
        watermark.setOnClickListener(v -> {
            onStickerPanelClick(v);
        });
        picmove = new BaseSticker.MoveListener() {
            @Override
            public void onScaleListener(ViData viData) {
                // Converts screen-width units to render units. With openglsizeuse 1080 and a
                // screen width of 720, numuse is 1.5, so a center x of 360 becomes 540.
                float numuse = openglsizeuse / AppUtil.getScreenWidth();
                yjvideolib.setPhotoPosition((int) (viData.getShowcenterx() * numuse), (int) (viData.getShowcentery() * numuse), (int) (viData.getShowwidth() * numuse)
                        , (int) (viData.getShowheight() * numuse), 0, 0, 0, 0, 0, Math.max(myadjustbar.getShowtime(), 2));
                getInitScale();
            }

            @Override
            public void onStickerinfoChanged(StickerInfo stickerinfo) {
                mStickerDelegation.refreshSticker(stickerinfo.getSticker().getStickerInfo());

            }

            @Override
            public void onmove(ViData viData, boolean isAlignmentV, boolean isAlignmentH, boolean needChange) {
                // While needChange is true, the guide line is hidden and the new position is
                // pushed to the renderer. Otherwise only the guide line is shown.
                if (needChange) {
                    showline.setLineVisible(false);
                    // Here the scale divides by the larger side of the sticker canvas, not by the
                    // screen width. A 720 by 1280 canvas with openglsizeuse 1080 gives 1080 / 1280
                    // = 0.84375.
                    float numuse = openglsizeuse / Math.max(surfaceView.getWidth(), surfaceView.getHeight());
                    DebugLog.log(viData.getShowwidth());
                    DebugLog.log(viData.getShowheight());
                    yjvideolib.setPhotoPosition((int) (viData.getShowcenterx() * numuse), (int) (viData.getShowcentery() * numuse), (int) (viData.getShowwidth() * numuse)
                            , (int) (viData.getShowheight() * numuse), 0, 0, 0, 0, 0, Math.max(myadjustbar.getShowtime(), 2));
                } else {
                    showline.setLineVisible(true);
                }
                showline.setAlignment(isAlignmentV, isAlignmentH);

            }

            @Override
            public void onMaskChange(ViData viData, float i, float i2, float i3, float i4, float i5) {

            }
        };
        guideView.setOnHideListener(new GuideView.OnHideListener() {
            @Override
            public void onHide(int flag) {
                // Only a hide with flag -1 triggers the one-time hint. The stored flag is cleared
                // before the scroll, so it happens once while the setting persists.
                if (flag == -1) {
                    if (addStickerView != null
                            && addStickerView.getVisibility() == View.VISIBLE
                            && AppUtil.settingsStore.getBoolean("first_add_sticker", true)) {
                        AppUtil.settingsStore.putBoolean("first_add_sticker", false);

                        if (addStickerView != null) {
                            // Scrolls the sticker strip toward its far end so the user sees there
                            // are more items.
                            addStickerView.getAdd_sticker_view_hs().smoothScrollTo(addStickerView.getWidth(), 0);
                        }
                    }
                }
            }

            public boolean showlongtouch() {
                return false;
            }
        });

        /**
         * 确定按钮
         */
        addtext_ok.setOnClickListener((view) -> {
            onCloseTopBarClick(view);

        });
        /**
         * 清空和键盘按钮
         */
        addtext_clear.setOnClickListener((view) -> {
            clearSliceEdit(view);
        });
        addtext_keyboard.setOnClickListener((view) -> {
            onSliceConfirmClick(view);
        });
        addtext_text.setOnClickListener(v -> {
            onAddTextClick(v);

        });

        /**
         * grid字体点击监听
         */
        addtext_grid.setOnItemClickListener((parent, view, position, id) -> {
            onTypefaceItemClick(parent, view, position, id);

        });
        music_volume_seekbar.setProgressListener(progress -> {
            applyMusicVolume(progress);

        });
        mask.setOnClickListener(v -> {
            hideMusicVolumePanel(v);
        });
    }

}
