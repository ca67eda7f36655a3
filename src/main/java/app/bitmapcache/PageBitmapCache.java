/*
 * Tracks per-page bitmap sets and their background loading. Each string uid maps to an int id, and
 * each id owns a PageEntry with two bitmap maps and loaded/prefetched flags. On request an id also
 * gets a PageLoader that fetches page indexes through AppState on its own thread. onPageFinished
 * reports completion by marking the entry loaded and forwarding to the single registered listener.
 * All state is static and shared; clearAll cancels every loader, releases the bitmaps and restarts
 * id numbering at 0.
 */
package app.bitmapcache;

import android.graphics.Bitmap;

import java.util.Collection;
import java.util.HashMap;
import java.util.Stack;

import app.log.DebugLog;

public class PageBitmapCache {

    /**
     * Loaders are created lazily by getLoader and removed only by clearAll.
     */
    public static final HashMap<Integer, PageLoader> loaders = new HashMap<>();
    public static HashMap<Integer, PageEntry> entries = new HashMap<>();
    public static HashMap<String, Integer> idsByName = new HashMap<>();

    /**
     * Next id handed out by getOrCreateId; registerId keeps it above every registered id.
     */
    public static int nextId = 0;

    public static PageListener listener;

    public static void setListener(PageListener listener) {
        PageBitmapCache.listener = listener;
    }

    public static void onPageFinished(int id,int pg) {
        // A status of -1 marks the entry's active side loaded; other statuses are only forwarded.
        if(pg==-1){
            if(entries.get(id)!=null){
                entries.get(id).setLoaded(true);
            }
        }

        if (listener != null) {
            listener.onResult(id,pg);
        }
    }

