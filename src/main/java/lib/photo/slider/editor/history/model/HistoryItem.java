package lib.photo.slider.editor.history.model;

import com.tencent.mmkv.MMKV;

/**
 * One undo/redo step of the editor: the kind of data it changed (type: 0 the whole VideoInfo, 1
 * slides, 2 audio, 3 overlays, 4 stickers, 5 ratio, 6 frames, 7 watermark), the string resource
 * naming the operation (-1: none) and the JSON of that data after (new) and before (old) the
 * change. The two JSON texts can be large, so they are kept in the history store under keys of
 * their own rather than in memory.
 */
public class HistoryItem {
    private static int lastId;

    private int type;
    private int operateRes = -1;
    private final String newDataKey;
    private final String oldDataKey;

    public HistoryItem() {
        int id = ++lastId;
        newDataKey = "history_new_" + id;
        oldDataKey = "history_old_" + id;
    }

    /**
     * The editor's history store: these steps and the baselines "Save_history0".."7".
     */
    public static MMKV getMmkv() {
        return MMKV.mmkvWithID("history");
    }

    /**
     * Starts the history afresh: the steps and baselines of an earlier editing session go.
     */
    public static void init() {
        getMmkv().clearAll();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOperateRes() {
        return operateRes;
    }

    public void setOperateRes(int operateRes) {
        this.operateRes = operateRes;
    }

    public String getNewDataKey() {
        return newDataKey;
    }

    public String getOldDataKey() {
        return oldDataKey;
    }

    public String getNewData() {
        return getMmkv().getString(newDataKey, null);
    }

    public void setNewData(String newData) {
        getMmkv().putString(newDataKey, newData);
    }

    public String getOldData() {
        return getMmkv().getString(oldDataKey, null);
    }

    public void setOldData(String oldData) {
        getMmkv().putString(oldDataKey, oldData);
    }
}
