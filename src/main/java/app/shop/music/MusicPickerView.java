/*
 * Builds a tabbed music chooser: a ViewPager whose pages are a horizontal list built for playlist
 * 0, a panel of device audio read from MediaStore, a list of files found in an extract folder on
 * external storage, and, when any exist, recent tracks. initView fixes the build order: the recent
 * list is loaded from the settings store, each page's view is created, and initTabs runs last,
 * because TabPagerAdapter only hands out views that already exist. allMusic keeps a null
 * placeholder at index 0, so real tracks start at index 1. The recent and extract lists are stored
 * as JSON strings in AppUtil.settingsStore.
 */
package app.shop.music;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ad.BaseActivity;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.FileUtils;
import app.log.DebugLog;
import ext.init.core.AppInitializer;
import app.res.AppIds;
import app.res.AppLayouts;
import app.res.AppStrings;

import jalverix.photomusic.slideshow.basecontent.View.music.MusicWavesView;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ExtractMusicBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.SelfMusicinfo;
import jalverix.photomusic.slideshow.baselibs.view.tablayout.PlaySlidingTabLayout;

public class MusicPickerView extends RelativeLayout {
    public PlaySlidingTabLayout tabLayout;
    public ViewPager viewPager;
    public RelativeLayout container;
    public TextView nameText;
    public View sureButton;
    public ImageView noneImage;
    public View closeButton;
    public MusicListAdapter tabAdapter;
    public RecyclerView recentRecycler;
    public RecyclerView tabRecycler;
    public MusicPanelView musicListView;
    public MusicListAdapter recentAdapter;
    public SliderMusicAdapter extractAdapter;
    public RecyclerView extractRecycler;
    public SliderMusicAdapter selfAdapter;
    /**
     * Static, so every instance shares it and it outlives this view. initView loads it only while
     * it is still null, and saveRecentMusic writes it back.
     */
    public static List<SelfMusicinfo> recentMusicList;
    public MusicPanelView.FindMusicListener findMusicListener;
    public OnItemLongTouchListener longTouchListener;
    public BaseActivity activity;
    public ArrayList<NewBannerBean> titles;
    /**
     * Each distinct uppercase first title letter, in the order met. The entry at the same position
     * in letterPositions is the index that letter's first track had in allMusic while it was
     * loaded. loadLocalMusic never clears either list, so a reload adds only letters not yet seen.
     */
    public ArrayList<String> letters;
    public ArrayList<SelfMusicinfo> allMusic = new ArrayList();
    public ArrayList<Integer> letterPositions = new ArrayList();
    public LinearLayoutManager layoutManager;
    public TabPagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Receives long presses forwarded from the extract list, with the item and the type and
     * position values the adapter reports.
     */
    public interface OnItemLongTouchListener {
        void onItemLongTouch(SelfMusicinfo item, int i, int i2);
    }

    public MusicPickerView(BaseActivity activity) {
        super(activity);
        this.letters = new ArrayList();
        this.activity = activity;
        initView();
    }

    /**
     * loadLocalMusic fills allMusic, letters and letterPositions first. A null is then put at
     * index 0, and the adapter is built on those same list objects, so later changes to them show
     * after notifyDataSetChanged. findMusicListener is handed to the panel with whatever value it
     * has at this call.
     */
    public final void initMusicList() {
        loadLocalMusic();
        this.allMusic.add(0, null);
        this.selfAdapter = new SliderMusicAdapter(this.allMusic, this.letterPositions, this.letters, getContext(), false);
        this.musicListView = new MusicPanelView(getContext());
        this.musicListView.setFindmusic(this.findMusicListener);
        this.musicListView.setAdapter(this.selfAdapter);
    }

