/*
 * Shows the saved drafts in a RecyclerView and lets the user open, rename, duplicate or delete one
 * through a slide-in menu, keeping the stored list and the history folders on disk in step. On the
 * first onResume, initrec loads the list from HistoryPrefs, builds the adapter, deletes history
 * folders that no draft refers to, and wires the listeners. The moreMenu callback stores the
 * tapped index in selpos, and rename, copy and delete all act on that index. After each change the
 * whole list is turned back into JSON with Gson and saved under "localhislist" in
 * AppUtil.settingsStore, while folder copies and deletions run on background threads.
 */
package dravotor.videomaker.slideshow.fotoslider.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.ad.BaseActivity;
import app.bitmapcache.AnimHelper;
import app.bitmapcache.AppUtil;
import app.bitmapcache.BitmapFileCache;
import app.bitmapcache.HistoryPrefs;
import app.bitmapcache.ViewHelper;
import app.log.AppLogger;
import app.ui.history.DeleteDialogView;
import app.ui.history.HistoryAdapter;
import app.ui.history.InputDialogView;
import app.log.DebugLog;

import jalverix.photomusic.slideshow.baselibs.videoinfo.HisListInfo;
import jalverix.photomusic.slideshow.baselibs.videoinfo.ViSticker;
import jalverix.photomusic.slideshow.baselibs.view.ConstRelativeLayout;

import dravotor.videomaker.slideshow.fotoslider.R;
import dravotor.videomaker.slideshow.fotoslider.ShowActivity;

public class DraftListActivity extends BaseActivity {
    public RecyclerView myrec;

    public HistoryAdapter adapter;
    public ArrayList<HisListInfo> list;
    public ConstRelativeLayout root;

    public RelativeLayout draft_menu_rl;
    public LinearLayout draft_menu_ll;

    public TextView draft_menu_edit, draft_menu_del, draft_menu_copy;

    public InputDialogView drafteditView;

    public DeleteDialogView draftdelView;

    /**
     * Folder for text-sticker images: a duplicated draft's text images are copied to path +
     * textName + "/" + textName, and the whole folder is removed once no drafts remain.
     */
    public String path = BitmapFileCache.getRootDir() + BitmapFileCache.stickerDir;