    public static boolean isPageLoaded(int id) {
        try {
            // An unknown id makes get return null and the dereference throw, which is caught and
            // reported as false.
            return entries.get(id).isLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds two bitmap maps and one pair of flags per side; the primary field picks which flags
     * the accessors read and write.
     */
    public static class PageEntry {

        public boolean secondaryLoaded = false;
        public boolean secondaryPrefetched = false;
        public boolean primaryLoaded = false;
        public boolean primaryPrefetched = false;
        public boolean primary = true;


        public HashMap<Integer, Bitmap> primaryBitmaps = new HashMap<>();
        public HashMap<Integer, Bitmap> secondaryBitmaps = new HashMap<>();

        public void setPrimary(boolean primary) {
            this.primary = primary;
        }

        public HashMap<Integer, Bitmap> getActiveBitmaps() {
            // While primary is true this returns secondaryBitmaps, and primaryBitmaps otherwise,
            // the opposite side from the one the flag accessors use.
            return primary? secondaryBitmaps: primaryBitmaps;
        }

        public boolean isLoaded() {
            return primary ? primaryLoaded : secondaryLoaded;
        }


        public boolean isPrefetched() {
            return primary? primaryPrefetched: secondaryPrefetched;
        }

        public void setLoaded(boolean val) {
            if (primary) {
                primaryLoaded = val;
            } else {
                secondaryLoaded = val;
            }
        }


        public void setPrefetched(boolean val) {
            if (primary) {
                primaryPrefetched = val;
            } else {
                secondaryPrefetched = val;
            }
        }
        /**
         * primaryBitmaps are only removed from their map while secondaryBitmaps are recycled, and
         * all four flags go back to false.
         */
        public void reset(){
            clearMap(primaryBitmaps);
            recycleMap(secondaryBitmaps);
            secondaryPrefetched =false;
            secondaryLoaded =false;
            primaryPrefetched=false;
            primaryLoaded =false;
        }

        /**
         * Recycles secondaryBitmaps and clears the primary-side flags, leaving the secondary flags
         * as they are.
         */
        public void releaseSecondary() {
            recycleMap(secondaryBitmaps);
            primaryPrefetched = false;
            primaryLoaded = false;
        }

        public synchronized void recycleMap(HashMap<Integer, Bitmap> map) {
            DebugLog.log(map);
            if (map == null) {
                return;
            }
            // Setting a value for an existing key does not change the map's structure, so the put
            // inside the key loop does not break iteration; clear then empties the map.
            for (Integer i : map.keySet()) {
                Bitmap bmp = map.get(i);
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
                map.put(i, null);
            }
            map.clear();
        }

        public synchronized void clearMap(HashMap<Integer, Bitmap> map) {
            if (map == null) {
                return;
            }
            map.clear();
        }
    }


    /**
     * Ids are sequential: the first new uid gets 0 and leaves nextId at 1, the next gets 1, and a
     * uid seen before keeps its id.
     */
    public static int getOrCreateId(String uid) {
        if (idsByName.containsKey(uid)) {
            return idsByName.get(uid);
        }
        idsByName.put(uid, nextId);

        PageEntry entry = new PageEntry();
        entries.put(nextId, entry);

        return nextId++;
    }

    public static void registerId(String uid, int id) {
        if (!idsByName.containsKey(uid)) {
            idsByName.put(uid, id);
            if (!entries.containsKey(id)) {
                PageEntry entry = new PageEntry();
                entries.put(id, entry);
            }
        }
        // nextId is raised past id even when the uid was already known; with nextId 2, registering
        // id 5 moves it to 6, so getOrCreateId never hands out 5.
        if (id >= nextId) {
            nextId = id + 1;
        }
    }

    public static synchronized void putInMap(HashMap<Integer, Bitmap> map,int index, Bitmap bitmap){
        if(map==null){
            return;
        }
        map.put(index,bitmap);
    }


    /**
     * Creates and stores an empty entry for an unknown id, so callers never receive null.
     */
    public static PageEntry getEntry(int id) {
        PageEntry entry = null;
        if (entries.containsKey(id)) {
            entry = entries.get(id);
        }
        if (entry == null) {
            entry = new PageEntry();
            entries.put(id, entry);
        }
        return entry;
    }
    public static PageLoader getLoader(Integer id){
        PageLoader loader = loaders.get(id);
        if(loader==null){
            loader = new PageLoader();
            loaders.put(id,loader);
        }
        return loader;
    }

    public static HashMap<Integer, Bitmap> getPageBitmaps(Integer id) {
        PageEntry entry = null;
        if (entries.containsKey(id)) {
            entry = entries.get(id);
        }
        if (entry == null) {
            entry = new PageEntry();
            entries.put(id, entry);
        }
        return entry.getActiveBitmaps();
    }

    /**
     * Sets the prefetched flag on the entry's current side; unknown ids are ignored.
     */
    public static void cancelPage(int id) {
        if(entries.containsKey(id)){
            entries.get(id).setPrefetched(true);
        }
    }


    public interface PageListener {
        void onResult(int id,int status);
    }


    /**
     * Fetches a set of page indexes for one id on a background thread. pending is a Stack, so
     * indexes are fetched last-in first-out. cancel is permanent for the loader; clearAll removes
     * it, so getLoader then creates a new one.
     */
    public static class PageLoader {

        public final Stack<Integer> pending = new Stack<>();
        public boolean loaded = false;
        public boolean cancelled = false;

        private void loadPending(final String path, int id) {
            while (!pending.isEmpty()) {
                if (cancelled) {
                    return;
                }
                try {
                    // An exception ends this pass without setting loaded, so later enqueueLoad
                    // calls keep adding to pending.
                    AppState.fetchPage(path, id, pending.pop());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            boolean more;
            // Checking emptiness and setting loaded under the pending lock pairs with enqueueLoad.
            // Indexes it adds after the loop above are seen here and drained by the recursive call
            // instead of being left behind.
            synchronized (pending) {
                more = !pending.isEmpty();
                loaded = !more;
            }
            if (more) {
                loadPending(path, id);
            }
        }

        public void startLoading(final String absPath, final int id, Collection<Integer> idx) {
            if (cancelled) {
                return;
            }
            // Replaces any indexes left from an earlier call; a cancelled loader ignores the call.
            pending.clear();
            pending.addAll(idx);
            loaded = false;
            new Thread(() -> {
                loadPending(absPath, id);
            }).start();
        }

        public void enqueueLoad(String absPath, int id, Collection<Integer> idx) {
            if (cancelled) {
                return;
            }
            synchronized (pending) {
                // While a load is running, new indexes join pending for the background thread.
                // Once loaded, they are fetched at once on the calling thread through
                // fetchPageNow.
                if (!loaded) {
                    //add to pending
                    pending.addAll(idx);
                    return;
                }
            }
            if (loaded) {
                //load directly
                for (Integer i : idx) {
                    if (cancelled) {
                        return;
                    }
                    AppState.fetchPageNow(absPath, id, i);
                }
            } else {
                //add to pending
                pending.addAll(idx);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    public static void clearAll() {
        if (entries == null) {
            return;
        }
        // Loaders are cancelled before their maps are dropped, so running threads stop at their
        // next check.
        loaders.forEach((i,loader)->{
            loader.cancel();
        });
        loaders.clear();
        for (Integer i : entries.keySet()) {
            entries.get(i).reset();
        }
        entries.clear();
        idsByName.clear();
        nextId = 0;

    }

}