    /**
     * Each call builds a new RecyclerView and adapter, which is how saveRecentMusic replaces the
     * old ones. The adapter gets the shared static recentMusicList. Orientation 0 is horizontal
     * and the list is not reversed.
     */
    public final void initRecentRecycler() {
        this.recentRecycler = new RecyclerView(getContext());
        recentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), 0, false) {
            public boolean canScrollVertically() {
                return !MusicWavesView.dragging && super.canScrollVertically();
            }
        });
        recentAdapter = new MusicListAdapter(activity, recentMusicList);
        recentRecycler.setAdapter(recentAdapter);
    }

    public SliderMusicAdapter getExtractAdapter() {
        return extractAdapter;
    }

    /**
     * Parses the JSON saved under "extractMusic". With no saved value Gson is given an empty
     * string and returns null, which loadExtractMusic replaces with an empty list.
     */
    public List<ExtractMusicBean> getExtractMusicBeans() {
        return (List) AppUtil.gson.fromJson(AppUtil.settingsStore.getString("extractMusic", ""), new TypeToken<List<ExtractMusicBean>>() {
        }.getType());
    }

    public RecyclerView getExtractRec() {
        return this.extractRecycler;
    }

    public ArrayList<SelfMusicinfo> getList() {
        return this.allMusic;
    }

    public MusicListAdapter getListadapter() {
        return this.tabAdapter;
    }

    public View getMusic_close() {
        return this.closeButton;
    }

    public View getMusic_sure() {
        return this.sureButton;
    }

    public ImageView getMusic_top_none() {
        return this.noneImage;
    }

    public PlaySlidingTabLayout getMusic_top_tab() {
        return this.tabLayout;
    }

    public MusicListAdapter getRecentAdapter() {
        return this.recentAdapter;
    }

    public SliderMusicAdapter getSelfadapter() {
        return this.selfAdapter;
    }

    /**
     * Rebuilds the list and stores it in titles on every call. Tabs with ids 0 to 2 are always
     * present and id 3 is added as described below, so TabPagerAdapter.getCount gives 3 or 4.
     * recentMusicList must already be set, as initView ensures.
     */
    public ArrayList<NewBannerBean> getTiltes() {
        this.titles = new ArrayList();
        this.titles.add(new NewBannerBean(Integer.valueOf(AppStrings.allText), Integer.valueOf(-1),false, 0));
        this.titles.add(new NewBannerBean(Integer.valueOf(AppStrings.localText), Integer.valueOf(-1),false, 1));
        this.titles.add(new NewBannerBean(Integer.valueOf(AppStrings.extractText), Integer.valueOf(-1),false, 2));
        // the recent tab only appears once something has been played
        if (recentMusicList.size() > 0) {
            this.titles.add(new NewBannerBean(Integer.valueOf(AppStrings.recentText), Integer.valueOf(-1),false, 3));
        }
        return this.titles;
    }

    /**
     * If the URI cannot be resolved to a file path, or the path is empty, nothing happens. A track
     * already in allMusic with the same path or URI string is selected and scrolled to instead of
     * being added twice. Otherwise its duration is read with a temporary MediaPlayer, and the
     * track is inserted at index 1 and reported as selected. A failure while reading the duration
     * happens before the insert, is caught and printed, and leaves the list unchanged.
     */
    public void addMusicFromUri(Uri uri) {
        String str = null;
        try {
            str = FileUtils.getPathFromUri(AppUtil.appContext,uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(str)) {
                if (this.allMusic != null && this.allMusic.size() > 0) {
                    Iterator<SelfMusicinfo> it = this.allMusic.iterator();
                    while (it.hasNext()) {
                        int indexOf;
                        SelfMusicinfo next = it.next();
                        if (next != null) {
                            if (str.equals(next.getPath()) || uri.toString().equals(next.getUri())) {
                                // The index is used three ways: as the adapter's playing row, as
                                // the index given to the listener, and as the scroll target. The
                                // method then returns without adding anything.
                                indexOf = this.allMusic.indexOf(next);
                                this.selfAdapter.setPlayingIndex(indexOf);
                                this.selfAdapter.getListener().onMusicSelected(indexOf, null);
                                this.musicListView.getMyrec().scrollToPosition(indexOf);
                                return;
                            }
                        }
                    }
                }
                MediaPlayer mediaPlayer = new MediaPlayer();
                int duration;
                try {
                    mediaPlayer.setDataSource(getContext(), uri);
                    mediaPlayer.prepare();
                    duration = mediaPlayer.getDuration();
                } finally {
                    mediaPlayer.release();
                }
                SelfMusicinfo sliderSelfMusicinfo = new SelfMusicinfo(duration, uri, str);
                if (this.allMusic == null) {
                    this.allMusic = new ArrayList();
                    this.selfAdapter.setMusics(this.allMusic);
                }
                // Index 1 puts the new track right after the null placeholder at index 0, so the
                // placeholder must be present for this index to be valid.
                this.allMusic.add(1, sliderSelfMusicinfo);
                this.selfAdapter.notifyDataSetChanged();
                this.selfAdapter.getListener().onMusicSelected(1, null);
                this.selfAdapter.resetSelection();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The adapter receives playlist in its constructor and again through switchPlaylist before it
     * is attached. While MusicWavesView.dragging is set, the RecyclerView returns true from every
     * touch, so the event counts as handled and the list does not scroll. Change and move
     * durations of 0 make item updates appear at once, without animation.
     */
    public final void initTabRecycler(int playlist) {
        this.tabAdapter = new MusicListAdapter(getContext(), playlist);
        this.tabRecycler = new RecyclerView(getContext()) {
            public boolean onTouchEvent(MotionEvent motionEvent) {
                if (MusicWavesView.dragging)
                    return true;
                return super.onTouchEvent(motionEvent);
            }
        };
        this.layoutManager = new LinearLayoutManager(getContext(), 0, false) {
            public boolean canScrollVertically() {
                return !MusicWavesView.dragging && super.canScrollVertically();
            }
        };
        this.tabRecycler.setLayoutManager(layoutManager);
        this.tabAdapter.switchPlaylist(playlist);
        this.tabRecycler.setAdapter(this.tabAdapter);
        this.tabRecycler.setVisibility(0);
        this.tabRecycler.getItemAnimator().setChangeDuration(0);
        this.tabRecycler.getItemAnimator().setMoveDuration(0);
    }

    /**
     * Sets -1 as the playing index on tabAdapter and recentAdapter only. selfAdapter and
     * extractAdapter keep their state, and the null checks allow a call before those adapters
     * exist.
     */
    public void clearTabSelection() {
        MusicListAdapter musicListAdapter;
        if (this.tabAdapter != null) {
            this.tabAdapter.setPlayingIndex(-1);
        }
        if (this.recentAdapter != null) {
            musicListAdapter = this.recentAdapter;
            musicListAdapter.setPlayingIndex(-1);
        }
    }

    /**
     * Refreshes the selected row of both MusicListAdapters and the playing row of selfAdapter.
     * extractAdapter is not touched.
     */
    public void pauseAdapters() {
        MusicListAdapter musicListAdapter;
        if (this.tabAdapter != null) {
            musicListAdapter = this.tabAdapter;
            musicListAdapter.refreshSelected();
        }
        if (this.selfAdapter != null) {
            this.selfAdapter.refreshPlaying();
        }
        if (this.recentAdapter != null) {
            musicListAdapter = this.recentAdapter;
            musicListAdapter.refreshSelected();
        }
    }

    /**
     * Pairs each file in the extract folder with a saved ExtractMusicBean by full path, creates a
     * bean for each file not yet saved, and writes the bean list back. The display list starts
     * with a header entry of duration -1 labelled with the extract text, so real files start at
     * index 1. The first call creates the extract RecyclerView and adapter; later calls only pass
     * the new list to the existing adapter.
     */
    public void loadExtractMusic() {
        List extractMusicBeans = getExtractMusicBeans();
        if (extractMusicBeans == null) {
            extractMusicBeans = new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(new SelfMusicinfo(-1, "", getContext().getString(AppStrings.extractText), ""));
        File file = new File(AppUtil.sdcardPath + AppUtil.extraMusicPath);
        if (file.exists()) {
            // File.list gives names in no guaranteed order and includes every file name, not only
            // .mp3 files.
            for (String str : file.list()) {
                SelfMusicinfo sliderSelfMusicinfo;
                ExtractMusicBean extractMusicBean = null;
                boolean found = false;
                Iterator it = extractMusicBeans.iterator();
                while (it.hasNext()) {
                    ExtractMusicBean extractMusicBean2 = (ExtractMusicBean) it.next();
                    // The loop does not stop at a match, so if several saved beans share this
                    // path, the last one is used.
                    if (extractMusicBean2.getLocalPath().equals(AppUtil.sdcardPath + AppUtil.extraMusicPath + str)) {
                        extractMusicBean = extractMusicBean2;
                        found = true;
                    }
                }
                String str2 = AppUtil.sdcardPath + AppUtil.extraMusicPath + str;
                File file2 = new File(str2);
                if (!found) {
                    // The show name is the file name with every ".mp3" removed, so "song.mp3" is
                    // shown as "song".
                    extractMusicBean = new ExtractMusicBean(AppUtil.sdcardPath + AppUtil.extraMusicPath + str, str.replace(".mp3", ""));
                    extractMusicBeans.add(extractMusicBean);
                }
                // getMusicDuration opens each file with its own MediaPlayer, so the time this
                // takes grows with the number of files. A file whose opening throws IOException
                // gets duration 0.
                sliderSelfMusicinfo = new SelfMusicinfo(getMusicDuration(str2), str2, extractMusicBean.getShowName(), file2.toURI().toString());
                sliderSelfMusicinfo.setExtractMusic(true);
                arrayList.add(sliderSelfMusicinfo);
            }
            // Beans are only ever added here, so entries for files that are gone stay in the saved
            // list.
            saveExtractMusic(extractMusicBeans);
        }
        if (this.extractAdapter == null) {
            this.extractRecycler = new RecyclerView(getContext());
            this.extractRecycler.setLayoutManager(new LinearLayoutManager(getContext(), 0, false) {
                public boolean canScrollVertically() {
                    return !MusicWavesView.dragging && super.canScrollVertically();
                }
            });
            this.extractAdapter = new SliderMusicAdapter(arrayList, null, null, getContext(), true);
            this.extractRecycler.setAdapter(this.extractAdapter);
            // The long-click forwarder is attached only on this first-call path; later calls keep
            // the one already set.
            this.extractAdapter.setFindMusicListener(new SliderMusicAdapter.OnMusicLongClickListener() {
                public void onMusicLongClick(SelfMusicinfo item, int type, int position) {
                    if (MusicPickerView.this.longTouchListener != null) {
                        MusicPickerView.this.longTouchListener.onItemLongTouch(item, type, position);
                    }
                }
            });
            return;
        }
        this.extractAdapter.setMusics(arrayList);
    }

    /**
     * Returns the duration in milliseconds as MediaPlayer.getDuration gives it. The result is 0
     * for a null or empty path, or when setDataSource or prepare throws IOException. Casting the
     * long back to int loses nothing, since the value came from an int.
     */
    public int getMusicDuration(String musicPath) {
        if (musicPath == null || musicPath.isEmpty()) {
            return 0;
        }
        long duration = 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(musicPath);
            mediaPlayer.prepare();
            duration = (long) mediaPlayer.getDuration();
            mediaPlayer.stop();
        } catch (IOException e) {
            DebugLog.log(e.getMessage());
        }
        // On the normal path and on the IOException path, reset and then release free the native
        // player before the method returns.
        mediaPlayer.reset();
        mediaPlayer.release();
        DebugLog.log(duration);
        DebugLog.log("mediaPlayerDuration = " + duration);
        return (int) duration;
    }

    /**
     * AppInitializer.init runs after inflation and before the lookups below. The order of the five
     * init calls matters: initTabs builds the pager adapter, which reads the views made by the
     * calls before it and the recent list loaded just above.
     */
    public final void initView() {
        ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(AppLayouts.musicPickerLayout, this, true);
        AppInitializer.init(this.activity);
        this.container = findViewById(AppIds.musicPickerContainer);
        this.nameText = findViewById(AppIds.nameText);
        this.nameText.setTypeface(AppUtil.fontBold);
        this.sureButton = findViewById(AppIds.sureButton);
        this.closeButton = findViewById(AppIds.closeButton);
        // Loaded only while the static list is null, so a second instance reuses the list in
        // memory and does not reread the store. A missing value parses to null and becomes an
        // empty list.
        if (recentMusicList == null) {
            recentMusicList = (List) AppUtil.gson.fromJson(AppUtil.settingsStore.getString("recentMusicList", ""), new TypeToken<List<SelfMusicinfo>>() {
            }.getType());
            if (recentMusicList == null) {
                recentMusicList = new ArrayList();
            }
        }
        initTabRecycler(0);
        initMusicList();
        initRecentRecycler();
        loadExtractMusic();
        initTabs();
    }

    /**
     * saveRecentMusic also calls this, so it can run more than once. Each run makes a new
     * TabPagerAdapter sized to the current tab count and removes this view's previous page
     * listener before adding the new one, so only one stays registered.
     */
    public final void initTabs() {
        this.tabLayout = (PlaySlidingTabLayout) findViewById(AppIds.tabLayout);
        this.viewPager = (ViewPager) findViewById(AppIds.viewPager);
        this.pagerAdapter = new TabPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setViewPager(AppUtil.appContext, this.viewPager, getTiltes());
        if (this.pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(this.pageChangeListener);
        }
        this.pageChangeListener = new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            // Passes -1 to the selection or playing index of every adapter that exists. ViewPager
            // sends this callback repeatedly during a swipe and also on setCurrentItem, so a page
            // change leaves no row marked in any list.
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (tabAdapter != null) {
                    tabAdapter.selectPosition(-1);
                }
                if (selfAdapter != null) {
                    selfAdapter.setPlayingIndex(-1);
                }
                if (extractAdapter != null) {
                    extractAdapter.setPlayingIndex(-1);
                }
                if (recentAdapter != null) {
                    MusicListAdapter musicListAdapter = recentAdapter;
                    musicListAdapter.selectPosition(-1);
                }
            }

            public void onPageSelected(int position) {
            }
        };
        this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    }

    /**
     * Animates the container in or out, then sets this view's own visibility; when hiding, that
     * triggers the override below, which reloads local music. The pager and the tab strip go back
     * to the first tab on every call, whether showing or hiding.
     */
    public void setPanelShown(boolean show) {
        if (show) {
            AnimHelper.show(this.container);
        } else {
            AnimHelper.hide(this.container);
        }
        setVisibility(show ? 0 : 8);
        this.viewPager.setCurrentItem(0);
        this.tabLayout.setCurrentTab(0);
        this.tabLayout.updateTabSelection(0);
        this.tabLayout.invalidate();
    }

    /**
     * Saves the static list as JSON under "recentMusicList", then rebuilds the recent RecyclerView
     * and the tabs, so the recent tab appears or disappears as the list becomes non-empty or
     * empty.
     */
    public void saveRecentMusic() {
        AppUtil.settingsStore.putString("recentMusicList", AppUtil.gson.toJson(recentMusicList));
        initRecentRecycler();
        initTabs();
    }

    /**
     * Hiding with 8 (View.GONE) clears the playing row and reloads allMusic from MediaStore.
     * selfAdapter must already exist when hiding.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == 8) {
            this.selfAdapter.setPlayingIndex(-1);
            loadLocalMusic();
            // A null is added only when the list is empty or index 0 holds a track. After a
            // successful reload the list was cleared, so this adds the single leading null; when
            // no tracks are found, the old null is still at index 0 and nothing is added.
            if (this.allMusic.isEmpty() || this.allMusic.get(0) != null) {
                this.allMusic.add(0, null);
            }
            if (this.selfAdapter != null) {
                this.selfAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Affects only the local-music adapter and its panel; any exception is printed, not thrown.
     */
    public void stopMusic() {
        try {
            if (this.selfAdapter != null) {
                this.selfAdapter.setPlayingIndex(-1);
            }
            if (this.musicListView != null) {
                this.musicListView.setCanScroll(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like clearTabSelection but uses selectPosition on the playlist adapters and also
     * resets selfAdapter. Unlike the page-scroll listener, it leaves extractAdapter as it is.
     */
    public void resetSelection() {
        if (this.tabAdapter != null) {
            this.tabAdapter.selectPosition(-1);
        }
        if (this.selfAdapter != null) {
            this.selfAdapter.setPlayingIndex(-1);
        }
        if (this.recentAdapter != null) {
            this.recentAdapter.selectPosition(-1);
        }
    }

    public void setFindmusic(MusicPanelView.FindMusicListener listener) {
        this.findMusicListener = listener;
    }

    public void setLongTouchListener(OnItemLongTouchListener listener) {
        this.longTouchListener = listener;
    }

    /**
     * Replaces the whole stored value with the given list; getExtractMusicBeans reads it back.
     */
    public void saveExtractMusic(List<ExtractMusicBean> list) {
        AppUtil.settingsStore.putString("extractMusic", AppUtil.gson.toJson(list));
    }

    /**
     * Queries external audio in MediaStore for seven columns, sorted by title ignoring case. A
     * failed query, a null cursor or zero rows all leave allMusic unchanged; only a non-empty
     * result clears and refills it. Column indexes follow the projection (0 title, 1 duration, 3
     * _id, 5 _data), so each stored URI is the external content URI plus "/" and the row id.
     */
    public final void loadLocalMusic() {
        Cursor cursor = null;
        try {
            cursor = AppUtil.appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"title", "duration", "artist", "_id", "album", "_data", "album_id"}, null, null, "title COLLATE NOCASE ");
        } catch (Exception e2) {
            e2.printStackTrace();
            return;
        }
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            int itemCount = cursor.getCount();
            if (this.allMusic == null) {
                this.allMusic = new ArrayList();
            }
            this.allMusic.clear();
            for (int i = 0; i < itemCount; i++) {
                try {
                    // skip entries without a file path and .awb recordings
                    if (!(TextUtils.isEmpty(cursor.getString(5)) || cursor.getString(5).toLowerCase().endsWith("awb"))) {
                        SelfMusicinfo sliderSelfMusicinfo = new SelfMusicinfo(cursor.getInt(1), cursor.getString(5).trim(), cursor.getString(0).trim(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + cursor.getInt(3));
                        this.allMusic.add(sliderSelfMusicinfo);
                        // An empty title keeps the empty string as its key. Otherwise the first
                        // character is uppercased, so "abc" and "Apple" both get the key "A".
                        String toUpperCase = cursor.getString(0).length() == 0 ? cursor.getString(0) : cursor.getString(0).substring(0, 1).toUpperCase();
                        // Only the first track under each key records its position. Because
                        // letters is a list, contains scans it once per row.
                        if (!this.letters.contains(toUpperCase)) {
                            this.letters.add(toUpperCase);
                            this.letterPositions.add(Integer.valueOf(this.allMusic.size() - 1));
                        }
                    }
                    cursor.moveToNext();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                        return;
                    }
                    return;
                } catch (Throwable th) {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                    throw th;
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Searches the local list first and the extract list only when the local one has no match, so
     * a path found in both resolves to the local entry. The result is null when neither adapter
     * exists or neither finds the path.
     */
    public SelfMusicinfo findMusicByPath(String path) {
        SelfMusicinfo result = null;
        if (selfAdapter != null) {
            result = selfAdapter.findByPath(path);
        }
        if (result == null && extractAdapter != null) {
            result = extractAdapter.findByPath(path);
        }
        return result;
    }

    /**
     * Maps page positions to views built earlier: 0 the tab list, 1 the local panel, 2 the extract
     * list, 3 the recent list. instantiateItem adds the same instance back each time, and
     * destroyItem only detaches it.
     */
    public class TabPagerAdapter extends PagerAdapter {
        /**
         * Sized from the tab count when the adapter is made. getCount calls getTiltes, which
         * rebuilds the titles list on every call.
         */
        public View[] itemViews = new View[MusicPickerView.this.getTiltes().size()];

        public TabPagerAdapter() {
        }

        public int getCount() {
            return MusicPickerView.this.getTiltes().size();
        }

        public View instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                this.itemViews[position] = tabRecycler;
            } else if (position == 1) {
                this.itemViews[position] = musicListView;
            } else if (position == 2) {
                this.itemViews[position] = extractRecycler;
            } else if (position == 3) {
                this.itemViews[position] = recentRecycler;
            }
            container.addView(this.itemViews[position]);
            return this.itemViews[position];
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(this.itemViews[position]);
        }

        /**
         * Each page object is the view itself, so an identity check is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
