/*
 * Renders a slideshow video through the yjvideolib native player, shows its progress, then offers
 * preview, sharing and a subscription popup once the file is written. init() reads the job
 * description stored under "outinfo" and the intent extras, binds the views, reserves the output
 * entry, starts rendering and begins waiting for a native ad view. A 30 ms handler loop turns the
 * player's played time into a percentage for the progress view, and into a notification while the
 * activity is paused, until the time reaches the total or reports -1. saveOver() then runs once,
 * guarded by the saveOver flag: it enables back navigation, registers the file with the media
 * store and after a delay chooses between the rating prompt and the subscription popup. Share and
 * preview actions resolve the output file again through getsavefile() and getSharuri().
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import c.i.d.j_2;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.Purchase;
import com.bumptech.glide.Glide;
import com.velvovan.yjvideolib.yjvideolib;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import n.a.a.b.n.f_2;
import n.a.a.b.o.b_2;
import n.a.a.b.o.d_2;
import n.a.a.b.y.e_2;
import n.a.a.b.y.o_2;
import n.a.a.b.y.q_2;
import n.a.a.b.y.r;
import n.a.a.b.y.s;
import n.a.a.b.y.u;
import n.a.a.b.y.y;
import n.a.a.b.y.z;

import jalverix.photomusic.slideshow.baselibs.videoinfo.VideoInfo;
import jalverix.photomusic.slideshow.baselibs.view.SaveProgressView;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

/**
 * Screen shown while and after a video is saved; it handles clicks on the share buttons itself and
 * uses inherited ad helpers and the static ShareNativeView slot.
 */
public class ShareActivity extends n.a.a.b.n.a implements View.OnClickListener {

    public static final String showimgpath ="showimgpath";
    /**
     * Set in onDestroy so a pending showShareBanner retry stops instead of touching a finished
     * activity.
     */
    private  boolean isExit;
    public String imgpath;
    public String outinfo;
    public Bitmap bitmap;
    public int width;
    public int height;
    public ContentResolver resolver;
    public ContentValues values;
    /**
     * Set by saveOver(); it keeps saveOver() from running twice and stops onPause from posting
     * progress notifications after completion.
     */
    public boolean saveOver;
    /**
     * Last value from YjGetFfmpegPlayedTime; -1 ends the polling loop and suppresses the pause
     * notification.
     */
    public int pro;


    public AlertDialog dialog2;
    /**
     * Every notification uses this fixed id, so each update replaces the previous one and
     * onResume/onDestroy can cancel it.
     */
    public static int notifyId = 123;
    public Notification notification;
    public NotificationManager mNotifyManager;
    public int totallength;
    /**
     * Last progress percentage, from 0 to 100, pushed to saveImg and used by onPause for the
     * notification.
     */
    public float savepos;
    public LottieAnimationView lottie_save;
    public TextView bottomtv;
    public ImageView iv1;
    private ImageView ToWhats;
    private ImageView ToYoutube;
    private ImageView ToTitok;
    private ImageView ToMess;
    private ImageView ToMore;
    private ImageView ToIns;
    private ImageView ToFace;


    public RelativeLayout saving_menu;
    public RelativeLayout save_success_menu;
    public View back;

    /**
     * Media store row created by lockFile; non-null only between lockFile and delsaveuri.
     */
    public Uri saveuri;

    /**
     * Starts as the intent data and is later replaced by the URI from the media scanner callback;
     * the preview click rebuilds it when still empty.
     */
    public Uri shareuri;

    public View backHomeBtn;
    /**
     * False until saveOver(), so back and home navigation are ignored while rendering.
     */
    public boolean canBack;
    private LottieAnimationView loading;
    private LottieAnimationView loading2;
    private RelativeLayout rl_year;
    private RelativeLayout rl_month;
    private ImageView search;
    public TextView tv1;
    public TextView tv2;
    public TextView tv3;



    public b_2 googleBillingUtil;
    public  RelativeLayout pro_container;
    public  RelativeLayout pro_root_view;
    public  boolean isroate = false;
    /**
     * Time of the last accepted preview click, used to drop clicks less than 1000 ms apart.
     */
    public  long starttime = 0;
    private  TextView year_details;
    private  TextView month_details;
    private TextView year_price;
    private TextView year_price2;
    private TextView month_price;
    /**
     * True between onPause and onResume; only then does the polling loop post progress
     * notifications.
     */
    public boolean isPause;
    private TextView save_title;
    public String TIKTOK_M_PACKAGE = "com.zhiliaoapp.musically";
    public String TIKTOK_T_PACKAGE = "com.ss.android.ugc.trill";

    private SaveProgressView saveImg;
    private RelativeLayout adView;
    private View adParent;
    /**
     * Total length the played time is compared against; YjFfmpegSave overwrites it with the
     * totallength extra.
     */
    public int tol = 6000;
    public Handler handler = new Handler();



