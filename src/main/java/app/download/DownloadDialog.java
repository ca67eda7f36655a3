/*
 * Holds the dialog and transfer state the download manager shares. There are two static dialogs, a
 * loading one and a percent one, used by every instance, plus a per-instance cancel dialog and
 * handles to the latest HTTP and Storage transfers. Each show method builds an AlertDialog on the
 * task's context or the manager's currentContext. Their cancel or back-key handlers cancel the
 * Storage transfer, pause the HTTP one and notify the listener. updatePercent writes into the
 * progress dialog while no loading dialog exists, and dismissDialogs resets both static dialogs to
 * null. getStorageDir and fileExists locate files on external storage, falling back to internal
 * storage.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageTask;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

import app.res.IdRes;
import app.res.LayoutIds;
import app.res.StringRes;
import app.res.StyleRes;
import app.bitmapcache.AppUtil;
import app.common.TaskListener;
import app.log.DebugLog;

/**
 * 进度对话框显示管理类
 */
public class DownloadDialog {
    /**
     * Static, so one loading dialog serves all managers. While it is non-null, updatePercent does
     * nothing; only dismissDialogs sets it back to null.
     */
    public static Dialog loadingDialog;
    /**
     * Static. showProgressDialog returns early while this dialog is showing, so a retried task
     * keeps the dialog already on screen.
     */
    public static Dialog progressDialog;
    /**
     * Set by the manager's start methods; the cancel handlers and release act on whichever HTTP
     * transfer started last.
     */
    public BaseDownloadTask downloadTask;
    /**
     * The latest Storage transfer, cancelled by the dialog handlers and by release.
     */
    public StorageTask<FileDownloadTask.TaskSnapshot> uploadTask;
    /**
     * Points at the percent label of the most recently built progress dialog; updatePercent writes
     * here.
     */
    public TextView percentText;
    /**
     * Survives across dialogs. A new progress dialog first shows this value, which only the cancel
     * and back-key handlers reset to 0.
     */
    public int progressPercent = 0;
    /**
     * The cancel dialog from showCancelDialog; dismissDialog closes it but keeps the reference.
     */
    public Dialog dialog;

    public static Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Assigns and returns the new value; the handlers use it to reset the percent to 0.
     */
    public static int setProgress(DownloadDialog downloadDialog, int progressPercent) {
        return downloadDialog.progressPercent = progressPercent;
    }

    public static Dialog getProgressDialog() {
        return progressDialog;
    }

    public static Dialog getDialog(DownloadDialog downloadDialog) {
        return downloadDialog.dialog;
    }

    /**
     * Cached on first use by getStorageDir and reused for later calls.
     */
    public static File externalDir;
    public static File internalDir;


    public static File getStorageDir(String name) {
        File dir = null;
        // Uses the external files dir only when media is mounted. An exception in that branch
        // falls back to the internal files dir. A null name returns the root dir; otherwise the
        // subfolder is created when missing.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            try {
                if (externalDir == null)
                    externalDir = AppUtil.appContext.getExternalFilesDir(null);
                if (name == null) {
                    dir = externalDir;
                } else {
                    dir = new File(externalDir, name);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (internalDir == null)
                    internalDir = AppUtil.appContext.getFilesDir();
                if (name == null) {
                    dir = internalDir;
                } else {
                    dir = new File(internalDir, name);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                }
            }
        } else {
            if (internalDir == null)
                internalDir = AppUtil.appContext.getFilesDir();
            if (name == null) {
                dir = internalDir;
            } else {
                dir = new File(internalDir, name);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }

        return dir;
    }

    public static boolean fileExists(String destinationPath, String fileName) {
        // Parts are joined without separators, so destinationPath must carry its own slashes. The
        // second check calls getStorageDir, which creates that folder as a side effect.
        if ( new File(AppUtil.sdcardPath + CloudDownloadManager.appFolder + destinationPath + fileName)
                .exists()) {
            return true;
        }
        // 内置目录
        File inDir = getStorageDir(destinationPath);
        if (new File(inDir, fileName).exists()) {
            return true;
        }
        return false;
    }

    /**
     * 显示可取消的等待框
     */

    public void showCancelDialog(final Context context, final TaskListener listener) {
        if (context == null)
            return;
        try {
            // A retry keeps the dialog already on screen, as the loading and progress dialogs do.
            if (dialog != null && dialog.isShowing())
                return;
            AlertDialog.Builder dialogBuilder = null;
            // The themed builder constructor exists from API 11 onward.
            if (Build.VERSION.SDK_INT >= 11) {
                dialogBuilder = new AlertDialog.Builder(context,
                        StyleRes.dialog_theme);
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            View dialogView = inflater.inflate(LayoutIds.dialog_cancel, null);
            View cancelBtn = dialogView.findViewById(IdRes.cancel);
            // Cancels the Storage transfer and pauses the HTTP one, reporting onTaskStopped for
            // each handle present. It then reports onCancel and closes this dialog.
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 取消云端下载任务
                    if (uploadTask != null) {
                        uploadTask.cancel();
                        if (listener != null)
                            listener.onTaskStopped();
                    }
                    // 暂停下载任务

                    if (downloadTask != null) {
                        downloadTask.pause();
                        if (listener != null)
                            listener.onTaskStopped();
                    }
                    listener.onCancel();
                    if (getDialog(DownloadDialog.this) != null)
                        getDialog(DownloadDialog.this).dismiss();
                }
            });

