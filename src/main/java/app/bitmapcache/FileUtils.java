/*
 * Maps a uri to a local file path by its scheme and provider: file uris give their own path,
 * document uris of the external storage and media providers become a path or a media store row,
 * and other content uris are asked for their data column through queryDataColumn. getFileFromUri
 * wraps that result in a File. unzip separately streams a zip archive entry by entry into a
 * folder, checking where each entry resolves before writing it.
 */
package app.bitmapcache;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files behind picked uris, and unzipping of downloaded packages.
 */
public class FileUtils {

    /**
     * The file behind the uri, or null when it has no file path.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        String path = getPathFromUri(context, uri);
        if (path == null) {
            return null;
        }
        return new File(path);
    }

    /**
     * The file path of a file uri, of a media store uri, or of a document picked from the media
     * or external storage providers. Null when the uri names no file.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document uris also have the content scheme, so they are caught here before the generic
        // content branch, which would ask the documents provider itself for a data column.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Ids look like "primary:DCIM/a.jpg", giving the external storage directory plus
                // "/DCIM/a.jpg"; ids of any other volume give null.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            // A media id such as "image:42" names a type and a row: here row 42 of the images
            // table, whose data column is then read.
            if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return queryDataColumn(context, ContentUris.withAppendedId(contentUri, Long.parseLong(split[1])));
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri);
        }
        return null;
    }

    /**
     * Reads the data column of the first row the provider returns. It returns null when there is
     * no row, when the column is absent (index -1), or when the query throws; in that last case
     * the exception is only printed. The cursor is closed in every case.
     */
    private static String queryDataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Extracts every entry of the zip file into targetDir (created when missing), keeping the
     * folders of the archive. Existing files are overwritten. An entry whose name leads out of
     * targetDir stops the unzip with an IOException.
     */
    public static void unzip(String zipPath, String targetDir) throws Exception {
        File dir = new File(targetDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            File out = new File(dir, entry.getName());
            // Both paths are canonical, so ".." is resolved before the check: with targetDir
            // /data/x the entry "../y" becomes /data/y and throws. The added separator also
            // rejects a sibling folder such as /data/xy.
            if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                zis.close();
                throw new IOException("Zip entry outside the target folder: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
            } else {
                // Archives need not list directory entries, so each file's parent folders are made
                // here.
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(out));
                int count;
                // read returns -1 at the end of the current entry, not of the whole archive, so
                // this loop copies exactly one entry.
                while ((count = zis.read(buffer)) != -1) {
                    bos.write(buffer, 0, count);
                }
                bos.close();
            }
            zis.closeEntry();
        }
        zis.close();
    }
}
