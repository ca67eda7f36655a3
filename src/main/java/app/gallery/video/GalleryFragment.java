/*
 * Shows a grid of gallery media for one folder or for all folders, with a vertical seek bar that
 * tracks and drives the scroll position. The expected order is newInstance for arguments, onAttach
 * for the host listener, onCreate to read options and the folder, onCreateView and initViews to
 * build the grid, and onStart, which calls loadMedia. loadMedia turns folderPath into a SQL
 * selection, and showItems queries MediaQuery with it, drops entries from subfolders, may add a
 * camera entry in front and hands the list to GalleryAdapter. Scroll position is tracked only as
 * the running total of scroll deltas in scrollOffset.
 */
package app.gallery.video;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.log.DebugLog;

import java.util.ArrayList;

import dravotor.videomaker.slideshow.fotoslider.R;
import app.video.editor.gallery.listener.GalleryActionListener;
import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.basecontent.View.VerticalSeekBar;
import jalverix.photomusic.slideshow.basecontent.View.gallery.ScrollToRecyclerView;
import jalverix.photomusic.slideshow.basecontent.View.gallery.SlidingSelectLayout;
import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/**
 * Renders media with {@link RecyclerView} using {@link GridLayoutManager} and set margin of items manually.
 */
public class GalleryFragment extends Fragment {

  /**
   * Checked in onStart; while it stays false, media is queried again on each start.
   */
  public boolean dataLoaded = false;

  public FragmentConfig mediaOptions;

  public int mediaType = 0;
  /**
   * Passed to MediaQuery; mode 0 also allows the leading camera entry.
   */
  public int mode = 0;
  public GalleryActionListener actionListener;
  public ScrollToRecyclerView recyclerView;
  public VerticalSeekBar scrollBar;
  public SlidingSelectLayout selectLayout;

  /**
   * Running sum of every dy the scroll listener has seen, not read back from the RecyclerView.
   */
  public int scrollOffset;
  /**
   * Set once after the first layout; a value of 0 or less keeps the scroll listener from moving
   * the bar.
   */
  public int scrollRange;
  public GalleryAdapter adapter;
  public  Bundle savedState = new Bundle();
  public String folderPath;
  public ScrollListener scrollListener;



  public interface ScrollListener{
    void onScroll(int offset);
  }

  public void setScrollListener(ScrollListener scrollListener){
    this.scrollListener = scrollListener;
  }

  public void setFolder(String folderPath){
    this.folderPath = folderPath;
  }

  public void setMode(int mode){
    this.mode = mode;
  }



  private void onSelectItem(int position,View view,GalleryInfoBean item){
    if (actionListener != null){
      if (!item.isIsimg()) return;
      actionListener.Click(item,position);
      adapter.notifyItemChanged(position);
    }
  }


  /**
   * For the "all" folder no folder key is stored, so folderPath ends up null in onCreate and
   * loadMedia shows everything.
   */
  public static GalleryFragment newInstance(FragmentConfig config,String selectFolder,int mode) {
    Bundle args = new Bundle();
    args.putParcelable("extra_media_options", config);
    if (!selectFolder.equals("all")) {
      args.putString("bundle_select_folder", selectFolder);
    }
    GalleryFragment fragment = new GalleryFragment();
    fragment.setMode(mode);
    fragment.setArguments(args);
    return fragment;
  }

  public final void showItems(String where) {

    ArrayList<GalleryInfoBean> ss = MediaQuery.queryGalleryInfos(where,mode);
    if (null == ss){
      ss = new ArrayList<>();
    }
    if (!TextUtils.isEmpty(where)) {
      // The loop runs backwards so removals do not shift entries it has not visited yet. Each
      // entry's folder is its path up to the last '/', so each path must contain a '/'.
      for (int i = ss.size()-1; i >= 0; i--) {
        String path = ss.get(i).getPath().substring(0, ss.get(i).getPath().lastIndexOf("/"));
        DebugLog.log("path = "+path);
        // The LIKE pattern also matches files in subfolders; this test keeps only direct children.
        // With the selection _data LIKE '/sdcard/DCIM/%', /sdcard/DCIM/a.jpg has folder
        // /sdcard/DCIM and is kept, while /sdcard/DCIM/Sub/b.jpg has folder /sdcard/DCIM/Sub and
        // is removed.
        if (!where.contains(path.replace("'", "''")))  ss.remove(i);
      }
    }


    // Covers a call made before initViews has set up the adapter.
    if (adapter == null) {
      adapter = new GalleryAdapter(selectLayout);
      recyclerView.setAdapter(adapter);
      adapter.setListener(actionListener);
    }

    // An empty leading item is shown by the adapter as the camera entry
    if (!AppUtil.isFotoSlider && mode == 0) {
      GalleryInfoBean item = new GalleryInfoBean();
      item.setIsimg(true);
      ss.add(0,item);
    }

    adapter.setItems(ss);
  }




