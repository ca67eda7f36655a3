/*
 * Stores bitmaps on external storage as raw ARGB_8888 pixel dumps and reads them back. saveBitmap
 * writes two files under the root directory. One holds the pixel bytes under the given name, and a
 * companion ".bmpsize" file holds "width:height". loadBitmap needs both to rebuild the image,
 * since the pixel file carries no header. getRootDir and getHistoryDir build their paths from
 * AppUtil.sdcardPath and create the directory when it is absent. Failures are printed and reported
 * as a null result rather than thrown.
 */
package app.bitmapcache;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.nio.ByteBuffer;

public class BitmapFileCache {

    public static String rootDir = "/FotoPlay/.photoplay/";
    public static String historyDir = "/FotoPlay/.photoplay/hisinfo/";
    public static String stickerDir = "TextSticke/";

    public static Bitmap loadBitmap(String filename) {
        String filepath = getRootDir() + filename;
        // the ".bmpsize" file holds "width:height" of the raw ARGB_8888 pixel dump
        String filepathsize = getRootDir() + filename + ".bmpsize";
        int height = 0;
        int width = 0;
        Bitmap mBitmap = null;
        FileReader tempFileReader = null;
        BufferedReader tempBufReader = null;
        FileInputStream inputStream = null;
        try {
            tempFileReader = new FileReader(filepathsize);
            tempBufReader = new BufferedReader(tempFileReader);
            // Only the first line is read; an empty size file makes readLine return null, the
            // split throws, and the catch block returns null.
            String[] bitmapSize = tempBufReader.readLine().split(":");
            // Anything but exactly one colon, such as "100" or "1:2:3", skips decoding and falls
            // through to return null.
            if (bitmapSize.length == 2) {
                width = Integer.valueOf(bitmapSize[0]);
                height = Integer.valueOf(bitmapSize[1]);
                // Four bytes per ARGB_8888 pixel, so a "100:50" size file gives a 20000-byte
                // buffer, matching the length saveBitmap wrote for that bitmap.
                byte[] bytes = new byte[width * height * 4];
                inputStream = new FileInputStream(filepath);
                inputStream.read(bytes);
                ByteBuffer bfr = ByteBuffer.wrap(bytes);
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mBitmap.copyPixelsFromBuffer(bfr);
            }
        } catch (Exception e1) {
            // On failure each stream is closed here and mBitmap is returned as it stands, which is
            // null unless the error came after createBitmap.
            e1.printStackTrace();
            closeQuietly(tempBufReader);
            closeQuietly(tempFileReader);
            closeQuietly(inputStream);
            return mBitmap;
        }
        try {
            tempFileReader.close();
            // inputStream stays null when the size line was malformed, so only it is checked; both
            // readers are open whenever this point is reached.
            if (inputStream != null)
                inputStream.close();
            tempBufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    public static String getRootDir() {
        String dir = AppUtil.sdcardPath + rootDir;
        File f = new File(dir);
        if (!f.exists()) {
            f.mkdir();
        }
        return dir;
    }


    public static String getHistoryDir() {
        File mainDir = new File(AppUtil.sdcardPath + historyDir);
        if (!mainDir.exists()) {
            mainDir.mkdir();
        }
        return mainDir.getAbsolutePath();
    }


    public static String saveBitmap(String filename, Bitmap mBitmap) {
        try {
            synchronized (mBitmap) {
                // Synchronizing on the bitmap keeps two saves of the same bitmap from
                // interleaving; the buffer holds four bytes per pixel, the layout loadBitmap
                // expects.
                ByteBuffer byteBuffer = ByteBuffer.allocate(mBitmap.getWidth() * mBitmap.getHeight() * 4);
                mBitmap.copyPixelsToBuffer(byteBuffer);
                String filepath = getRootDir() + filename;
                File file = new File(filepath);
                File parent = file.getParentFile();
                // Missing parent folders are created, so filenames that contain subfolders can be
                // saved.
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fileout = new FileOutputStream(filepath);
                try {
                    fileout.write(byteBuffer.array());
                } finally {
                    fileout.close();
                }
                // The size file is written after the pixels; loadBitmap reads it first to know how
                // many bytes to take from the pixel file.
                String filepathsize = getRootDir() + filename + ".bmpsize";
                String filepathcontent = mBitmap.getWidth() + ":" + mBitmap.getHeight();
                FileOutputStream stickerfileout = new FileOutputStream(filepathsize);
                byte[] bytes = filepathcontent.getBytes();
                try {
                    stickerfileout.write(bytes);
                } finally {
                    stickerfileout.close();
                }
                return filepath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return null;

    }

    /**
     * Closes c if present and prints rather than throws any close error, so one failed close does
     * not stop the others.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