    /**
     * Runs only when the list is empty, so no draft can still point at a text image here; it then
     * deletes the sticker folder on a worker thread. The delete dialog calls it after removing an
     * entry.
     */
    private void clearTextsticker() {
        try {
            if (list.size() == 0) {
                new Thread() {
                    public void run() {
                        super.run();
                        AppUtil.deleteDirectory(new File(path));
                    }
                }.start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the history subfolder named by tag on a worker thread; the caller has already
     * removed the matching entry from list.
     */
    private void deldraft(String tag) {
        DebugLog.log(tag);

        final File file = new File(BitmapFileCache.getHistoryDir(), tag);
        DebugLog.log(file.getAbsolutePath() + "  " + file.exists());

        Thread thread = new Thread() {
            public void run() {
                super.run();
                AppUtil.deleteDirectory(file);
            }

        };
        thread.start();

    }

    /**
     * Deletes every history subfolder whose name matches no draft's histag, starting one thread
     * per folder. For example, folders {"a","b"} with one draft tagged "a" remove only "b"; if
     * list is null or empty, every folder goes.
     */
    private void delnousedraft() {
        final File file = new File(BitmapFileCache.getHistoryDir());
        if (file.exists()) {
            String[] list1 = file.list();
            if (list1 != null && file.length() > 0) {
                for (final String f : list1) {
                    boolean haslist = false;
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String id = list.get(i).getHistag();
                            if (id.equals(f)) {
                                haslist = true;
                                break;
                            }
                        }
                    }

                    if (!haslist) {

                        DebugLog.log(f);

                        new Thread(new Runnable() {
                            public void run() {
                                AppUtil.deleteDirectory(new File(file, f));
                            }
                        }).start();
                    }
                }
            }
        }
    }

    private void doCopy() {
        AppLogger.logEvent("copy_draft start");

        try {
            HisListInfo info = list.get(selpos);

            String json = AppUtil.gson.toJson(info);

            // The old tag is the text after the last "="; with no "=", lastIndexOf gives -1 and
            // the whole tag is used, e.g. "k=1700" gives "1700" and "1700" stays "1700".
            final String oldHisTag = info.getHistag().substring(info.getHistag().lastIndexOf("=") + 1);
            final String newTag = System.currentTimeMillis() + "";

            // Plain text replacement across the whole JSON, so the histag and any stored path that
            // contains the old tag now use the new time-based tag.
            json = json.replace(oldHisTag, newTag);

            HisListInfo newInfo = AppUtil.gson.fromJson(json, HisListInfo.class);
            json = newInfo.getSticker();

            List<ViSticker> listSticker = AppUtil.gson.fromJson(json,
                    new TypeToken<ArrayList<ViSticker>>() {
                    }.getType());
            if (listSticker != null) {
                long lastTextTime = 0;
                for (ViSticker sticker : listSticker) {
                    if (sticker.getTextInfoBean() != null &&
                            !TextUtils.isEmpty(sticker.getTextInfoBean().saveLocalPath)) {

                        // Keeps names strictly increasing so stickers handled in the same
                        // millisecond differ: two stickers at time 500 are named 500 and 501.
                        long textTime = Math.max(System.currentTimeMillis(), lastTextTime + 1);
                        lastTextTime = textTime;
                        sticker.getTextInfoBean().textName = textTime + "";
                        File f = new File(sticker.getTextInfoBean().saveLocalPath);
                        if (f.exists()) {

                            try {
                                // Each text image gets its own copy in its own folder, so deleting
                                // the original draft (which deletes its stickers' saveLocalPath
                                // files) leaves the copy's images intact.
                                String filePath = path + sticker.getTextInfoBean().textName + "/";
                                String h = path + sticker.getTextInfoBean().textName + "/" + sticker.getTextInfoBean().textName;
                                new File(filePath).mkdirs();
                                AppUtil.copyFile(f.getPath(), h);
                                sticker.getTextInfoBean().saveLocalPath = h;
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.logException(e);
                            }


                        }
                    }
                }
            }

            // Turns the updated sticker list back into JSON and stores it on the copy, so the new
            // saveLocalPath values are kept.
            json = AppUtil.gson.toJson(listSticker);
            DebugLog.log(json);
            newInfo.setSticker(json);

            newInfo.setName(newInfo.getName() + " " + getText(R.string.copy));
            // The copy goes to the top of the list and is saved right away, before its history
            // folder has finished copying on the worker thread.
            list.add(0, newInfo);
            adapter.notifyItemInserted(0);
            AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(list));

            final File file = new File(BitmapFileCache.getHistoryDir(), info.getHistag());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    DebugLog.log(file.getPath());

                    // The target folder is the source path with the old tag replaced by the new
                    // one, matching the histag that the copy received at step 138.
                    AppUtil.copyFolder(file.getPath(), file.getPath().replace(oldHisTag, newTag));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logException(e);
        }

        // Logged whether or not the copy failed, because the exception is caught above.
        AppLogger.logEvent("copy_draft end");
    }

    // 拷贝文件夹
    public boolean copyFolder(String oldPath, String newPath) {
        // Copies oldPath's contents into newPath one level at a time, calling itself for each
        // subfolder and creating newPath if needed. It returns false on the first missing,
        // non-file or unreadable entry or on any exception, which can leave a partial copy behind.
        try {
            File newFile = new File(newPath);
            if (!newFile.exists()) {
                if (!newFile.mkdirs()) {
                    DebugLog.logTag("--Method--", "copyFolder: cannot create directory.");
                    return false;
                }
            }

            File oldFile = new File(oldPath);
            String[] files = oldFile.list();
            File temp;
            for (String file : files) {
                // Builds the child path correctly whether or not oldPath already ends in a
                // separator.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file);
                } else {
                    temp = new File(oldPath + File.separator + file);
                }

                if (temp.isDirectory()) { // 如果是子文件夹
                    // The return value of the nested call is ignored, so a failed subfolder does
                    // not stop the rest of the copy.
                    copyFolder(oldPath + "/" + file, newPath + "/" + file);
                } else if (!temp.exists()) {
                    DebugLog.logTag("--Method--", "copyFolder:  oldFile not exist.");
                    return false;
                } else if (!temp.isFile()) {
                    DebugLog.logTag("--Method--", "copyFolder:  oldFile not file.");
                    return false;
                } else if (!temp.canRead()) {
                    DebugLog.logTag("--Method--", "copyFolder:  oldFile cannot read.");
                    return false;
                } else {
                    // Try-with-resources closes both streams. The data is copied in 1024-byte
                    // chunks, and an existing file at the target is overwritten.
                    try (FileInputStream fileInputStream = new FileInputStream(temp);
                         FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + (temp.getName()).toString())) {
                        byte[] buffer = new byte[1024];
                        int byteRead;
                        while ((byteRead = fileInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, byteRead);
                        }
                        fileOutputStream.flush();
                    }
                }
            }
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Goes back by starting ShowActivity and finishing this screen rather than just popping it.
     */
    private void doback() {
        Intent it = new Intent(this, ShowActivity.class);
        startActivity(it);
        finish();

    }