  public final void initViews(View rootView) {

    selectLayout = rootView.findViewById(R.id.sliding_select_layout);
    recyclerView = (ScrollToRecyclerView) rootView.findViewById(R.id.media_grid);
    scrollBar = rootView.findViewById(R.id.seek_bar);
    scrollBar.setOrientation(LinearLayout.VERTICAL);
    scrollBar.setSelectColor(0);
    scrollBar.setUnSelectColor(0);
    scrollBar.setThumb(R.drawable.dou_seekbar_xxx);
    GridLayoutManager manager =new GridLayoutManager(getContext(),3);
    recyclerView.setLayoutManager(manager);
    selectLayout.setTargetRv(recyclerView);
    if (adapter == null) {
      adapter = new GalleryAdapter(selectLayout);
    }
    adapter.setListener(actionListener);
    recyclerView.setAdapter(adapter);
    // Zero durations and no change animations let the many notifyItemChanged calls from selection
    // redraw cells without flashing.
    recyclerView.getItemAnimator().setAddDuration(0);
    recyclerView.getItemAnimator().setChangeDuration(0);
    recyclerView.getItemAnimator().setMoveDuration(0);
    recyclerView.getItemAnimator().setRemoveDuration(0);
      ((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);



    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
      @Override
      public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        scrollOffset = scrollOffset+dy;
        // When an external scroll listener is set, it gets the offset instead of the bar, and the
        // return also skips the delayed thumb hiding.
        if (scrollListener!=null){
          scrollListener.onScroll(scrollOffset);
          return;
        }else {
          if (scrollRange > 0){
        // Clamps the bar to the range 0 to its maximum; for example, with a maximum of 1000 an
        // offset of -20 shows 0 and 1200 shows 1000.
        if (scrollOffset<0){
            scrollBar.setProgress(0);
        }else if (scrollOffset < scrollBar.getMaxProgress()){
            scrollBar.setProgress(scrollOffset);
        }else {
            scrollBar.setProgress(scrollBar.getMaxProgress());
        }

          scrollBar.updateThumb();
          }
        }

        // Captures the offset now, so the check two seconds later can tell whether any scrolling
        // happened in between.
        final int p = scrollOffset;
        scrollBar.postDelayed(()->{
            syncScrollBar(p);
        },2000);

      }

      // Runs only if no further scrolling happened during the delay
      private void syncScrollBar(int p) {
        if (p == scrollOffset) {
          scrollBar.hideThumb();
        }
      }
    });



    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removes itself so the range is computed only once, after the first layout.
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Integer division counts only full rows of three cells, with the cell width used as the
        // row height. For example, 31 items give 10 rows; with 300px cells, a 2000px view and no
        // bottom padding, the range is 10*300-2000 = 1000.
        scrollRange = adapter.getItemCount()/3*adapter.getCellWidth()-recyclerView.getHeight()+recyclerView.getPaddingBottom();
        if (scrollRange < 0){
            scrollBar.setVisibility(View.GONE);
        }else {
            scrollBar.setMaxProgress(scrollRange);
        }
      }
    });


    scrollBar.setOnSlideChangeListener(new VerticalSeekBar.OnSlideChangeListener(){

      @Override
      public void onStartTrackingTouch(VerticalSeekBar seekBar, int progress) {

      }

      @Override
      public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
          DebugLog.log(progress);
          DebugLog.log(adapter.getCellWidth());
          // pos is only logged; the scroll below uses progress directly as a pixel offset.
          float pos = (float) (progress*3/adapter.getCellWidth());
          DebugLog.log("pos = "+pos);
          recyclerView.scrollTo(0, progress);
      }

      @Override
      public void onStopTrackingTouch(VerticalSeekBar seekBar, int progress) {

      }

      @Override
      public void onReset() {
         // Resetting the bar scrolls the grid back to the first row and sets the bar to 0.
         scrollToTop();
      }
    });



    // Sliding selection only reaches onSelectItem, which ignores videos and does nothing while no
    // action listener is attached.
    selectLayout.setOnSlidingSelectListener((position, view, item) -> onSelectItem(position, view, item));


  }







  public void refreshAll(){
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }


  public void refreshItem(int position) {
    if (adapter != null) {
      adapter.notifyItemChanged(position);
    }
  }



  public void loadMedia(){



      // folderPath is null when no folder key was passed, and that is treated like "all": an empty
      // selection asks MediaQuery for every entry.
      if (folderPath == null||folderPath.equals("all")){
        showItems("");
      }else {
        // Doubles single quotes so the path stays inside the SQL string literal, e.g. "a'b"
        // becomes "a''b". folderPath itself keeps the unescaped value.
        String selection = "_data LIKE '" + folderPath.replace("'", "''")+ "/%'";
        showItems(selection);
      }



  }


  public void scrollToTop(){
    if (recyclerView != null) {
      // The bar is set to 0 at once, while the list is still scrolling smoothly toward the top.
      recyclerView.smoothScrollToPosition(0);
      scrollBar.setProgress(0);
    }
  }



  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement GalleryActionListener, or this cast throws
    // ClassCastException.
    actionListener = (GalleryActionListener) context;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // Restore instance state
      mediaOptions = savedInstanceState.getParcelable("extra_media_options");
      mediaType = savedInstanceState.getInt("media_type");
      // Falls back to the value set by newInstance if the saved state has no mode.
      mode = savedInstanceState.getInt("mode", mode);
      savedState = savedInstanceState;
    } else {
      // mediaType is 2 when the options allow neither images nor videos, and 1 otherwise.
      if (!(mediaOptions = getArguments().getParcelable("extra_media_options")).hasImages() && !mediaOptions.hasVideos()) {
        mediaType = 2;
      } else {
        mediaType = 1;
      }

    }
    // Read from the arguments on every creation, since folderPath is not saved with the instance
    // state.
    folderPath = getArguments().getString("bundle_select_folder");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.folder_grid_layout, container, false);
    initViews(rootView);
    return rootView;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Writing into savedState, which may be the bundle restored in onCreate, carries its earlier
    // keys into the new state as well.
    savedState.putParcelable("extra_media_options", mediaOptions);
    savedState.putInt("media_type", mediaType);
    savedState.putInt("mode", mode);
    outState.putAll(savedState);


  }





  @Override public void onStart() {
    if (!dataLoaded) {
      // Loads before super.onStart(), so the adapter already has items when the fragment becomes
      // visible.
      loadMedia();
    }
    super.onStart();
  }


}
