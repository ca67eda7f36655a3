/*
 * Queries the device MediaStore for images and videos and turns the rows into GalleryInfoBean
 * lists or per-folder counts. queryMediaCursors builds one selection per media kind and returns an
 * array holding the image cursor first and the video cursor second. Either entry is null when that
 * kind was not requested. mergeCursors walks both cursors, each already sorted by DATE_ADDED
 * descending, and interleaves them newest first through addBean and addBeanIfValid. queryFolders
 * reads the same cursors only for paths, grouping files by parent directory. Every cursor handed
 * to mergeCursors or queryFolders is closed by them.
 */
package app.gallery.video;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;

import app.bitmapcache.AppUtil;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

public class MediaQuery {

    /**
     * Reads the row under the cursor into a new bean and then always advances the cursor,
     * including when it skips the row. The merge loop relies on this advance to make progress, one
     * row per call. Images get only a path. Videos also get width, height, isimg=false and a
     * duration.
     */
    public static void addBean(ArrayList<GalleryInfoBean> beans, Cursor curFile,boolean isvideo){
        String path;
        GalleryInfoBean bean;
        bean = new GalleryInfoBean();
        //获取图片的路径
        path = curFile.getString(curFile.getColumnIndex(MediaStore.MediaColumns.DATA));
        bean.setPath(path);
        if (isvideo){
            String dur = curFile.getString(curFile.getColumnIndex(MediaStore.Video.Media.DURATION));
            // A video row with no duration is dropped, but the cursor still moves on so the merge
            // loop cannot stall on it.
            if (TextUtils.isEmpty(dur)){
                curFile.moveToNext();
                return;
            }

            int videowidth = curFile.getInt(curFile.getColumnIndex(MediaStore.Video.Media.WIDTH));
            int videoheight = curFile.getInt(curFile.getColumnIndex(MediaStore.Video.Media.HEIGHT));

            bean.setWidth(videowidth);
            bean.setHeight(videoheight);
            bean.setIsimg(false);
            // The duration column may hold clock-style text containing ":" or plain milliseconds.
            // If parsing fails, the stack trace is printed and the bean is still added, with its
            // duration not set by this call.
            if (dur.contains(":")){
                try {
                    bean.setDuration(AppUtil.parseTimeToMillis(dur));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    bean.setDuration(Integer.valueOf(dur));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }


        }

        beans.add(bean);
        curFile.moveToNext();
    }

    /**
     * Same mapping as addBean, but it never moves the cursor; callers advance it in their own
     * do/while loops. It does nothing on a null or closed cursor. The cursor must already sit on a
     * valid row.
     */
    public static void addBeanIfValid(ArrayList<GalleryInfoBean> beans, Cursor curFile,boolean isvideo){
        if (curFile==null||curFile.isClosed()){
            return;
        }

        String path;
        GalleryInfoBean bean;
        bean = new GalleryInfoBean();
        //获取图片的路径
        path = curFile.getString(curFile.getColumnIndex(MediaStore.MediaColumns.DATA));
        bean.setPath(path);
        if (isvideo){
            String dur = curFile.getString(curFile.getColumnIndex(MediaStore.Video.Media.DURATION));
            if (TextUtils.isEmpty(dur)){
                // Returning here drops the row; the caller's moveToNext still advances past it.
                return;
            }
            int videowidth = curFile.getInt(curFile.getColumnIndex(MediaStore.Video.Media.WIDTH));
            int videoheight = curFile.getInt(curFile.getColumnIndex(MediaStore.Video.Media.HEIGHT));

            bean.setWidth(videowidth);
            bean.setHeight(videoheight);
            bean.setIsimg(false);
            if (dur.contains(":")){
                try {
                    bean.setDuration(AppUtil.parseTimeToMillis(dur));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    bean.setDuration(Integer.valueOf(dur));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }

        beans.add(bean);
    }

    /**
     * Returns null when neither cursor has rows; otherwise it returns a list holding every usable
     * row from both cursors. Empty or closed cursors are closed if still open and treated as
     * absent. The type argument is not read here.
     */
    public static ArrayList<GalleryInfoBean> mergeCursors(Cursor imgCursor, Cursor videoCursor,int type) {
        boolean hasimage=false;
        boolean hasvideo=false;
        if (imgCursor!=null&&!imgCursor.isClosed()&&imgCursor.getCount()>0){
            hasimage=true;
            imgCursor.moveToFirst();
        }else{
            if (imgCursor!=null&&!imgCursor.isClosed()){
                imgCursor.close();
            }
            imgCursor=null;
        }
        if (videoCursor!=null&&!videoCursor.isClosed()&&videoCursor.getCount()>0){
            hasvideo=true;
            videoCursor.moveToFirst();
        }else{
            if (videoCursor!=null&&!videoCursor.isClosed()){
                videoCursor.close();
            }
            videoCursor=null;
        }
        // Both empty cursors were already closed above, so nothing is left open on this return.
        if (!hasvideo&&!hasimage){
            return null;
        }

        ArrayList<GalleryInfoBean> beans=new ArrayList<>();

        if (hasvideo&&hasimage) {
            // merge both cursors, newest date_added first
            boolean hasimgid=true;
            boolean hasvideoid = true;

            // Runs until both cursors are past their last row. Each branch below either drains
            // whole cursors or consumes exactly one row through addBean.
            while (!(videoCursor.isAfterLast()&&imgCursor.isAfterLast())){

                // Once one side is exhausted, the rest of the other side is appended in its own
                // DATE_ADDED order.
                if (videoCursor.isAfterLast()){
                    do {
                        addBeanIfValid(beans, imgCursor,false);
                    }while (imgCursor.moveToNext());

                }else if (imgCursor.isAfterLast()){
                    do {
                        addBeanIfValid(beans, videoCursor,true);
                    }while (videoCursor.moveToNext());
                }else{
                    String imgid = imgCursor.getString(imgCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String videoid = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    hasimgid=!TextUtils.isEmpty(imgid);
                    hasvideoid=!TextUtils.isEmpty(videoid);
                    // With no date on either current row, ordering cannot be decided, so all
                    // remaining videos and then all remaining images are appended as they stand.
                    if (!hasimgid&&!hasvideoid){
                        do {
                            addBeanIfValid(beans, videoCursor,true);
                        }while (videoCursor.moveToNext());
                        do {
                            addBeanIfValid(beans, imgCursor,false);
                        }while (imgCursor.moveToNext());
                    }else if (hasimgid!=hasvideoid){
                        // tag is the cursor whose current row has a date; it is drained first,
                        // then the dateless one, and both cursors end past their last row.
                        Cursor tag = hasvideoid ? videoCursor : imgCursor;
                        Cursor tag2 = hasvideoid ? imgCursor : videoCursor;
                        do {
                            addBeanIfValid(beans, tag,tag==videoCursor);
                        }while (tag.moveToNext());
                        do {
                            addBeanIfValid(beans, tag2,tag2==videoCursor);
                        }while (tag2.moveToNext());

                    }else{
                        // Both dates present: the newer row goes first. With image 1700 and video
                        // 1800, addvid is true and the video is added and advanced. Ties favour
                        // the image because the test is strict.
                        long imgdate = Long.parseLong(imgid);
                        long videodate = Long.parseLong(videoid);
                        boolean addvid = videodate>imgdate;
                        addBean(beans,addvid?videoCursor:imgCursor,addvid);
                    }
                }

            }

            // Both cursors are past their last row here; they are closed because this method owns
            // them.
            videoCursor.close();
            imgCursor.close();
        }
        else{
            // Only one side has rows: the video cursor is reused through the imgCursor variable,
            // and hasvideo tells addBeanIfValid which kind it is.
            if (hasvideo){
                imgCursor=videoCursor;
            }
            try {
                do {
                    addBeanIfValid(beans, imgCursor,hasvideo);
                }while (imgCursor.moveToNext());
                imgCursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        return beans;
    }
    /**
     * Folder list covering both images and videos.
     */
    public static ArrayList<FolderItem> getAllFolders(){
        return queryFolders(true);
    }


    /**
     * Builds the folder list: an "all" entry first, then the first folder whose path contains
     * DCIM, then the other folders in the order they were first seen. strings and items stay
     * index-aligned, so strings.indexOf(key) locates the matching FolderItem. A false flag queries
     * images only (type 0).
     */
    public static ArrayList<FolderItem> queryFolders(boolean includevideo){
        Cursor[] cursors = includevideo?queryAllMedia(""):queryMediaCursors("",0);
        String firstpath="";
        ArrayList<String> strings=new ArrayList<>();
        ArrayList<FolderItem> items=new ArrayList<>();
        int total = 0;
        try {
            String path;
            for (Cursor curFiles : cursors) {
                if (curFiles!=null&&!curFiles.isClosed()&&curFiles.getCount()>0){
                    // The cursors come straight from the query and have not been moved, so
                    // moveToNext starts at the first row.
                    while (curFiles.moveToNext()) {
                        //获取图片的路径
                        path=curFiles.getString(curFiles.getColumnIndex(MediaStore.MediaColumns.DATA));
                        // The key is the parent directory: "/storage/DCIM/Camera/a.jpg" gives
                        // "/storage/DCIM/Camera". Paths with no slash, or whose only slash is at
                        // index 0, are skipped and not counted.
                        if (path!=null&&path.lastIndexOf("/")>=1) {
                            String key=path.substring(0,path.lastIndexOf("/"));
                            int i = strings.indexOf(key);
                            if (i<0){
                                strings.add(key);
                                FolderItem folderItem=new FolderItem(key,1);
                                // The cover of a folder is the first file seen in it. Images are
                                // read before videos, and each kind is newest first.
                                folderItem.setCoverPath(path);
                                items.add(folderItem);
                            }else if (i>=0&&i<items.size()){
                                FolderItem folderItem = items.get(i);
                                folderItem.increaseCount();
                            }
                            // The very first counted path becomes the cover of the "all" entry.
                            if (total==0){
                                firstpath=path;
                            }
                            total++;
                        }
                    }
                }
                // Each cursor is closed after reading, including one with no rows.
                if (curFiles!=null&&!curFiles.isClosed()){
                    curFiles.close();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Only the first matching folder is moved to the front. It is moved before "all" is
        // inserted, so it ends up at index 1.
        int dcim=-1;
        for (String s : strings) {
            if (s.contains("DCIM")){
                dcim=strings.indexOf(s);
                break;
            }
        }
        strings.clear();
        if (dcim!=-1){
            items.add(0,items.remove(dcim));
        }
        // The "all" count is the sum of every counted file across both cursors.
        FolderItem folderItem=new FolderItem("all",total);
        folderItem.setCoverPath(firstpath);
        items.add(0,folderItem);

        return items;
    }
    /**
     * Requests both images and videos (type 2).
     */
    public static Cursor[] queryAllMedia( String requescontroller) {
        return queryMediaCursors(requescontroller,2);
    }
    /**
     * 所有的选择查询
     *
     * @param requescontroller 自己拼需要过滤的文件内容
     */
    public static Cursor[] queryMediaCursors( String requescontroller,int type) {

        // The type selects the queries: 2 runs both, 1 runs videos only, 0 runs images only. The
        // filter in requescontroller is placed before each kind-specific selection and joined with
        // AND when not empty.
        Cursor mVideoCursor=null;
        Cursor mCursor=null;

        StringBuilder result = new StringBuilder();

        if (type==2||type==1){
            Uri VideoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] videoColumn = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DURATION
            };
            result.append(requescontroller);
            if (TextUtils.isEmpty(requescontroller)) {
                result.append("( mime_type LIKE '%video%' )");
            } else {
                result.append(" AND ( mime_type LIKE '%video%' )");
            }
            // Videos of 500 ms or shorter are excluded by the query itself.
            result.append(" AND duration >" + 500 + " ");

            // loadInBackground is called directly, so the calling thread waits for the cursor.
            // Rows are sorted newest first, which mergeCursors depends on.
            GalleryCursorLoader galleryCursorLoader=new GalleryCursorLoader(AppUtil.appContext,VideoUri,videoColumn,result.toString(),null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            mVideoCursor= galleryCursorLoader.loadInBackground();
        }
        // The builder is reused; without this reset the image selection would be appended to the
        // video one.
        result.setLength(0);
        if (type==2||type==0){
            Uri ImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] imgColumn = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.MIME_TYPE,
            };

            result.append(requescontroller);
            if (TextUtils.isEmpty(requescontroller)) {
                result.append("(mime_type LIKE '%image/jpeg%' or mime_type LIKE '%image/png%' or mime_type LIKE '%image/heic%')");
            } else {
                result.append(" AND ");
                result.append("(mime_type LIKE '%image/jpeg%' or mime_type LIKE '%image/png%' or mime_type LIKE '%image/heic%')");
            }
            // SQLite LIKE ignores ASCII case by default, so these patterns also match lower-case
            // extensions. The "/." pattern drops any path with a dot-prefixed directory or file
            // name.
            result.append(" AND (_data NOT LIKE '%.gif') ");
            result.append(" AND _data NOT LIKE '%/.%' ");
            // AND binds tighter than OR here: a PNG is kept only when both width and height exceed
            // 300 or are unknown. Other files pass this clause.
            result.append(" AND ( _data NOT LIKE '%.PNG' OR (width > 300 OR width IS NULL) AND (height > 300 OR height IS NULL))");

            GalleryCursorLoader galleryCursorLoader=new GalleryCursorLoader(AppUtil.appContext,ImgUri,imgColumn,result.toString(),null,  MediaStore.Images.Media.DATE_ADDED + " DESC");
            mCursor= galleryCursorLoader.loadInBackground();
        }
        result.setLength(0);
        // Image cursor at index 0 and video cursor at index 1; an entry not requested stays null.
        return new Cursor[]{mCursor,mVideoCursor};
    }

    /**
     * Can return null when neither query yields rows.
     */
    public static ArrayList<GalleryInfoBean> queryGalleryInfos(String requescontroller,int type){
        Cursor[] cursors = queryMediaCursors(requescontroller, type);
        return mergeCursors(cursors[0],cursors[1],type);
    }

}