    /**
     * Posts or updates the save notification for pos percent; type is only logged. From API 26 a
     * low-importance channel is (re)created each call so updates make no sound or vibration. Below
     * 100 a progress bar links back through getDefalutIntent; at 100 or more the text shows the
     * save folder under z.o, the tap reopens ShareActivity and saveOver() is called here, which
     * sets saveOver before the polling loop checks it. Any exception is printed and the
     * notification is skipped.
     */
    private void NotificationField(int pos,int type) {

        try {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notification = null;
        if (Build.VERSION.SDK_INT >= 26 ) {


            // 8.0以上的通道機制
            NotificationChannel channel = new NotificationChannel("my_channel_01", pos +"%", NotificationManager.IMPORTANCE_LOW);
            //預設等級太高:sound和震動都會起，此時使用IMPORTANCE_LOW 則不會有震動或發聲

            mNotifyManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this)
                    // 只需要调用setChannelId()，传入频道id就可以了
                    .setChannelId("my_channel_01")
                    .setSmallIcon(R.drawable.notification_icon);

            e.m.a.a.b("pos = "+pos+"   type = "+type);

            if(pos < 100) {
                builder.setProgress(100, pos, false)
                        .setContentText(pos + "%")
                        .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                        .setContentTitle(getResources().getString(R.string.nofity_down));

            }
            else{

                Intent intent2 = new Intent(this, ShareActivity.class);
                PendingIntent intent =  PendingIntent.getActivity(this, 1, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                 builder.setProgress(100, 100, false)
                        .setContentText(pos + "%")
                          .setContentTitle(getResources().getString(R.string.saved)+":"+z.o+"/FotoSlider/").setContentIntent(intent);

                saveOver();
            }
            notification = builder.build();

        }
        else {
            // Older platforms build the notification through j_2.d_2 with text only: no channel,
            // progress bar or content intent.
            j_2.d_2 compatBuilder = new j_2.d_2(this);
            compatBuilder.o(R.drawable.notification_icon);
            compatBuilder.m(true);
            if(pos < 100) {
                compatBuilder.h(pos+"%");
                compatBuilder.i(getResources().getString(R.string.nofity_down));
            }else{ compatBuilder.i(getResources().getString(R.string.saved)+":"+z.o+"/FotoSlider/");}

            notification = compatBuilder.b();
        }

        mNotifyManager.notify(notifyId, notification);
         } catch (Exception e) {
            e.printStackTrace();
        }

    }




    private static boolean checkFile(String filePath) {
        return new File(filePath).exists();
    }



    /**
     * Binds the share buttons, the preview image and the two menus; must run before initShowImage
     * and initListener, which use these fields.
     */
    private void initView()
    {

        adParent = findViewById(R.id.ad_parent);
        adView = (RelativeLayout) findViewById(R.id.adView);
        ToTitok = (ImageView) findViewById(R.id.share_to_tiktok);
        ToTitok.setOnClickListener(this);
        ToIns = (ImageView) findViewById(R.id.share_to_ins);
        ToIns.setOnClickListener(this);
        ToYoutube = (ImageView) findViewById(R.id.share_to_youtube);
        ToYoutube.setOnClickListener(this);
        ToWhats = (ImageView) findViewById(R.id.share_to_whats);
        ToWhats.setOnClickListener(this);
        ToFace = (ImageView) findViewById(R.id.share_to_facebook);
        ToFace.setOnClickListener(this);
        ToMess = (ImageView) findViewById(R.id.share_to_message);
        ToMess.setOnClickListener(this);
        ToMore = (ImageView) findViewById(R.id.share_to_other);
        ToMore.setOnClickListener(this);
        saveImg =  findViewById(R.id.save_image);
        search =  findViewById(R.id.save_image_mask);
        // This listener is replaced in initListener, so taps on the mask open the preview instead
        // of reaching onClick.
        search.setOnClickListener(this);
        save_title = findViewById(R.id.save_title);
        lottie_save = findViewById(R.id.lottie_save);
        save_title.setTypeface(z.c_4);
        save_title.setText(R.string.saving_done);
        back = findViewById(R.id.save_back_ll);
        backHomeBtn =  findViewById(R.id.save_back_home);
        backHomeBtn.setVisibility(View.VISIBLE);
        saving_menu = findViewById(R.id.saving_menu);
        save_success_menu = findViewById(R.id.save_success_menu);
        // 設置字體

        TextView tv1t = findViewById(R.id.save_tv1);
        tv1t.setTypeface(z.c_4);
        TextView tv2t = (TextView) findViewById(R.id.save_tv2);
        tv2t.setTypeface(z.b);


    }

