/*
 * Drives the media-picking screen for a slideshow. A three-page ViewPager holds two
 * GalleryFragment pages and one MaterFragment page, an AlbumView overlay switches the folder the
 * gallery pages show, and a horizontal strip shows what has been chosen. The chosen items live in
 * two parallel static lists, SelectedPaths.paths and beans, plus the static counter videonum;
 * canadduri adds to them, deluri removes from them, and drag-swap and clear-all keep them in the
 * same order. Items arrive from fragment clicks through Click, from the system picker or Google
 * Photos, and from the camera through onActivityResult. The next button either returns RESULT_OK
 * to the caller or saves beans as JSON and starts SliderEditorActivity.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.ad.BaseActivity;
import app.slideshow.core.base.bitmap.BitmapCropListener;
import app.slideshow.core.base.bitmap.BitmapCropper;
import app.common.lib.base.SelectedPaths;
import app.log.AppLogger;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.FileUtils;
import app.bitmapcache.PageBitmapCache;
import app.bitmapcache.SimpleBitmapCache;
import app.bitmapcache.ViewAnimations;
import app.bitmapcache.ViewHelper;
import app.slideshow.core.base.util.drag.DragSwapHelper;
import app.listener.ColorClickListener;
import app.video.editor.gallery.listener.GalleryActionListener;
import ui.editor.toolbar.RatioPickerView;
import app.gallery.video.AlbumView;
import app.gallery.video.FolderAdapter;
import app.gallery.video.FolderItem;
import app.gallery.video.FragmentConfig;
import app.gallery.video.GalleryFragment;
import app.gallery.video.MaterFragment;
import app.gallery.video.MediaQuery;
import app.gallery.video.VideoClipView;

import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.util.rec.RecLinearLayoutManager;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

public class GalleryActivity extends BaseActivity implements GalleryActionListener {
    /**
     * Settings key under which the JSON of beans is stored just before the editor starts. It holds
     * the same string as addPickey.
     */
    public static String localfile = "filepaths";
    /**
     * Cap on AppUtil.sessionCount plus the current selection size, as checked by ismax. Its value
     * also replaces the "20" in the limit toast text.
     */
    public static int maxnum = 1000;
    public static final String addPickey = "filepaths";//判断是否是从添加
    /**
     * Static and parallel to SelectedPaths.paths, so index i in both lists names the same item. It
     * outlives a single activity instance, which is why init recounts videonum from it.
     */
    public static ArrayList<GalleryInfoBean> beans = new ArrayList<>();
    /**
     * Number of video beans in beans. canadduri refuses a new video once this reaches 5, and
     * deluri and the clear-all button lower it.
     */
    public static int videonum=0;
    /**
     * Used by both the system document picker and the Google Photos picker, so onActivityResult
     * handles them the same way.
     */
    private final int REQUEST_PICK = 1;
    private final int REQUEST_CAMERA = 6;
    /**
     * Set in init when the Google Photos package is installed. It controls whether a "Google
     * Photos" entry is added to folderList.
     */
    public boolean isGoogleInsta = false;
    /**
     * Latch set on the first accepted tap of the next button. It stops a second launch, and it
     * also stops canadduri from adding anything after that tap.
     */
    public boolean isnextstart = false;
    /**
     * True when the screen was opened with the "filepaths" extra. In that case back only finishes,
     * and next returns a result instead of opening the editor.
     */
    public boolean isaddpic;
    public View menuview;
    public View topTop;
    public ImageView showiv;
    public ImageView testiv;
    public RelativeLayout root;
    public VideoClipView editVideoView;
    public AlbumView albumview;
    public TextView showtv;
    public RecyclerView recyclerView;
    public TextView phototv;
    public TextView matertv;
    public TextView videotv;
    /**
     * Indexed by page position, the same way as tags: 0 photo, 1 video, 2 material.
     */
    public TextView[] tvs;
    public View tag1;
    public View tag2;
    public View tag3;
    public View[] tags;
    public View gallery_bottom_bar;
    /**
     * Folders from MediaQuery, with the optional Google Photos entry added. The gallery pages
     * first load entry 0, and the album overlay lists these folders.
     */
    private ArrayList<FolderItem> folderList;
    private RelativeLayout recparents;
    private ViewPager pager;
    private ImageView nextiv;
    private FolderAdapter recAdapter;
    private TabPageIndicatorAdapter adapter;
    private TextView selnumtv3;
    /**
     * MediaStore row created before the camera is launched. The camera writes the shot there;
     * onActivityResult reads it, and deleteTemp removes it when the shot is cancelled.
     */
    private Uri tempUri;

    /**
     * Refreshes the selection strip and then disables it, and clears Glide's memory cache.
     */
    @Override
    public void dodestory() {
        if (recAdapter != null) recAdapter.notifyDataSetChanged();
        recyclerView.setEnabled(false);
        Glide.get(getApplicationContext()).clearMemory();
    }

    /**
     * Left empty; camera capture starts from the camera button through onCameraClick instead.
     */
    @Override
    public void clickCamera() {
    }

    /**
     * Creates the VideoClipView only once, adding it to root and adjusting it; later calls reuse
     * it and only swap the bean. canadduri calls this when a video is longer than
     * GalleryInfoBean.maxtime.
     */
    @Override
    public void videoeditClick(GalleryInfoBean video) {
        if (editVideoView == null) {
            editVideoView = new VideoClipView(this);
            root.addView(editVideoView);
            ViewHelper.adjustView(editVideoView);
        }
        editVideoView.setBean(video);
        editVideoView.setVisibility(View.VISIBLE);
    }


    @Override
    public void init() {
        // videonum is static, so it is recounted from the selection, which may already hold videos.
        videonum=0;
        if (beans != null) for (GalleryInfoBean b : beans) if (b != null && !b.isIsimg()) videonum++;
        // Reads the same "filepaths" extra that the next button checks again before deciding
        // whether to return a result.
        isaddpic = getIntent().getBooleanExtra("filepaths", false);
        root = findViewById(R.id.root);
        showiv = findViewById(R.id.showiv);
        testiv = findViewById(R.id.testiv);
        topTop = findViewById(R.id.to_top);
        // Scrolls each gallery page and the material page back to the top, skipping any page that
        // has not been created yet.
        topTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    if (adapter.getCurrentFragment() != null)
                        for (GalleryFragment fragment : adapter.getCurrentFragment()) {
                            if (fragment != null) fragment.scrollToTop();
                        }
                    if (adapter.getMater() != null) adapter.getMater().scrollToTop();
                }
            }
        });

        recparents = findViewById(R.id.recparents);

        pager = findViewById(R.id.pager);


        menuview = findViewById(R.id.menuview);
        menuview.setOnClickListener(v -> {
            toggleMenu(v);
        });


        View photoview = findViewById(R.id.photoview);
        photoview.setOnClickListener(v -> {
            showPhotoTab(v);
        });

        View videoview = findViewById(R.id.videoview);
        videoview.setOnClickListener(v -> {
            showVideoTab(v);
        });

        View materview = findViewById(R.id.materview);
        materview.setOnClickListener(v -> {
            showMaterTab(v);
        });

        tag1 = findViewById(R.id.tag1);
        tag2 = findViewById(R.id.tag2);
        tag3 = findViewById(R.id.tag3);

        tags = new View[]{tag1, tag2, tag3};

        // Only page selection is handled; the scroll callbacks are left empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hides the to-top button on every page change. It comes back only when a page's
                // scroll listener reports a distance over 700.
                topTop.setVisibility(View.GONE);
                // Highlights the tab at index i and dims the others to grey at half alpha. tvs is
                // filled further down in init.
                for (int i1 = 0; i1 < tags.length; i1++) {
                    boolean issel = i == i1;
                    DebugLog.log(i1 + "  " + issel);
                    tags[i1].setVisibility(issel ? View.VISIBLE : View.GONE);

                    tvs[i1].setTextColor(issel ? Color.WHITE : Color.parseColor("#808080"));
                    tvs[i1].setAlpha(issel ? 1 : 0.5f);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        View backbtn = findViewById(R.id.btn_back);
        backbtn.setOnClickListener(v -> {
            onBackClick(v);
        });

        View gallerybtn = findViewById(R.id.img_gallery_photo);
        gallerybtn.setOnClickListener(v -> {
            onCameraClick(v);
        });

        View Cameragallery = findViewById(R.id.btn_gallery_native);
        Cameragallery.setOnClickListener(v -> {
            onGalleryClick(v);
        });

        folderList = MediaQuery.getAllFolders();


        isGoogleInsta = isAppInstalled("com.google.android.apps.photos");
        // Puts the Google Photos entry third when there are more than two folders, and otherwise
        // last. For example, [A, B, C] becomes [A, B, Google Photos, C]. pagersel spots the entry
        // by its name and opens Google Photos instead of loading a folder.
        if (isGoogleInsta) {//判断google abum
            try {
                if (folderList.size() > 2)
                    folderList.add(2, new FolderItem("Google Photos", 0));
                else
                    folderList.add(new FolderItem("Google Photos", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());


        pager.setAdapter(adapter);

        showtv = findViewById(R.id.showtv);

        showtv.setTypeface(AppUtil.fontBold);

        recyclerView = findViewById(R.id.gallery_recycler_view);
        // Intercepting a second finger's touch-down sends the rest of that gesture to this
        // listener's empty onTouchEvent. The multi-touch gesture is therefore swallowed and never
        // reaches the drag helper.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

                final int action = e.getAction();
                if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {

                    return true;//打断拖拽动作，但是这地方还可以加入滑动的多点触屏的监听事件


                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        nextiv = findViewById(R.id.nextiv);
        gallery_bottom_bar = findViewById(R.id.gallery_bottom_bar);

        // With nothing selected yet, the next button and the bottom bar stay hidden until
        // canadduri adds the first item.
        if (SelectedPaths.paths == null) SelectedPaths.paths = new ArrayList<>();
        if (SelectedPaths.paths.size() == 0) {
            nextiv.setVisibility(View.GONE);
            gallery_bottom_bar.setVisibility(View.INVISIBLE);
        }
        recyclerView.setLayoutManager(new RecLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (beans == null)
            beans = new ArrayList<>();

        recAdapter = new FolderAdapter(this, beans);
        // Tapping an item in the strip removes it, but only while the strip is idle. This keeps
        // the end of a drag or scroll from counting as a tap. The bounds check stops positions
        // beyond the paths list.
        recAdapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (SelectedPaths.paths.size() > position)
                        deluri(position);
                }
            }
        });
        recyclerView.setAdapter(recAdapter);

        //交换位置
        DragSwapHelper simpleItemTouchCallback = new DragSwapHelper(recAdapter);
        simpleItemTouchCallback.setSwapListener(new DragSwapHelper.SwapListener() {
            @Override
            public void swap(int a, int b) {
                try {
                    if (SelectedPaths.paths != null) {
                        Collections.swap(SelectedPaths.paths, a, b);
                    }
                    if (beans != null) {
                        Collections.swap(beans, a, b);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ItemTouchHelper helper = new ItemTouchHelper(simpleItemTouchCallback);

        helper.attachToRecyclerView(recyclerView);
        nextiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only counts while nextiv is fully opaque and the isnextstart latch is
                // still unset.
                if (nextiv.getAlpha() == 1 && !isnextstart) {
                    isnextstart = true;
                    AppUtil.isFeatureEnabled = true;
                    // Adds this selection's size to the running session count, so ismax leaves
                    // less room for later selections.
                    AppUtil.sessionCount += SelectedPaths.paths.size();
                    // When opened to add pictures, the selection goes back through the shared
                    // static lists, so the result intent carries no data.
                    if (getIntent().getBooleanExtra("filepaths", false)) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                        return;
                    }
                    // Counts editor launches per day, using the current date string as the
                    // settings key.
                    String key = AppUtil.formatCurrentTime(AppUtil.TIME_FORMAT_DATE);
                    int a = AppUtil.settingsStore.getInt(key, 0);
                    AppUtil.settingsStore.putInt(key, a + 1);
                    Intent intent = new Intent(GalleryActivity.this, SliderEditorActivity.class);

                    // Saves beans as JSON under localfile before the editor starts; the activity
                    // then finishes.
                    String json = AppUtil.gson.toJson(beans);
                    AppUtil.settingsStore.putString(localfile, json);
                    DebugLog.log(json);
                    AppLogger.logEvent("gallery-clickEditorActivity" + SelectedPaths.paths.size());
                    RatioPickerView.setSelpos(0);
                    startActivity(intent);
                    finish();
                }


            }
        });


        phototv = findViewById(R.id.phototv);
        phototv.setTypeface(AppUtil.fontBold);

        phototv.setText(getString(R.string.photo));

        videotv = findViewById(R.id.videotv);
        videotv.setTypeface(AppUtil.fontBold);
        videotv.setTextColor(Color.parseColor("#808080"));
        videotv.setText(getString(R.string.video));
        matertv = findViewById(R.id.matertv);
        matertv.setTypeface(AppUtil.fontBold);
        matertv.setTextColor(Color.parseColor("#808080"));
        matertv.setText(getString(R.string.mater));
        // Tab labels, in page order, for the onPageSelected listener above.
        tvs = new TextView[]{phototv, videotv, matertv};
        selnumtv3 = findViewById(R.id.tv1);
        TextView clear_sel = findViewById(R.id.clear_sel);

        clear_sel.setTypeface(AppUtil.fontRegular);
        selnumtv3.setTypeface(AppUtil.fontRegular);
        selnumtv3.setText(getString(R.string.longtouch));

        View delall = findViewById(R.id.delall);
        // Clears both selection lists and resets each video bean before dropping it, then zeroes
        // videonum. onSelectDeletePos then redraws the pages so their selection marks go away.
        delall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SelectedPaths.paths == null) SelectedPaths.paths = new ArrayList<>();
                SelectedPaths.paths.clear();
                if (beans == null) beans = new ArrayList<>();
                if (beans.size() > 0)
                    for (GalleryInfoBean b : beans) {
                        if (b != null && !b.isIsimg()) b.reset();
                    }
                videonum = 0;
                beans.clear();

                onSelectDeletePos();
                nextiv.setVisibility(View.GONE);
                gallery_bottom_bar.setVisibility(View.INVISIBLE);
                AnimHelper.hideBottom(gallery_bottom_bar);
                if (recAdapter != null) recAdapter.notifyDataSetChanged();
            }
        });

        // Builds the album overlay 100 ms later, because initalbum copies the width and height of
        // recparents, and those are only known after layout.
        recparents.postDelayed(new Runnable() {
            @Override
            public void run() {
                initalbum();
            }
        }, 100);

    }

    private void onCameraClick(View v) {
        // Both capture and picking are refused, with a toast, once the selection limit is reached.
        if (ismax()) takecamera();
    }

    private void onGalleryClick(View v) {
        if (ismax()) takephoto();
    }

    private void onBackClick(View v) {
        backhome();
    }

    /**
     * Each tab switch is ignored while the album overlay is showing.
     */
    private void showMaterTab(View v) {
        if (albumview == null || albumview.getVisibility() != View.VISIBLE)
            pager.setCurrentItem(2);
    }

    private void showVideoTab(View v) {
        if (albumview == null || albumview.getVisibility() != View.VISIBLE)
            pager.setCurrentItem(1);
    }

    private void showPhotoTab(View v) {
        if (albumview == null || albumview.getVisibility() != View.VISIBLE)
            pager.setCurrentItem(0);
    }

    /**
     * The folder menu only affects the two gallery pages. So from the material page (index 2) it
     * first switches to the photo page and opens the menu 500 ms later; otherwise it opens the
     * menu at once.
     */
    private void toggleMenu(View v) {
        if (iscanclick()) {
            if (pager.getCurrentItem() > 1) {
                pager.setCurrentItem(0);
                //延迟显示
                menuview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showmenulist();
                    }
                }, 500);

            } else showmenulist();
        }
    }


    /**
     * Sizes the overlay to match recparents and starts it hidden. A folder tap passes the position
     * and the folder's name to pagersel.
     */
    private void initalbum() {
        albumview = new AlbumView(this);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.width = recparents.getWidth();
        params.height = recparents.getHeight();

        albumview.setinfo(folderList);
        albumview.setVisibility(View.GONE);
        albumview.setclick(new ColorClickListener() {
            @Override
            public boolean Click(int pos, Object data) {
                pagersel(pos, (String) data);
                return false;
            }
        });

        ViewHelper.adjustView(albumview);

        recparents.addView(albumview, params);
    }

    /**
     * When opened to add pictures it only finishes; otherwise it opens ShowActivity first.
     */
    private void backhome() {
        if (isaddpic) {
            finish();
        } else {
            Intent intent = new Intent(GalleryActivity.this, ShowActivity.class);
            AppLogger.logEvent("gallery-close");
            startActivity(intent);
            finish();
        }
    }

    /**
     * Closes the overlay after 200 ms through the toggle in showmenulist. For the Google Photos
     * entry it opens that app's picker for PNG and JPEG and returns, but only if the app can
     * handle the intent. For any other entry both gallery pages switch to that folder and reload,
     * and the title shows its name.
     */
    private void pagersel(int position, String data) {
        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
                showmenulist();
            }
        }, 200);
        if (data.equals("Google Photos")) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setPackage("com.google.android.apps.photos");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_PICK);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // The folder path is taken from the album view's own adapter at the tapped position.
        String path = albumview.getAdapter().getData().get(position).getPath();
        if (adapter.getCurrentFragment() != null)
            for (GalleryFragment f : adapter.getCurrentFragment()) {
                if (f != null) {
                    f.setFolder(path);
                    f.loadMedia();
                }
            }

        showtv.setText(data);


    }

    /**
     * Toggles the overlay. showiv turns 180 degrees while the overlay is open and back to 0 when
     * it closes.
     */
    private void showmenulist() {
        if (albumview == null)
            initalbum();
        if (albumview.getVisibility() != View.VISIBLE) {
            albumview.setVisibility(View.VISIBLE);
            AnimHelper.showTop(albumview);
            showiv.setRotation(180);
        } else {
            AnimHelper.hideTop(albumview);
            showiv.setRotation(0);
        }

    }

    /**
     * getPackageInfo throws when no package with that name exists, and the empty catch then leaves
     * pi as null. The argument is used as a package name.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(uri, 0);
        } catch (Exception e) {
        }
        return pi != null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Back closes the video clip view first, then the album overlay, and otherwise leaves through
     * backhome. Back is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editVideoView != null && editVideoView.getVisibility() == View.VISIBLE) {
                editVideoView.setVisibility(View.GONE);
            } else if (albumview != null && albumview.getVisibility() == View.VISIBLE) {
                AnimHelper.hideTop(albumview);
                showiv.setRotation(0);
            } else {
                backhome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses clip playback when the screen goes into the background while the clip view is
        // showing.
        if (editVideoView != null && editVideoView.getVisibility() == View.VISIBLE) {
            DebugLog.log("????????");
            editVideoView.pauseVideo();
        }
    }


    @Override
    public String getname() {
        return "GalleryActivity";
    }

    @Override
    public int getRootView() {
        return R.id.root;
    }

    @Override
    public void LongClick(GalleryInfoBean info, int pathpos) {

    }

    /**
     * Images go through adduri with their path. Videos go straight to canadduri with their own
     * bean, so the duration they already carry is checked at once.
     */
    @Override
    public void Click(GalleryInfoBean info, int pathpos) {//选择其中一张图片时
        if (info.isIsimg()) adduri(info.getPath(), pathpos);
        else {
            canadduri(info);
        }
    }

    public void Clickall(ArrayList<GalleryInfoBean> beans) {

    }

    /**
     * Example: with sessionCount at 990 and 10 items selected, 990 + 10 >= 1000, so the add is
     * refused and a toast shows.
     */
    public boolean ismax() {
        if (AppUtil.sessionCount + SelectedPaths.paths.size() >= maxnum) {
            Toast.makeText(GalleryActivity.this, getString(R.string.selectmorethan20).replace("20", String.valueOf(maxnum)), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Adds a bean, or removes it if its path is already selected. For videos it first reads the
     * track metadata. Nothing is added after the next button has latched isnextstart or once ismax
     * fails.
     */
    public synchronized void canadduri(GalleryInfoBean bean) {
        if (bean == null) return;
        // 1,800,000 ms is 30 minutes. The check uses the duration the bean already holds, before
        // the extractor reads it again below.
        if (!bean.isIsimg() && bean.getDuration() > 1800000) {
            Toast.makeText(this, getString(R.string.videotimetoolong), Toast.LENGTH_SHORT).show();
            return;
        }
        String path = bean.getPath();
        int posrec = SelectedPaths.paths.indexOf(bean.getPath());
        // Choosing an already-selected path deselects it instead of adding it twice.
        if (posrec != -1) {
            deluri(posrec);
            return;
        }

        if (!bean.isIsimg()) {

            //判断videobean是否可加入列表 videonum
            if (videonum < 5) {

            } else {

                Toast.makeText(this, R.string.choosevideomax, Toast.LENGTH_SHORT).show();
                return;
            }
            // The tag comes from PageBitmapCache's id for this path.
            bean.setTag(PageBitmapCache.getOrCreateId(path));
            boolean sourceFailed = true;
            MediaExtractor ex = null;
            try {
                ex = new MediaExtractor();
                ex.setDataSource(bean.getPath());
                sourceFailed = false;
                // Only the first track whose MIME type starts with "video" is used; the break in
                // the finally block ends the loop after it.
                for (int i1 = 0; i1 < ex.getTrackCount(); i1++) {
                    MediaFormat fmt = ex.getTrackFormat(i1);
                    String mime = fmt.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("video")) {

                        int w = fmt.getInteger(MediaFormat.KEY_WIDTH);
                        int h = fmt.getInteger(MediaFormat.KEY_HEIGHT);
                        long durationUs = fmt.getLong(MediaFormat.KEY_DURATION);//微秒
                        int roate = 0;
                        try {
                            // When the format has no rotation key, the exception is caught and
                            // roate stays 0. The finally block still stores the size and duration.
                            roate = fmt.getInteger(MediaFormat.KEY_ROTATION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            bean.setWidth(w);
                            bean.setHeight(h);
                            bean.setRoate(roate);
                            // Converts microseconds to milliseconds, for example 12,500,000 µs
                            // becomes 12,500 ms. Videos longer than maxtime open the clip view,
                            // but they are still added below.
                            bean.setDuration((int) (durationUs / 1000));
                            if (bean.getDuration() > GalleryInfoBean.maxtime) {
                                videoeditClick(bean);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only a failure to open the source stops the add. Errors after setDataSource are
                // logged, and the bean is added anyway.
                if (sourceFailed) {
                    Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_LONG).show();
                    return;
                }
            } finally {
                // The extractor is released on every path, including the early returns above.
                if (ex != null) ex.release();
            }
        }

        try {
            if (ismax()) {
                if (!isnextstart) {
                    SelectedPaths.paths.add(path);
                    beans.add(bean);
                    if (!bean.isIsimg()) videonum++;
                    // Index of the item just added. The strip is told about it and scrolls to it,
                    // and the first item also animates the next button and the bottom bar into
                    // view.
                    int size = SelectedPaths.paths.size() - 1;

                    recAdapter.notifyItemsAppended(size);
                    recyclerView.scrollToPosition(size);
                    nextiv.setVisibility(View.VISIBLE);
                    gallery_bottom_bar.setVisibility(View.VISIBLE);
                    if (SelectedPaths.paths.size() == 1) {
                        ViewAnimations.zoomIn(nextiv);
                        AnimHelper.showBottom(gallery_bottom_bar);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Either way the path goes to canadduri(String). Only when position is -1, the value
     * onActivityResult passes, is the photo page's refreshItem then called with that position.
     */
    public synchronized void adduri(String gg, int position) {

        if (position != -1) {
            canadduri(gg);
            return;
        }
        canadduri(gg);
        if (adapter.getCurrentFragment()[0] != null) {
            adapter.getCurrentFragment()[0].refreshItem(position);
        }

    }

    /**
     * For picked content that has no readable file. getgooglebit starts caching a decoded bitmap,
     * while Glide loads the same URI into the hidden testiv to check that it decodes. Only a
     * successful load adds the URI string; a failure shows a toast. Both callbacks return false,
     * so Glide still delivers to testiv as usual.
     */
    public void adduri(Uri uri, int pos) {
        getgooglebit(uri);
        Glide.with(this).load(uri).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Toast.makeText(GalleryActivity.this, R.string.picerrortoast, Toast.LENGTH_LONG).show();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                canadduri(uri.toString());
                if (adapter.getCurrentFragment()[0] != null) {
                    adapter.getCurrentFragment()[0].refreshItem(pos);
                }
                return false;
            }
        }).into(testiv);
    }

    /**
     * The cache key is the URI string, the same string that adduri(Uri, int) hands to canadduri as
     * the path.
     */
    private void getgooglebit(Uri uri) {
        BitmapCropper.load(getApplicationContext(), uri, 1440, new BitmapCropListener() {
            @Override
            public void onBitmapCropFinish(Bitmap bitmap) {
                DebugLog.trace();
                if (bitmap != null && !bitmap.isRecycled()) {
                    SimpleBitmapCache.putBitmap(uri.toString(), bitmap);
                }
            }
        });
    }

    /**
     * Returns early when iscanclick(50) is false, so a call inside that window is dropped.
     * Otherwise it wraps the path in a new bean that only has its path set.
     */
    public void canadduri(String gg) {
        if (!iscanclick(50)) return;
        GalleryInfoBean bean = new GalleryInfoBean();
        bean.setPath(gg);
        canadduri(bean);
    }

    /**
     * size is the last index before removal. For example, with three items, removing index 2 calls
     * removeItemAt(2, 2) and scrolls to index 1. Removed video beans are reset and uncounted.
     * Emptying the list hides the next button and the bottom bar.
     */
    public synchronized void deluri(int posrec) {
        if (posrec < 0) return;
        try {
            int size = SelectedPaths.paths.size() - 1;

            SelectedPaths.paths.remove(posrec);
            GalleryInfoBean removed = beans.remove(posrec);
            if (removed != null && !removed.isIsimg()) {
                videonum--;
                removed.reset();
            }
            recAdapter.removeItemAt(posrec, size);
            if (posrec > 1) recyclerView.scrollToPosition(posrec - 1);
            onSelectDeletePos();
            if (SelectedPaths.paths.size() == 0) {
                nextiv.setVisibility(View.GONE);
                gallery_bottom_bar.setVisibility(View.INVISIBLE);
                AnimHelper.hideBottom(gallery_bottom_bar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Removes the MediaStore row made for a camera shot that was cancelled.
     */
    private void deleteTemp() {
        try {
            DebugLog.trace();
            if (tempUri != null) getContentResolver().delete(tempUri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the camera permission is granted. Otherwise it requests the given
     * permission with code 10 and returns false; both rationale branches make the same request.
     */
    public boolean requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 10);
            }
            return false;
        }
        return true;
    }

    /**
     * When a rationale should be shown, it only requests the camera permission and returns.
     * Otherwise it makes a MediaStore row for the shot and starts capture with that row as
     * EXTRA_OUTPUT. Any exception, such as no app handling the capture intent, shows the no-camera
     * toast.
     */
    private void takecamera() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, 10);
        } else {

            try {
                //动态生成uri

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    DebugLog.log("安卓10");
                    String storageState = Environment.getExternalStorageState();
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

                    contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis());
                    // Uses external storage when it is mounted, and the internal media store
                    // otherwise. If the insert returns null, the camera is not launched.
                    if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                        tempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        tempUri = getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, contentValues);
                    }
                    if (tempUri != null) {
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivityForResult(camera, REQUEST_CAMERA);
                    }
                } else {
                    // 动态向媒体数据库新建一个图片
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");

                    contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                    contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis());
                    try {

                        // Below Android 10 a failed insert ends the attempt with a toast, but a
                        // null result still launches capture, just without EXTRA_OUTPUT.
                        tempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tempUri = null;
                        Toast.makeText(GalleryActivity.this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    if (tempUri != null) {
                        camera.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        camera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    }
                    startActivityForResult(camera, REQUEST_CAMERA);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GalleryActivity.this, R.string.nocamera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takephoto() {
        try {

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/png", "image/jpeg"});
            startActivityForResult(intent, REQUEST_PICK);
            AppLogger.logEvent("gallery-choosepic");

        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A picked item is added by file path when it resolves to an existing file. Otherwise
            // it goes through the URI route, which first checks that the image loads.
            if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
                File realFilePath = FileUtils.getFileFromUri(this, data.getData());

                if (realFilePath != null && realFilePath.exists()) {
                    adduri(realFilePath.getAbsolutePath(), -1);
                } else {
                    adduri(data.getData(), -1);
                }
                sendfirebase("addpic", "photo");
            } else if (requestCode == REQUEST_CAMERA && (data == null || data.getData() == null)) {
                if (tempUri != null) {
                    File realFilePath = FileUtils.getFileFromUri(this, tempUri);
                    adduri(realFilePath != null ? realFilePath.getAbsolutePath() : tempUri.toString(), -1);
                }
                sendfirebase("addpic", "camera");
            }
        } else if (resultCode == RESULT_CANCELED) {
            DebugLog.log("RESULT_CANCELED");

            // A cancelled shot leaves an empty MediaStore row, which is deleted here.
            if (requestCode == REQUEST_CAMERA) {
                deleteTemp();
            }


        }
    }


    //刷新所有的视图
    public void onSelectDeletePos() {
        // Redraws both gallery pages and the material page's list, so their selection marks match
        // the lists after a removal or a clear.
        try {
            for (GalleryFragment f : adapter.getCurrentFragment()) {
                if (f != null) {
                    f.refreshAll();
                }
            }
            if (adapter.getMater() != null) adapter.getMater().getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getview() {
        return R.layout.slider_activity_gallery;
    }


    /**
     * Serves three pages. Positions 0 and 1 are GalleryFragments kept in fragments, and position 2
     * is the MaterFragment kept in mater, which lets the activity reach the live pages. The arrays
     * fill only when the pager first asks for each page.
     */
    public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public GalleryFragment[] fragments = new GalleryFragment[2];
        public MaterFragment mater;

        public GalleryFragment[] getCurrentFragment() {
            return fragments;
        }

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The gallery page is reused when it is already stored. A new one gets multi-select
            // on, the camera hidden, no preselection and the first folder, and its position is
            // passed through to newInstance.
            if (position <= 1) {
                if (fragments[position] != null) return fragments[position];
                FragmentConfig.Builder builder = new FragmentConfig.Builder();
                builder.setMultiSelect(true);
                builder.setShowCamera(false);
                builder.setDefaults();
                builder.setPreSelectedUrls(new ArrayList<>());
                GalleryFragment fragment = GalleryFragment.newInstance(builder.build(), folderList.get(0).getPath(), position);
                fragments[position] = fragment;
                fragment.setScrollListener(new GalleryFragment.ScrollListener() {
                    @Override
                    public void onScroll(int distance) {
                        // Scrolling past 700 shows the to-top button, and anything less hides it.
                        // The material page below uses the same rule.
                        if (distance > 700)
                            topTop.setVisibility(View.VISIBLE);
                        else topTop.setVisibility(View.GONE);
                    }
                });
                return fragment;
            } else {
                MaterFragment fragment = new MaterFragment();
                fragment.setClickListener(new ColorClickListener() {
                    @Override
                    public boolean Click(int pos, Object data) {
                        // Material picks arrive as path strings and go through the debounced
                        // canadduri(String).
                        canadduri((String) data);
                        return true;
                    }
                });
                fragment.setScrollListener(new GalleryFragment.ScrollListener() {
                    @Override
                    public void onScroll(int distance) {
                        if (distance > 700)
                            topTop.setVisibility(View.VISIBLE);
                        else topTop.setVisibility(View.GONE);
                    }
                });
                mater = fragment;
                return fragment;
            }

        }


        public MaterFragment getMater() {
            return mater;
        }

        /**
         * Takes the part after the last slash of the folder path, for example
         * "/storage/emulated/0/DCIM" gives "DCIM".
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String path = folderList.get(position).getPath();
            return path.substring(path.lastIndexOf("/") + 1);
        }


        @Override
        public int getCount() {

            // Fixed at three pages, which matches the three tab labels and markers.
            return 3;
        }
    }


}
