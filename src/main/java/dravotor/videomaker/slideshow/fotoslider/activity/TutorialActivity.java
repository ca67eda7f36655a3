/*
 * Shows a help screen as an accordion list. Three parallel resource tables are turned into one
 * bean per topic, and a list adapter builds each topic's text, image and looping video views the
 * first time it opens, then caches them. Tapping a row opens it and closes every other row, or
 * closes it if it is already open, and the adapter then redraws. When the launching screen passes
 * a screen position, the screen grows out of that point with a wave reveal once the window gains
 * focus. On back it shrinks into the same point before finishing. Without that position it appears
 * at once and finishes plainly.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ad.BaseActivity;
import app.bitmapcache.AppUtil;
import app.bitmapcache.ViewAnimations;

import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.TutorialBean;
import jalverix.photomusic.slideshow.baselibs.view.waveRevealView.WaveRevealView;

import dravotor.videomaker.slideshow.fotoslider.R;

public class TutorialActivity extends BaseActivity {
    private FrameLayout mTutorialBack;
    public TextView mTutorialTitle;
    private ListView mTutorialList;
    private ImageView mTutorialIns;
    private ImageView mTutorialFeedback;
    /**
     * Screen point read from the launching intent. When it is null, the wave reveal is skipped
     * both on opening and on closing.
     */
    public int[] location;
    /**
     * Set once a reveal has started, so a later focus gain does not replay the opening reveal.
     */
    public boolean hasAnimationStarted;
    public WaveRevealView waveRevealView;
    public View rootView;
    private List<TutorialBean> datas;
    public Handler handler = new Handler();
    /**
     * One title per topic. Its index selects the row with the same index in cTitles and cPics, so
     * all three arrays keep the same order and 16 entries each.
     */
    private int[] titles = {R.string.tutorial_title1, R.string.tutorial_title2, R.string.tutorial_title3,
            R.string.tutorial_title4, R.string.tutorial_title5, R.string.tutorial_title6,
            R.string.tutorial_title7, R.string.tutorial_title8, R.string.tutorial_title9,
            R.string.tutorial_title10, R.string.tutorial_title11, R.string.tutorial_title11_2,
            R.string.tutorial_title12, R.string.tutorial_title13, R.string.tutorial_title14, R.string.tutorial_title15,};

    /**
     * Sub-titles per topic, where -1 means no text. A row's length sets how many content items the
     * topic gets, so the cPics row at the same index must be at least that long.
     */
    private int[][] cTitles = {
            {R.string.tutorial_title1_1},
            {-1},
            {R.string.tutorial_title3_1, R.string.tutorial_title3_2},
            {R.string.tutorial_title4_1},
            {R.string.tutorial_title5_1},
            {R.string.tutorial_title6_1},
            {R.string.tutorial_title7_1},
            {R.string.tutorial_title8_1},
            {-1},
            {R.string.tutorial_title10_1},
            {R.string.tutorial_title11_1},
            {-1},
            {R.string.tutorial_title12_1, R.string.tutorial_title12_2},
            {R.string.tutorial_title13_1},
            {R.string.tutorial_title14_1, R.string.tutorial_title14_2, R.string.tutorial_title14_3},
            {R.string.tutorial_title15_1},
    };

    /**
     * Media per content item, either raw files or drawables, where -1 means no picture. Whether a
     * topic plays video is set by the index list in initData, not by the resource type here.
     */
    private int[][] cPics = {
            {R.raw.tutorial_gif1},
            {R.raw.tutorial_gif2},
            {R.raw.tutorial_gif3_1, R.raw.tutorial_gif3_2},
            {R.raw.tutorial_gif4},
            {R.raw.tutorial_gif5},
            {R.drawable.tutorial_pic6},
            {R.drawable.tutorial_pic7},
            {R.drawable.tutorial_pic8},
            {R.drawable.tutorial_pic9},
            {R.raw.tutorial_gif10},
            {R.drawable.tutorial_pic11},
            {R.drawable.tutorial_pic12},
            {R.drawable.tutorial_pic12_1, R.drawable.tutorial_pic12_2},
            {R.drawable.tutorial_pic13},
            {-1, -1, -1},
            {-1},
    };
    public TutorialAdapter adapter;
    /**
     * Cached content layout per topic, indexed like datas. An entry stays null until its topic is
     * first expanded.
     */
    public List<LinearLayout> lls = new ArrayList<>();

    @Override
    public int getview() {
        return R.layout.activity_tutorial;
    }

    @Override
    public String getname() {
        return "dravotor.videomaker.slideshow.fotoslider.activity.TutorialActivity";
    }

    @Override
    public void init() {
        waveRevealView = (WaveRevealView) findViewById(R.id.waveRevealView);
        mTutorialBack = (FrameLayout) findViewById(R.id.tutorial_back);
        mTutorialTitle = (TextView) findViewById(R.id.tutorial_title);
        mTutorialTitle.setTypeface(AppUtil.fontBold);
        mTutorialTitle.setText(AppUtil.appContext.getText(R.string.tutorial));
        mTutorialList = (ListView) findViewById(R.id.tutorial_list);
        mTutorialIns = (ImageView) findViewById(R.id.tutorial_ins);
        mTutorialFeedback = (ImageView) findViewById(R.id.tutorial_feedback);
        rootView = findViewById(R.id.root_view);
        // The extra is optional. When it is absent, the content is shown right away and the reveal
        // view is hidden, because onWindowFocusChanged will not start a reveal.
        location = getIntent().getIntArrayExtra("LocationOnScreen");
        DebugLog.c("location = " + Arrays.toString(location));
        if (location == null) {
            rootView.setVisibility(View.VISIBLE);
            waveRevealView.setVisibility(View.GONE);
        }
        // Data and adapter are built before listeners are attached, so item clicks always find
        // datas and the adapter set.
        initData();
        initListener();
    }

    private void onBackClick(View view) {
        doBack();
    }

    private void initData() {
        datas = new ArrayList<>();
        // Builds one bean per title, pairing sub-title j with picture j of the same topic. For
        // example, index 2 gets two items and index 14 gets three items with no pictures.
        for (int i = 0; i < titles.length; i++) {
            int title = titles[i];
            TutorialBean tutorialBean = new TutorialBean();
            tutorialBean.titleName = title;
            tutorialBean.contentList = new ArrayList<>();
            int[] contentTitles = cTitles[i];
            int[] pics = cPics[i];
            for (int j = 0; j < contentTitles.length; j++) {
                TutorialBean.Content content = new TutorialBean.Content();
                content.title = contentTitles[j];
                content.picReS = pics[j];
                tutorialBean.contentList.add(content);
            }
            // These entries play their media as video instead of showing an image
            if (i == 0 || i == 1 || i == 2 || i == 3 || i == 4 || i == 9) {
                tutorialBean.isMp4 = true;
            }
            datas.add(tutorialBean);
            // Reserves this topic's cache slot, so lls.get(position) in getView is valid for every
            // row.
            lls.add(null);
        }
        adapter = new TutorialAdapter();
        mTutorialList.setAdapter(adapter);
    }

    private void initListener() {
        mTutorialBack.setOnClickListener((view) -> onBackClick(view));
        mTutorialList.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        mTutorialIns.setOnClickListener((view) -> onInstagramClick(view));
        mTutorialFeedback.setOnClickListener((view) -> onFeedbackClick(view));
    }


    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // At most one topic is open at a time. Tapping the open topic closes it. Tapping another
        // topic clears every flag and then opens that one.
        if (datas.get(position).isOpen) {
            datas.get(position).isOpen = false;
        } else {
            for (TutorialBean tutorialBean : datas) {
                tutorialBean.isOpen = false;
            }
            datas.get(position).isOpen = true;
        }
        adapter.notifyDataSetChanged();
        // With 16 topics, positions 10 to 15 trigger a scroll toward the next row, so content
        // expanding near the bottom comes into view.
        if (position >= datas.size() - 6) {
            mTutorialList.smoothScrollToPosition(position + 1);
        }
    }

    private void onInstagramClick(View view) {
        toFacebookOrInstagram("http://instagram.com/_u/sample_profile","com.instagram.android");
    }

    private void onFeedbackClick(View view) {
       startActivity(new Intent(this, FeedbackActivity.class));
    }

    /**
     * Tries the given app package first. If no activity handles that package-bound intent, it
     * retries the same URL with no package so any handler can open it. If that also fails, it
     * posts an error toast.
     */
    private void toFacebookOrInstagram(String url, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(pkg);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri weburi = Uri.parse(url);
            Intent inte = new Intent(Intent.ACTION_VIEW, weburi);
            try {
                startActivity(inte);
            } catch (Exception e2) {
                e2.printStackTrace();
                handler.post(new Runnable() {
                    public void run() {
                        String string = getString(R.string.errortoast);
                        Toast.makeText(TutorialActivity.this, string, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

    }

    @Override
    public void dodestory() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through doBack so the shrink animation can run. The key is not passed
        // to super, so the default back handling does not finish the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The reveal waits for window focus and runs only on the first focus gain. It also needs
        // an origin point.
        if (hasFocus && !hasAnimationStarted) {
            if (location != null) {
                setupRevaalBackground(true);
            }
        }
    }

    public void doBack() {
        if (location != null) {
            // Snapshots the current content through the drawing cache, so the reveal view can
            // paint it while shrinking.
            rootView.setDrawingCacheEnabled(true);
            final Bitmap bitmap = rootView.getDrawingCache();
            waveRevealView.setFinish(true);
            // The swap from content to the reveal view, and the start of the shrink, run 300 ms
            // after setFinish.
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waveRevealView.setFillPaintBit(bitmap);
                    rootView.setVisibility(View.INVISIBLE);
                    waveRevealView.setVisibility(View.VISIBLE);
                    setupRevaalBackground(false);
                }
            }, 300);
        } else {
            // With no origin point, the activity closes without the animation.
            finish();
        }
    }

    /**
     * Runs the wave reveal from location. Passing true grows the screen open, and false shrinks it
     * closed. The listener chooses the end action by that direction.
     */
    public void setupRevaalBackground(final boolean toBig) {
        int backColor;
        backColor = Color.parseColor("#131415");
        waveRevealView.setOnStateChangeListener(new WaveRevealView.OnStateChangeListener() {
            @Override
            public void onStateChange(int state) {
                // When state 3 is reported, a shrink hides the reveal view and finishes with no
                // transition, while a grow shows the real content and hides the reveal view.
                if (state == 3) {
                    if(!toBig) {
                        waveRevealView.setVisibility(View.GONE);
                        useanimfinish = false;
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        rootView.setVisibility(View.VISIBLE);
                        waveRevealView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The listener, duration and fill color are set before startReveal, and the flag is set
        // right after it starts.
        waveRevealView.setFILL_TIME(300);
        waveRevealView.setFillPaintColor(backColor);
        waveRevealView.startReveal(location, toBig);
        hasAnimationStarted = true;
    }

    @Override
    public int getRootView() {
        return R.id.root_view;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.main_color;
    }

    public class TutorialAdapter extends BaseAdapter {

        public MediaPlayer mediaPlayer;

        @Override
        public int getCount() {
            // Returns 0 before initData has created datas.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // View-holder reuse. A recycled row keeps its holder in its tag, so each branch below
            // resets tutorial_content to match this bean's open state.
            if (convertView == null) {
                convertView = LayoutInflater.from(TutorialActivity.this).inflate(R.layout.tutorial_item_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TutorialBean tutorialBean = datas.get(position);
            viewHolder.tutorial_title.setText(tutorialBean.titleName);
            if (tutorialBean.isOpen) {
                // The first expansion builds the topic's views and stores them in lls. Later
                // expansions reuse the cached layout, so media views are not created again.
                if (lls.get(position) == null) {
                    LinearLayout linearLayout = new LinearLayout(TutorialActivity.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    for (TutorialBean.Content content : tutorialBean.contentList) {
                        // Replaces the null placeholder at this position with the new layout,
                        // which keeps lls the same size as datas.
                        lls.remove(position);
                        lls.add(position, linearLayout);
                        if (content.title != -1) {
                            TextView tv = new TextView(TutorialActivity.this);
                            // Only the last topic's text gets two trailing line breaks, which adds
                            // space below the final row.
                            if (position == datas.size() - 1) {
                                tv.setText(getText(content.title) + "\n\n");
                            } else {
                                tv.setText(content.title);
                            }
                            tv.setTypeface(AppUtil.fontRegular);
                            tv.setTextSize(14);
                            tv.setTextColor(Color.parseColor("#9A9A9A"));
                            tv.setPadding(0, AppUtil.dpToPx(6), 0, AppUtil.dpToPx(6));
                            linearLayout.addView(tv);
                        }
                        if (content.picReS != -1) {
                            // Image or video is chosen by the topic's isMp4 flag.
                            if (!tutorialBean.isMp4) {
                                ImageView iv = new ImageView(TutorialActivity.this);
                                Glide.with(TutorialActivity.this).load(content.picReS).into(iv);
                                iv.setPadding(0, AppUtil.dpToPx(6), 0, AppUtil.dpToPx(6));
                                linearLayout.addView(iv);
                            } else {
                                VideoView videoView = new VideoView(TutorialActivity.this);
                                // The video is added before its layout params are read, because
                                // getLayoutParams is null until the view has a parent. Adding it
                                // to a LinearLayout gives it LinearLayout.LayoutParams, which
                                // makes the cast valid.
                                linearLayout.addView(videoView);
                                videoView.setZOrderOnTop(true);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                                // Height is half the screen width, so a 1080 px wide screen gives
                                // 540 px.
                                layoutParams.height = AppUtil.getScreenWidth() / 2;
                                videoView.setLayoutParams(layoutParams);
                                DebugLog.c("video path = android.resource://" + getPackageName() + "/" + content.picReS);
                                // Raw resources are addressed by an android.resource URI built
                                // from the package name and the resource id.
                                videoView.setVideoPath("android.resource://" + getPackageName() + "/" + content.picReS);
                                videoView.start();
                                videoView.setFocusable(false);
                                // Once the video is prepared, playback starts and loops.
                                videoView.setOnPreparedListener(mp -> {
                                    mp.start();
                                    mp.setLooping(true);

                                });

                            }
                        }
                        // The container is cleared before adding, because a view can have only one
                        // parent and a recycled container may hold another topic's layout.
                        viewHolder.tutorial_content.removeAllViews();
                        viewHolder.tutorial_content.addView(linearLayout);
                    }
                } else {
                    // Reopening shows the layout cached on an earlier expansion.
                    viewHolder.tutorial_content.removeAllViews();
                    viewHolder.tutorial_content.addView(lls.get(position));
                }
                ViewAnimations.fadeIn(viewHolder.tutorial_content);
                viewHolder.tutorial_content.setVisibility(View.VISIBLE);
            } else {
                // Closed rows drop their content from the container, but the cached layout stays
                // in lls for the next opening.
                viewHolder.tutorial_content.removeAllViews();
                viewHolder.tutorial_content.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Looks up the row's title and content container once per inflated row, and applies the
         * regular font to the title.
         */
        public class ViewHolder {
            public TextView tutorial_title;
            public LinearLayout tutorial_content;

            public ViewHolder(View convertView) {
                tutorial_content = convertView.findViewById(R.id.tutorial_content);
                tutorial_title = convertView.findViewById(R.id.tutorial_title);
                tutorial_title.setTypeface(AppUtil.fontRegular);
            }
        }
    }
}