            // The back key, first press only, reports onCancel and closes the dialog, but unlike
            // the button it leaves both transfers running. Returning false leaves the key to
            // default handling.
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int arg1,
                                     KeyEvent arg2) {
                    if (arg1 == KeyEvent.KEYCODE_BACK
                            && arg2.getRepeatCount() == 0) {
                        DebugLog.log("event:" + arg2.getRepeatCount());
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dismissDialog(context);
                    }
                    return false;
                }
            });

            // Not cancelable, so only the handlers above or dismissDialog close it.
            dialogBuilder.setCancelable(false);
            dialog = dialogBuilder.create();
            dialog.show();
            // Called after show because AlertDialog fills its window when first shown; setting the
            // view afterwards replaces that content with the custom layout.
            dialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭某种窗口
     */
    public void dismissDialog(Context context) {
        try {
            // Skips dismissal when the host Activity is destroyed or finishing (API 17 and up). A
            // context that is not an Activity, or a null dialog, throws, and the catch only logs
            // it.
            if (Build.VERSION.SDK_INT >= 17) {
                if (((Activity) context).isDestroyed()
                        || ((Activity) context).isFinishing())
                    return;
            }
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新百分比
     */
    public void updatePercent(float percent) {
        try {
            // 只有进度框显示且等待框未显示时才更新
            if (loadingDialog == null && progressDialog != null && percentText != null) {
                // The cast truncates, so 99.9 shows as "99%".
                progressPercent = (int) percent;
                percentText.setText(progressPercent + "%");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示进度框
     */

    public void showProgressDialog(DownloadTask task,
                                   final TaskListener listener) {
        int sdkCode = android.os.Build.VERSION.SDK_INT;

        try {
            if (progressDialog != null && progressDialog.isShowing())
                return;
            AlertDialog.Builder dialogBuilder = null;
            LayoutInflater inflater;
            // Hosts the dialog on the task's own context when it has one, else on currentContext;
            // with neither, no dialog appears.
            if (task.getContext() == null) {
                if (CloudDownloadManager.currentContext == null)
                    return;
                if (sdkCode >= 11) {
                    dialogBuilder = new AlertDialog.Builder(CloudDownloadManager.currentContext,
                            StyleRes.dialog_theme);
                }
                inflater = LayoutInflater.from(CloudDownloadManager.currentContext);
            } else {
                if (sdkCode >= 11) {
                    dialogBuilder = new AlertDialog.Builder(task.getContext(),
                            StyleRes.dialog_theme);
                }
                inflater = LayoutInflater.from(task.getContext());
            }
            View dialogView = inflater.inflate(LayoutIds.dialog_progress, null);
            View cancelBtn = dialogView.findViewById(IdRes.cancel);
            percentText = (TextView) dialogView.findViewById(IdRes.percent_text);
            percentText.setText(progressPercent + "%");
            TextView text = (TextView) dialogView.findViewById(IdRes.progress_text);
            text.setTypeface(AppUtil.fontBold);
            percentText.setTypeface(AppUtil.fontBold);
            text.setText(CloudDownloadManager.currentContext.getText(StringRes.progress_default));
            // The type decides the final label: 0 gives progress_type_first, 1 gives
            // progress_type_second, and any other value gives progress_default, overwriting the
            // text set just above.
            if(task.getType()==0){
                text.setText(StringRes.progress_type_first);
            }else if (task.getType()==1){
                text.setText(StringRes.progress_type_second);
            }else {
                text.setText(StringRes.progress_default);
            }

            // The cancel button reports onTaskStopped once per handle present plus once more,
            // closes the progress dialog and resets the percent. progressDialog stays non-null but
            // no longer showing, so the next show call builds a fresh dialog.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 取消云端下载任务
                    if (uploadTask != null) {
                        uploadTask.cancel();
                        if (listener != null)
                            listener.onTaskStopped();
                    }
                    // 暂停下载任务
                    if (downloadTask != null) {
                        downloadTask.pause();
                        if (listener != null)
                            listener.onTaskStopped();
                    }
                    if (listener != null)
                        listener.onTaskStopped();
                    if (getProgressDialog() != null)
                        getProgressDialog().dismiss();
                    setProgress(DownloadDialog.this, 0);
                }
            });

            // The back key, first press only, does the same as the cancel button; returning false
            // leaves the key to default handling.
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int arg1,
                                     KeyEvent arg2) {
                    if (arg1 == KeyEvent.KEYCODE_BACK
                            && arg2.getRepeatCount() == 0) {
                        DebugLog.log("event:" + arg2.getRepeatCount());
                        // 取消云端下载任务

                        if (uploadTask != null) {
                            uploadTask.cancel();
                            if (listener != null)
                                listener.onTaskStopped();
                        }
                        // 暂停下载任务

                        if (downloadTask != null) {
                            downloadTask.pause();
                            if (listener != null)
                                listener.onTaskStopped();
                        }

                        if (listener != null)
                            listener.onTaskStopped();
                        if (getProgressDialog() != null)
                            getProgressDialog().dismiss();
                        setProgress(DownloadDialog.this, 0);
                    }
                    return false;
                }
            });

            dialogBuilder.setCancelable(false);
            progressDialog = dialogBuilder.create();

            progressDialog.show();

            WindowManager.LayoutParams lp = progressDialog.getWindow()
                    .getAttributes();
            // Fixed size of 160 by 140 dp scaled by pixelDensity; a density of 2.0 gives 320 by
            // 280 pixels.
            lp.width = (int) (160 * AppUtil.pixelDensity);
            lp.height = (int) (140 * AppUtil.pixelDensity);

            progressDialog.getWindow().setAttributes(lp);

            progressDialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void dismissDialogs(boolean isProgress) {
        try {
            // Both branches close both static dialogs and set them to null; the flag only changes
            // which one closes first. Nulling them lets the show methods and updatePercent treat
            // them as absent.
            if (isProgress) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void showLoadingDialog(DownloadTask task,final TaskListener listener) {
        int sdkCode = android.os.Build.VERSION.SDK_INT;
        try {
            //判断是不是当前显示
            if (loadingDialog != null && loadingDialog.isShowing())
                return;
            Context context;
            LayoutInflater inflater;
            AlertDialog.Builder dialogBuilder = null;
            if (task.getContext() == null) {
                if (CloudDownloadManager.currentContext == null)
                    return;
                if (sdkCode >= 11) {
                    dialogBuilder = new AlertDialog.Builder(CloudDownloadManager.currentContext,
                            StyleRes.dialog_theme);
                }
                context = CloudDownloadManager.currentContext;
                inflater = LayoutInflater.from(context);
            } else {
                if (sdkCode >= 11) {
                    dialogBuilder = new AlertDialog.Builder(task.getContext(),
                            StyleRes.dialog_theme);
                }
                context = task.getContext();
                inflater = LayoutInflater.from(context);
            }
            View dialogView = inflater.inflate(LayoutIds.dialog_loading, null);
            dialogView.findViewById(IdRes.cancel);
            // The Lottie view gets a different animation asset only when AppUtil.isFotoSlider is
            // set; otherwise it keeps the layout's own.
            if (AppUtil.isFotoSlider){
                LottieAnimationView loadingAnim= (LottieAnimationView) dialogView.findViewById(IdRes.loading_anim);
                loadingAnim.setAnimation("animation_json/logo_loading_slider.json");
            }
            TextView text = (TextView)dialogView.findViewById(IdRes.loading_text);
            text.setTypeface(AppUtil.fontBold);

            text.setText(CloudDownloadManager.currentContext.getText(StringRes.loading_initial));
            // The final label is progress_default, which overwrites the loading_initial text set
            // just above.
            text.setText(StringRes.progress_default);

            // Closes the loading dialog without nulling loadingDialog, so updatePercent keeps
            // skipping until dismissDialogs runs.
            dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int arg1,
                                     KeyEvent arg2) {
                    if (arg1 == KeyEvent.KEYCODE_BACK
                            && arg2.getRepeatCount() == 0) {
                        DebugLog.log("event:" + arg2.getRepeatCount());
                        // 取消云端下载任务
                        if (uploadTask != null) {
                            uploadTask.cancel();
                            if (listener != null)
                                listener.onTaskStopped();
                        }
                        // 暂停下载任务
                        if (downloadTask != null) {
                            downloadTask.pause();
                            if (listener != null)
                                listener.onTaskStopped();
                        }
                        if (listener != null)
                            listener.onTaskStopped();
                        if (getLoadingDialog() != null)
                            getLoadingDialog().dismiss();
                        setProgress(DownloadDialog.this, 0);
                    }
                    return false;
                }
            });
            dialogBuilder.setCancelable(false);
            loadingDialog = dialogBuilder.create();
            loadingDialog.show();

            WindowManager.LayoutParams lp = loadingDialog.getWindow()
                    .getAttributes();
            // The attributes are written back unchanged, so the loading dialog keeps its default
            // window size.
            loadingDialog.getWindow().setAttributes(lp);

            loadingDialog.getWindow().setContentView(dialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 方法描述：重命名
     */
    public void renameFile(String originPath, String destinationPath) {
        // An empty path on either side leaves both files untouched.
        if (TextUtils.isEmpty(originPath))
            return;
        if (TextUtils.isEmpty(destinationPath))
            return;
        File f1 = new File(originPath);
        File f2 = new File(destinationPath);
        // renameTo signals failure only through its boolean, which is not read, so
        // onDownloadComplete's catch never sees a failed move.
        f1.renameTo(f2);
    }
    /**
     * Cancels the Storage transfer, pauses the HTTP one and drops both handles, without closing
     * any dialog or calling a listener.
     */
    public void release(){
        // 取消云端下载任务
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask=null;
        }
        // 暂停下载任务
        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask=null;
        }
    }


}