    private void initListener()
    {

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                doback();
            }
        });

        backHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(canBack) {

                    backhome();
                    // destoryAd is inherited from the base activity and runs after the finish call
                    // made inside backhome().
                    destoryAd();
                }
            }
        });


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long nowtime = System.currentTimeMillis();

                if(nowtime-starttime > 1000) {
                    starttime = System.currentTimeMillis();

                    // Falls back to the path from getsavefile when neither the intent nor the
                    // media scanner supplied a URI.
                    if(shareuri == null||TextUtils.isEmpty(shareuri.toString()))
                        shareuri = getSharuri("");

                      if(shareuri==null){
                          Toast.makeText(ShareActivity.this, R.string.errortoast, Toast.LENGTH_SHORT).show();
                          z.F(new RuntimeException(), "ShareActivity");
                          return;
                      }
                    int[] location = new int[2];
                    Intent intent = new Intent(ShareActivity.this, VShowActivity.class);
                    intent.setData(getSharuri(""));
                    // Centre of the thumbnail handed to VShowActivity as "LOCATION"; x comes from
                    // getX but y from getTop.
                    location[0] =(int)saveImg.getX() + saveImg.getWidth() / 2;
                    location[1] = saveImg.getTop() + saveImg.getHeight()/ 2;
                    intent.putExtra("LOCATION", location);
                    sendfirebase("toother", "VShowActivity");
                    n.a.a.b.q.a.d("share-VShowActivity");
                    startActivity(intent);
                    overridePendingTransition(0, R.anim.nothing);
                }

            }
        });
    }



    /**
     * Icons are loaded again on every start, so they return after the activity was in the
     * background.
     */
    @Override
    public void onStart() {
        super.onStart();
        Glide.with(ShareActivity.this).load(R.drawable.share_facebook_img).into(ToFace);
        Glide.with(this).load(R.drawable.share_what_img).into(ToWhats);
        Glide.with(this).load(R.drawable.share_other_img).into(ToMore);
        Glide.with(this).load(R.drawable.share_ins_img).into(ToIns);
        Glide.with(this).load(R.drawable.share_message_img).into(ToMess);
        Glide.with(this).load(R.drawable.share_youtube).into(ToYoutube);
        Glide.with(this).load(R.drawable.share_tiktok).into(ToTitok);


    }

    /**
     * Picks the thumbnail in order: the bitmap e_2.c returns for EditorActivity.sharelocalpath if
     * present and not recycled, then the placeholder for an empty path or one starting with "#",
     * then Glide loading imgpath at z.g(120), with the placeholder again if Glide throws.
     */
    private void initShowImage() {
        e.m.a.a.b(imgpath);

        Bitmap bitmap = e_2.c(EditorActivity.sharelocalpath);
        if(bitmap!=null&&!bitmap.isRecycled()) {
            saveImg.setImageBitmap(bitmap);
            return;
        }


        if(TextUtils.isEmpty(imgpath)|| imgpath.startsWith("#")){
            Glide.with(this).load(R.drawable.zhanwei).into(saveImg);

            return;
        }
        try{
        Glide.with(this).load(imgpath).override(z.g(120)).into(saveImg);
        }
        catch (Exception e){
            Glide.with(this).load(R.drawable.zhanwei).into(saveImg);
        }
    }


    private void getIntentContent() {
        imgpath = getIntent().getStringExtra(showimgpath);
        shareuri = getIntent().getData();
    }

    /**
     * Sets up the whole screen; the order matters because lockFile parses outinfo and YjFfmpegSave
     * needs saveImg from initView. Missing width, height or totallength extras become -1.
     */
    public void init() {
        System.gc();
        System.runFinalization();

        outinfo = z.f.getString("outinfo","");
        totallength = getIntent().getIntExtra("totallength", -1);
        width = getIntent().getIntExtra("width", -1);
        height = getIntent().getIntExtra("height", -1);



       // Without a stored job there is nothing to render, so the user is sent to ShowActivity.
       if(TextUtils.isEmpty(outinfo)){
           n.a.a.b.q.a.d("outinfo isEmpty");
           Intent intent = new Intent(this, ShowActivity.class);
           startActivity(intent);
           finish();
           return;
       }

        // Clearing the stored job means a recreated activity finds it empty and goes back to
        // ShowActivity instead of rendering again.
        z.f.putString("outinfo","");

        getIntentContent();

        initView();

        initShowImage();

        initListener();

        n.a.a.b.q.a.d("start save");

        // Only IOException is caught here; any other exception from lockFile, such as a parse
        // failure, reaches onCreate's catch and skips rendering and the banner.
        try {
            lockFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        YjFfmpegSave();
        showShareBanner();

    }









    /**
     * Registers the finished video so other apps can see it, and does nothing if the file is
     * missing. When z.y() is false a row is inserted directly with size, dates and, when positive,
     * duration and dimensions. In both cases the file is then scanned, and the scan callback
     * stores the resulting URI in shareuri for later shares. Exceptions are printed and swallowed.
     */
    public void insertVideoToMediaStore(Context context, String videoFilePath, long dateAdded, int videoWidth, int videoHeight, long videoDuration) {

        if (checkFile(videoFilePath)) {

            try {

                if (!z.y()) {

                    ContentValues values = initCommonContentValues(videoFilePath);
                    // dateAdded is passed in milliseconds, while initCommonContentValues stores
                    // DATE_ADDED and DATE_MODIFIED in seconds.
                    values.put(MediaStore.Video.Media.DATE_TAKEN, dateAdded);
                    if (videoDuration > 0) {
                        values.put(MediaStore.Video.Media.DURATION, videoDuration);
                    }
                    if (Build.VERSION.SDK_INT > 16) {
                        if (videoWidth > 0) {
                            values.put(MediaStore.Video.VideoColumns.WIDTH, videoWidth);
                        }
                        if (videoHeight > 0) {
                            values.put(MediaStore.Video.VideoColumns.HEIGHT, videoHeight);
                        }
                    }
                    values.put(MediaStore.Video.Media.MIME_TYPE, getVideoMimeType(videoFilePath));

                    context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                }
                    MediaScannerConnection.scanFile(context, new String[]{videoFilePath}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                    n.a.a.b.q.a.d("share-MediaStoreCompleted");
                                   shareuri = uri;
                                }
                            });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Fills the columns shared by every insert; the dates are the current time in seconds and SIZE
     * is the file length at the moment of the call.
     */
    private static ContentValues initCommonContentValues(String videoFilePath) {
        ContentValues values = new ContentValues();
        final Long dateSecond = System.currentTimeMillis() / 1000;
        File file = new File(videoFilePath);


        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, dateSecond);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateSecond);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());

        return values;
    }

    /**
     * Matches the suffix without case or dot: "Clip.MP4" gives "video/mp4", "a.3GP" gives
     * "video/3gp", and any other ending falls back to "video/mp4".
     */
    private static String getVideoMimeType(String videoFilePath) {
        String lowerPath = videoFilePath.toLowerCase();
        if (lowerPath.endsWith("mp4") || lowerPath.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (lowerPath.endsWith("3gp")) {
            return "video/3gp";
        } else {
            return "video/mp4";
        }
    }


    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Each button logs the event twice, through sendfirebase and n.a.a.b.q.a.d, then shares to
        // a fixed package; the "other" button passes an empty package to get an unrestricted
        // chooser.
        if (id == R.id.share_to_ins) {
                sendfirebase("share", "ins");
                n.a.a.b.q.a.d("share-ins");
                tootherapp(r.b);

        } else if (id == R.id.share_to_whats) {
                sendfirebase("share", "whats");
                n.a.a.b.q.a.d("share-whats");
                tootherapp(r.d);

        } else if (id == R.id.share_to_facebook) {
                sendfirebase("share", "facebook");
                n.a.a.b.q.a.d("share-facebook");
                tootherapp(r.c);

        } else if (id == R.id.share_to_message) {
                sendfirebase("share", "message");
                n.a.a.b.q.a.d("share-message");
                tootherapp(r.e);

        } else if (id == R.id.share_to_other) {
                sendfirebase("share", "other");
                n.a.a.b.q.a.d("share-other");
                tootherapp("");

        } else if (id == R.id.share_to_youtube) {

                sendfirebase("share", "youtube");
                n.a.a.b.q.a.d("share-youtube");
                tootherapp(r.f);

        } else if (id == R.id.share_to_tiktok) {
                sendfirebase("share", "tiktok");
                n.a.a.b.q.a.d("share-tiktok");
                tootherapp(TIKTOK_T_PACKAGE);

        }


    }

    /**
     * A named package must pass q_2.b first, otherwise a warning toast is shown and nothing is
     * sent; an empty name skips the check.
     */
    private void tootherapp(String pn) {

       if(!TextUtils.isEmpty(pn)) {
           if (!q_2.b(this, pn)) {
               Toast.makeText(this, R.string.warning_no_installed, Toast.LENGTH_LONG).show();
               return;
           }
       }
       createInstagramIntent("video/*", pn);


    }


    /**
     * Starts native rendering and the progress loop. The native calls follow a fixed order: start
     * the GL thread with the output size, pass the job JSON, seek to 0, then play.
     */
    private void YjFfmpegSave() {

        y.a_4 = true;
        savepos =0;
        tol = totallength;
        e.m.a.a.b("totallength = "+totallength);

        e.m.a.a.b("outinfo = "+outinfo);
        saveImg.setMaxProgress(100);
        yjvideolib.StartOpenglThread(null, width, height);
        yjvideolib.YjAddJsonPara(outinfo);
        yjvideolib.YjFfmpegSeek(0);
        yjvideolib.YjFfmpegPlay();

        n.a.a.b.q.a.d("sendsaveinfo2c");
        n.a.a.b.q.a.d("startsavehandler");

        // 先显示插屏广告
        showInsertAd();

        // After 500 ms the ads are set up and the polling loop starts, posting itself every 30 ms
        // while rendering runs.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 然后再初始化广告

                initAds();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pro = yjvideolib.YjGetFfmpegPlayedTime();
                        if (pro < tol && pro != -1) {
                            // Percentage of the total: with tol 6000 and pro 1500, 1500 / 60 gives
                            // 25.
                            float pos = pro / (tol / 100f);

                            if(savepos!=pos){
                                if (savepos % 2 == 0) {
                                    n.a.a.b.q.a.d("saveprogress: " + savepos);

                                }
                            }


                            savepos = pos;
                            saveImg.setProgress(savepos);
                            if(isPause) NotificationField((int)pos,1);

                            handler.postDelayed(this, 30);
                        } else {
                            if(isPause) NotificationField(100,2);
                            // On API 26 and later a paused activity has already run saveOver
                            // inside NotificationField, so this guard stops a second run.
                            if(!saveOver) saveOver();
                            }

                    }
                }, 30);


            }
        },500);

    }


    @Override
    public void onPause() {
        super.onPause();
        isPause = true;

        // Moves the progress to the notification shade while the user is away, unless the render
        // already ended or failed.
        if(!saveOver && pro!=-1) NotificationField((int)savepos,0);

    }

    @Override
    public void onResume() {
        super.onResume();
        n.a.a.b.q.a.d("ShareActivity  onResume");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Back in the foreground the on-screen progress view takes over, so the notification is
        // removed.
        notificationManager.cancel(notifyId);

        if (d_2.b(z.d))
            hideAd();
        isPause = false;
    }

    /**
     * Builds the subscription popup only when d_2.b(z.d) is false; otherwise pro_container stays
     * null.
     */
    private void initAds() {
        try {
            if (!d_2.b(z.d)) {
                initPro();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdOrStart() {
        e.m.a.a.b("YearPrice = " + TextUtils.isEmpty(d_2.a_4));
        e.m.a.a.b("connGoogle = " + !n.a.a.b.b.c_2.n_4);
    }

    /**
     * Returns the full path of the rendered file, or "" when no name is stored under n.a.a.b.a.k.
     * A name ending in ".mp4.mp4" whose file exists is renamed on disk and in storage, so
     * "trip.mp4.mp4" becomes "trip.mp4". The result is a plain concatenation, so savedir must
     * already end with a separator to name a file inside it.
     */
    public static  String getsavefile(){
        String savedir = "";
        if (z.y()) {
             savedir = z.p;

        }
        else {
             savedir = z.q;
        }

        String saveName = z.f.getString(n.a.a.b.a.k,"");
        if(TextUtils.isEmpty(saveName)) {

            return saveName;
        }

        if(saveName.endsWith(".mp4.mp4")){
            File tmpfile = new File(savedir, saveName);

            if(tmpfile.exists()){
                saveName = saveName.replace(".mp4.mp4", ".mp4");
                z.f.putString(n.a.a.b.a.k,saveName);
                File savefile =  new File(savedir + saveName);
               boolean isSucess =  tmpfile.renameTo(savefile);
               e.m.a.a.b(savefile.getAbsolutePath());
               e.m.a.a.b(isSucess);
               n.a.a.b.q.a.d("share-renameoverpath==="+savefile.getAbsolutePath()+savefile.exists());

            }

        }

        return savedir+saveName;

    }



    /**
     * Runs once when rendering ends: it unlocks navigation, shows the success menu and preview,
     * and registers the file. getsavefile runs before the insert so any double-extension rename
     * has happened before the path is scanned.
     */
    private void saveOver() {


        canBack = true;
        saveOver = true;
        saving_menu.setVisibility(View.GONE);
        save_success_menu.setVisibility(View.VISIBLE);
        lottie_save.s();
        saveImg.setProgress(100f);
        search.setVisibility(View.VISIBLE);
        n.a.a.b.y.c_2.b(search);
        n.a.a.b.q.a.d("saveprogressend: "+pro);
        n.a.a.b.q.a.d("saveover Remaining storage space："+z.n(Environment.getExternalStorageDirectory().getFreeSpace()));
        // 将视频信息插入媒体
        insertVideoToMediaStore(this, getsavefile(), System.currentTimeMillis(), width, height, tol);

        isroate = s.b(this, "rate_pics","hasroate");

        // Removes the placeholder reserved by lockFile now that the real file exists.
        delsaveuri();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 等动画播放完再弹出
                try {

                    doSomething();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        },1500);
    }

    /**
     * Only acts when lockFile reserved an entry; it drops the row references and deletes every
     * file in z.p whose path contains "pending".
     */
    private void delsaveuri() {


        if(saveuri!=null) {
            values.clear();
            saveuri = null;
            values = null;
            resolver =null;

            File file =new File(z.p) ;
            if(file.exists()) {
                for (File f : file.listFiles()) {
                    if (f.getAbsolutePath().contains("pending"))
                        f.delete();
                }

            }
        }
    }
    /**
     * Decides what follows a save: a first visit tries the rating prompt, and the subscription
     * popup appears only if no prompt was shown or the user was asked before. The popup also needs
     * the popup flag read through u.a to be true, a yearly price, n.a.a.b.b.c_2.n_4 and d_2.b to
     * be false for this activity; after showing it, u.a is called with false.
     */
    private  void doSomething(){

        if(!isroate){

            if(!startRate()){


                    if( (boolean) u.a(z.d, "popup", "popup", true)&&
                            !TextUtils.isEmpty(d_2.a_4) &&
                            n.a.a.b.b.c_2.n_4&&
                            !d_2.b(ShareActivity.this)
                    ) {
                        pro_container.setVisibility(View.VISIBLE);
                        n.a.a.b.y.b_2.e(pro_root_view);
                        u.a(z.d, "popup", "popup", false);

                    }




            }
        }
        else {


                if((boolean) u.a(z.d, "popup", "popup", true)&&
                        !TextUtils.isEmpty(d_2.a_4) &&
                        n.a.a.b.b.c_2.n_4&&
                        !d_2.b(ShareActivity.this)){
                    pro_container.setVisibility(View.VISIBLE);
                    n.a.a.b.y.b_2.e(pro_root_view);
                    u.a(z.d, "popup", "popup", false);


                }

        }
    }

    /**
     * Asks n.a.a.b.y.c0.c_2 to show the rating prompt and returns whether it appeared. "hasroate"
     * is stored as true either way, so later saves skip straight to the popup check. Any exception
     * returns false, which lets the popup be considered.
     */
    private boolean startRate() {
        try {
            n.a.a.b.y.c0.c_2.k(1);
            boolean rateShown = n.a.a.b.y.c0.c_2.a(this, new n.a.a.b.y.c0.b_2() {
                @Override
                public void startFeedback() {
                    try {
                        z.t(ShareActivity.this, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            s.f(this, "rate_pics", "hasroate", true);
            return rateShown;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only when z.y() is true: creates the empty output file named in the job JSON, then inserts a
     * pending media store row under Movies/FotoSlider whose display name is the output path with
     * the save directory removed. Opening the row for writing and closing it at once allocates its
     * backing file. The row stays pending until delsaveuri clears it after rendering.
     */
    private  void lockFile()throws IOException{

        if(!z.y())
            return;

        // The z.y() check above already returned when it was false, so savedir is always z.p here.
        String savedir = z.y()?z.p : z.q;
        VideoInfo videoInfo =z.w.fromJson(outinfo, VideoInfo.class);
        String tmpsavename = videoInfo.getOutfile().replace(savedir, "");
        File aa = new File(videoInfo.outfile);
        aa.createNewFile();


        resolver = getApplicationContext().getContentResolver();
        Uri external = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Movies/FotoSlider");
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, tmpsavename);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        //insert会根据values插入一条空数据返回这个空数据的uri地址
        saveuri =  resolver.insert(external, values)  ;

        e.m.a.a.b(tmpsavename);


        // Opens the new row for writing. The returned descriptor is closed right away.
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(saveuri, "w", null);
        if (pfd != null) pfd.close();

    }
    /**
     * Reopens this activity with its current intent; request code 1 and FLAG_UPDATE_CURRENT
     * refresh an existing PendingIntent instead of adding another.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    /**
     * An empty afterpath resolves the rendered file through getsavefile and returns null when
     * there is none; otherwise afterpath is appended to z.o. The file and z.d's package name are
     * passed to FileProvider.e, whose result is returned unchanged.
     */
    public static Uri getSharuri(String afterpath){

        File file ;

        if(TextUtils.isEmpty(afterpath)){

            String tmpa = getsavefile();
                if(TextUtils.isEmpty(tmpa))
                    return null;
            file = new File(tmpa);
        }
        else{

            String savedir = z.o;
            String saveName = savedir + afterpath;
             file =  new File(saveName);

        }


        Uri fileuri =   FileProvider.e(z.d, z.d.getPackageName() , file);

        return fileuri;

    }


    private void backhome() {
        e_2.a();
        Intent intent = new Intent(this, ShowActivity.class);
        sendfirebase("toother", "ShowActivity");
        n.a.a.b.q.a.d("share-home");
        startActivity(intent);
        finish();
    }

    /**
     * Ignored until saving finished; RESULT_OK is set only when the inherited AdReLoad flag is on,
     * and the activity closes with no transition animation.
     */
    private void doback() {

        if(!canBack)
            return;

        n.a.a.b.q.a.d("save-backedit");
        if(n.a.a.b.n.a.AdReLoad) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();

        overridePendingTransition(0, 0);
    }

    /**
     * Sends the rendered video with ACTION_SEND, rebuilding the URI through getSharuri rather than
     * reusing shareuri; a package name limits the chooser to that app.
     */
    private void createInstagramIntent(String type, String pn) {

        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);

        // Set the MIME type
        shareIntent.setType(type);

        // Add the URI to the Intent.
        Uri share = getSharuri("");

        shareIntent.putExtra(Intent.EXTRA_STREAM, share);

        if (!TextUtils.isEmpty(pn))
            shareIntent.setPackage(pn);

        startActivity(Intent.createChooser(shareIntent, "Share to"));


    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // mNotifyManager is null if no notification was ever posted.
        if(mNotifyManager!=null)
        mNotifyManager.cancel(notifyId);
        isExit = true;
        // Clears the shared native ad slot so the next screen does not reuse a view still attached
        // to this layout.
        n.a.a.b.n.a.ShareNativeView = null;


    }

    /**
     * Reads the system "config_showNavigationBar" resource, then lets the "qemu.hw.mainkeys"
     * property override it: "1" means no bar and "0" means a bar. Without the resource, a device
     * with no permanent menu key is treated as having a bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * Reads the property through reflection on SystemProperties; any failure, or an API level
     * below 19, gives null and so no override.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }
    /**
     * Hide bottom ui menu.(Back,Home,Menu)
     */
    public void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            // Levels 12 to 18 can only hide the navigation bar; from 19 the immersive flags keep
            // it hidden until the user swipes.
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Fullscreen and a hidden navigation bar are applied only when f_2.e(this) is false, and
        // before setContentView.
        if(!f_2.e(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (hasNavBar(this)) { //if there is a navigation bar, then hide it
                hideBottomUIMenu();
            }
        }

        setContentView(R.layout.activity_share);
        try {
            if (Build.VERSION.SDK_INT >= 21)
                getWindow().setNavigationBarColor(Color.BLACK);
            n.a.a.b.y.a.b(this);

            // Any exception from init is printed, which can leave the screen partly set up.
            init();




        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the subscription popup and updates the flag through u.b; otherwise it
        // goes to doback, and the key is consumed even while saving, when doback does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(pro_container!=null&&  pro_container.getVisibility() == View.VISIBLE){
                pro_container.setVisibility(View.GONE);
                u.b(z.d, "popup", "popup", false);
                return true;
            }

            doback();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }



    /**
     * 拿文字的数字
     */
    public  String checkNum(String content) {
        // Concatenates every number found: "US$12.99" gives "12.99", but "1,299.00" gives "1" and
        // "299.00", that is "1299.00".
        String patternString = "(\\d+(\\.\\d+)?)";
        StringBuilder sb = new StringBuilder();
        Pattern p = Pattern.compile(patternString);
        Matcher m = p.matcher(content);
        while (m.find()) {
            sb.append(m.group());
        }
        String s = sb.toString();
        return s;
    }


    /**
     * Shows the purchase-success dialog; a "!" in the text is followed by two blank lines. The
     * view is set on the window after show(), so it replaces the default content the dialog
     * installs when first shown.
     */
    public void AlertDialog() {
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= 11) {
                builder = new AlertDialog.Builder(ShareActivity.this, R.style.NoBackGroundDialog);

            }
            View view = LayoutInflater.from(this).inflate(R.layout.success_dialog, null);
            View fl_close = view.findViewById(R.id.fl_close);
            TextView tv_success = view.findViewById(R.id.tv_success);
            tv_success.setTypeface(z.c_4);
            String pro_success_tostring = this.getString(R.string.prosuccess);
            if(pro_success_tostring.contains("!")) pro_success_tostring = pro_success_tostring.replace("!", "!\r\n\r\n");
            tv_success.setText(pro_success_tostring);

            fl_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog2 != null) dialog2.dismiss();
                }
            });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    // Back dismisses the dialog by hand because setCancelable(false) blocks the
                    // default cancel.
                    if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        if (dialog2 != null) dialog2.dismiss();
                        return false;
                    } else
                        return false;
                }
            });

            builder.setCancelable(false);
            dialog2 = builder.create();
            Window window = dialog2.getWindow();
            window.setDimAmount(0);

            dialog2.show();
            dialog2.getWindow().setContentView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the subscription popup and its prices. The plan rows stay hidden behind loading
     * animations while the yearly price d_2.a_4 is empty or n.a.a.b.b.c_2.n_4 is false.
     */
    private void initPro() {

        pro_container = findViewById(R.id.pro_container);
        pro_root_view = findViewById(R.id.pro_root_view);
        pro_root_view.setBackgroundResource(R.drawable.pro_bottom_view_bg);
        pro_root_view.setVisibility(View.GONE);


        year_details = (TextView) findViewById(R.id.year_details);
        year_details.setTypeface(z.b);

        year_details.setText(getString(R.string.prointroduction));
        month_details = (TextView) findViewById(R.id.month_details);
        month_details.setTypeface(z.b);
        month_details.setText(getString(R.string.renew_monthly));
        rl_year = findViewById(R.id.rl_year);
        rl_month = findViewById(R.id.rl_month);


        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv3.setTypeface(z.b);
        tv1.setTypeface(z.b);
        tv2.setTypeface(z.b);
        tv1.setText(getString(R.string.no_ads_watermark));
        tv2.setText(getString(R.string.pro_exclusive_transitions_and_effects));
        tv3.setText(getString(R.string.all_the_advanced_features));


        bottomtv = (TextView) findViewById(R.id.bottomtv);
        year_price = (TextView) findViewById(R.id.year_price);
        year_price.setTypeface(z.b);
        year_price2 = findViewById(R.id.year_price2);
        month_price = findViewById(R.id.month_price);


        year_price = (TextView) findViewById(R.id.year_price);
        year_price.setTypeface(z.b);
        year_price2.setTypeface(z.b);

        month_price.setTypeface(z.b);
        loading = findViewById(R.id.loading);
        loading2 = findViewById(R.id.loading2);


        bottomtv.setTypeface(z.b);
        bottomtv.setText(getString(R.string.protvbottom));


        month_price.setText(d_2.b + "/月");
        year_price.setText(d_2.a_4 + "/年");

        if (TextUtils.isEmpty(d_2.a_4) || !n.a.a.b.b.c_2.n_4) {
            rl_year.setVisibility(View.GONE);
            rl_month.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            loading2.setVisibility(View.VISIBLE);
        }
        try {
            // Derives a monthly figure from the yearly price: for "$29.99", 29.99 / 12 + 0.01 is
            // 2.509, rounded half up to 2.51, giving "($2.51/月)". The symbol is whatever precedes
            // the number; if no number is found the exception is caught and year_price2 keeps its
            // old text.
            String our_sell = checkNum(d_2.a_4);
            e.m.a.a.b("价格是 " + d_2.a_4+"," +our_sell);
            // 年价折算为月价
            float month_f = Float.valueOf(our_sell) / 12 + 0.01f;
            String symbol = d_2.a_4.substring(0, d_2.a_4.indexOf(our_sell));
            e.m.a.a.b("价格是单位 " + symbol);
            BigDecimal bg = new BigDecimal(month_f);

            float f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();


            year_price2.setText("(" + symbol + f1 + "/月)");
        } catch (Exception e) {
            e.printStackTrace();
        }

        pro_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pro_container.setVisibility(View.GONE);
                u.b(z.d, "popup", "popup", false);
            }
        });

        // Both plan buttons set the popup flag through u.b, register OnMyGoogleBillingListener on
        // the b_2 instance and pass their subscription id to googleBillingUtil.x, or show an error
        // toast when no yearly price is loaded.
        rl_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                u.b(z.d, "popup", "popup", true);
                b_2 billingUtil = b_2.r();
                billingUtil.l(ShareActivity.this, new OnMyGoogleBillingListener());
                googleBillingUtil = billingUtil.m(ShareActivity.this);

                if (TextUtils.isEmpty(d_2.a_4))
                    Toast.makeText(ShareActivity.this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                else
                    googleBillingUtil.x(ShareActivity.this, "fotoslider_subscribe_year");

            }
        });

        rl_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                u.b(z.d, "popup", "popup", true);
                b_2 billingUtil = b_2.r();
                billingUtil.l(ShareActivity.this, new OnMyGoogleBillingListener());
                googleBillingUtil = billingUtil.m(ShareActivity.this);

                if (TextUtils.isEmpty(d_2.a_4))
                    Toast.makeText(ShareActivity.this, R.string.forgoogleerrortoast, Toast.LENGTH_SHORT).show();
                else
                    googleBillingUtil.x(ShareActivity.this, "fotoslider_subscribe_month");

            }
        });
    }
    /**
     * May run before initView has bound the ad views, so a failure is caught and printed.
     */
    private void hideAd() {
        try {
            adParent.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives purchase results from the billing helper; only the first purchase updates this
     * screen.
     */
    public final class OnMyGoogleBillingListener extends n.a.a.b.o.c_2 {

        private OnMyGoogleBillingListener() {


        }

        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean isFirstOne) {
            // Hides ads and the popup, shows the success dialog and hands the purchase to d_2.c;
            // false is returned in every case.
            if (isFirstOne) {

                n.a.a.b.q.a.d("[Sub] PurchaseSuccess");

                hideAd();
                if (pro_container != null) {
                    pro_container.setVisibility(View.GONE);
                }
                AlertDialog();
                e.m.a.a.b("PurchaseSuccess");

                d_2.c(purchase, ShareActivity.this);
                n.a.a.b.q.a.d("Sub Purchase Success");
            }
            return false;
        }
    }



    /**
     * Sends an event tagged "ShareActivity" with the two values through o_2.b.
     */
    public void sendfirebase(String v1, String v2) {
       o_2.b("ShareActivity",v1,v2);
    }

    /**
     * Waits for the inherited static ShareNativeView: if it exists it is detached from any
     * previous parent and placed in adView, unless d_2.b(z.d) is true. If it is still missing, the
     * method posts itself again after 1000 ms, repeating until the view appears or isExit is set.
     */
    public void showShareBanner(){

        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    if (isExit) return;
                    if (ShareNativeView != null) {
                        if(ShareNativeView.getParent()!=null)
                            ((ViewGroup) ShareNativeView.getParent()).removeView(ShareNativeView);
                       if( d_2.b(z.d))
                           return;
                        adView.removeAllViews();
                        adView.addView(ShareNativeView);
                        n.a.a.b.y.b_2.h(adParent);


                    }
                    else{

                        witeTime = 1000;
                        showShareBanner();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }




            }
        }, witeTime);
    }

    /**
     * Delay in ms before the next banner attempt: 0 for the first run, 1000 after the view was
     * missing once.
     */
    private  int witeTime = 0;
}