    /**
     * Sets SliderEditorActivity's static hassave flag and passes the draft's list index as
     * "edithisList", then clears this screen's list before finishing.
     */
    private void startdraft(int pos) {
        SliderEditorActivity.hassave = true;
        Intent it = new Intent(this, SliderEditorActivity.class);
        it.putExtra("edithisList", pos);
        startActivity(it);
        list.clear();
        finish();
    }

    /**
     * List index of the draft whose menu was last opened; rename, copy and delete all read it.
     */
    public int selpos;

    private void initListener() {

        adapter.setListener(new HistoryAdapter.HistoryListener() {
            @Override
            public void choose(int p, HisListInfo hisListInfo) {
                // A draft opens only when iscanclick(1000) allows it.
                if (iscanclick(1000)) {
                    startdraft(p);
                }

            }

            @Override
            public void moreMenu(int p) {
                selpos = p;
                draft_menu_rl.setVisibility(View.VISIBLE);
                AnimHelper.showWithAnim(draft_menu_ll);
            }
        });

        draft_menu_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                showedit();
            }
        });

        draft_menu_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdel();
                hideMenu();
            }
        });

        draft_menu_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCopy();
                hideMenu();
            }
        });

        // Tapping the overlay outside the menu panel closes the menu.
        draft_menu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
            }
        });

    }

    /**
     * The delete dialog is created and added to root only once; later calls just show it again. On
     * confirm it removes the entry at selpos, deletes that draft's text-sticker image files and
     * history folder, saves the list, and clears the sticker folder if no drafts are left.
     */
    private void showdel() {
        if (draftdelView == null) {
            draftdelView = new DeleteDialogView(this);

            draftdelView.getDeltv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        draftdelView.setVisibility(View.GONE);
                        if (list == null)
                            return;
                        // A stale selpos, for example after the list shrank, does nothing instead
                        // of throwing.
                        if (selpos >= list.size())
                            return;
                        HisListInfo info = list.remove(selpos);

                        String string = info.getSticker();
                        List<ViSticker> listSticker = AppUtil.gson.fromJson(string,
                                new TypeToken<ArrayList<ViSticker>>() {
                                }.getType());


                        if (listSticker != null) {
                            for (ViSticker sticke : listSticker) {
                                if (sticke.getTextInfoBean() != null && !TextUtils.isEmpty(sticke.getTextInfoBean().saveLocalPath)) {
                                    DebugLog.log("sticke.getTextInfoBean().saveLocalPath = " + sticke.getTextInfoBean().saveLocalPath);
                                    File f = new File(sticke.getTextInfoBean().saveLocalPath);
                                    if (f.exists()) {
                                        f.delete();
                                    }
                                }
                            }
                        }


                        deldraft(info.getHistag());

                        adapter.notifyDataSetChanged();
                        AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(list));
                        clearTextsticker();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });

            root.addView(draftdelView);

            ViewHelper.setupOverlay(draftdelView);
        }

        draftdelView.setVisibility(View.VISIBLE);
    }

    /**
     * The overlay is hidden only when the slide-out animation ends, so it stays visible while the
     * panel animates away.
     */
    private void hideMenu() {
        AnimHelper.hideWithAnim(draft_menu_ll, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                draft_menu_rl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The rename dialog is created once and added to root; each time it opens, it is filled with
     * the current name of the draft at selpos.
     */
    private void showedit() {
        if (drafteditView == null) {
            drafteditView = new InputDialogView(this);

            drafteditView.getOktv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String name = drafteditView.getMyet().getText().toString();
                    // A blank or spaces-only name is ignored and the dialog stays open; an
                    // unchanged name also leaves it open. Only the check trims the name, so
                    // leading and trailing spaces are saved.
                    if (TextUtils.isEmpty(name.trim())) {
                        DebugLog.trace();
                        return;
                    }

                    if (name.equals(list.get(selpos).getName())) {
                        return;
                    }

                    drafteditView.getMyet().setText("");

                    list.get(selpos).setName(name);
                    adapter.notifyItemChanged(selpos);

                    AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(list));
                    hidekeyborad();
                    drafteditView.getMyet().clearFocus();
                    drafteditView.setVisibility(View.GONE);
                }
            });

            drafteditView.getCanceltv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidekeyborad();
                    drafteditView.getMyet().setText("");
                    drafteditView.getMyet().clearFocus();
                    drafteditView.setVisibility(View.GONE);
                }
            });

            root.addView(drafteditView);

            ViewHelper.setupOverlay(drafteditView);

        }

        drafteditView.getMyet().setText(list.get(selpos).getName());
        drafteditView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the soft keyboard from whichever view has focus, and does nothing if none does.
     */
    private void hidekeyborad() {
        View decor = getCurrentFocus();
        if (decor != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(decor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-time setup: myrec is null only before initrec has run, so a later resume does not
        // reload the list or rebuild the adapter.
        if (myrec == null) {
            initrec();

            TextView textView = findViewById(R.id.title);
            textView.setTypeface(AppUtil.fontRegular);
            textView.setText(R.string.drafts);

        }
    }

    public void initrec() {

        myrec = findViewById(R.id.myrec);

        draft_menu_rl = findViewById(R.id.draft_menu_rl);
        draft_menu_ll = findViewById(R.id.draft_menu_ll);
        draft_menu_copy = findViewById(R.id.draft_menu_copy);
        draft_menu_copy.setTypeface(AppUtil.fontRegular);
        draft_menu_copy.setText(AppUtil.appContext.getString(R.string.duplicate));
        draft_menu_edit = findViewById(R.id.draft_menu_edit);
        draft_menu_edit.setTypeface(AppUtil.fontRegular);
        draft_menu_edit.setText(AppUtil.appContext.getString(R.string.rename));
        draft_menu_del = findViewById(R.id.draft_menu_del);
        draft_menu_del.setTypeface(AppUtil.fontRegular);
        draft_menu_del.setText(AppUtil.appContext.getString(R.string.delete));

        AppUtil.setupLinearLayout(myrec, false, false);
        // Every later change to list is followed by a notify call on the adapter and a save to
        // settingsStore.
        list = HistoryPrefs.getHistoryList();
        adapter = new HistoryAdapter(list, true);
        myrec.setAdapter(adapter);
        // Has to run after list is loaded, or every history folder would count as unused and be
        // deleted.
        delnousedraft();
        initListener();
    }

    /**
     * Binds root, which later hosts the rename and delete dialogs, and the back button.
     */
    @Override
    public void init() {

        root = findViewById(R.id.root);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doback();
            }
        });
    }

    @Override
    public void dodestory() {

    }

    @Override
    public int getview() {
        return R.layout.activity_draft_list;
    }

    @Override
    public String getname() {
        return "DraftListActivity";
    }

    @Override
    public int getRootView() {
        return R.id.root;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    public boolean isDark() {
        return true;
    }

    /**
     * Deletes the whole history dir on a worker thread. Clearing the list, the adapter update and
     * the save run back on the UI thread.
     */
    public void delall(View view) {
        final File file = new File(BitmapFileCache.getHistoryDir());
        DebugLog.log(file.getAbsolutePath() + "  " + file.exists());

        Thread thread = new Thread() {
            public void run() {
                super.run();

                AppUtil.deleteDirectory(file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is cleared only after the folder deletion ends, and saving it
                        // writes "[]" under "localhislist".
                        list.clear();
                        adapter.notifyDataSetChanged();
                        AppUtil.settingsStore.putString("localhislist", AppUtil.gson.toJson(list));
                    }
                });

            }

        };
        thread.start();
    }

    /**
     * Back closes the top layer first, checking in this order: rename dialog, menu, delete dialog;
     * otherwise doback runs and the event still falls through to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drafteditView != null && drafteditView.getVisibility() == View.VISIBLE) {
                drafteditView.setVisibility(View.GONE);
                drafteditView.getMyet().setText("");
                return true;
            }
            if (draft_menu_rl != null && draft_menu_rl.getVisibility() == View.VISIBLE) {
                hideMenu();
                return true;
            }
            if (draftdelView != null && draftdelView.getVisibility() == View.VISIBLE) {
                draftdelView.setVisibility(View.GONE);
                return true;
            }

            doback();
        }
        return super.onKeyDown(keyCode, event);
    }
}
