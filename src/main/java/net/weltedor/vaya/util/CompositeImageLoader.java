/*
 * Finds an image for a key by trying an ordered list of sources on one background looper. Results
 * go into a memory cache, and keys that no source could serve are recorded. load answers from the
 * cache or posts an ImageLoadTask, which calls back into loadFromSources. The cache and the miss
 * set each have their own lock, because both the caller's thread and the worker touch them.
 */
package net.weltedor.vaya.util;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads an image for a key from several sources, tried in order on a worker thread. Images from
 * sources that allow it are cached, so a later load returns them at once.
 */
public class CompositeImageLoader {

    private final ImageSource[] sources;
    private final Map<Object, Bitmap> cache = new HashMap<Object, Bitmap>();
    // String forms of the keys for which no source had an image
    private final Set<String> misses = new HashSet<String>();
    /**
     * Tasks on this Handler run one at a time, in posting order, on LooperProvider's looper.
     */
    private final Handler worker = new Handler(new LooperProvider().getLooper());

    public CompositeImageLoader(ImageSource[] sources) {
        this.sources = sources;
    }

    /**
     * Returns the cached image, if any. Otherwise the sources run on the worker thread, the
     * callback then gets the result (possibly null), and this returns null.
     */
    public Bitmap load(Object key, ImageLoadCallback callback) {
        synchronized (cache) {
            Bitmap cached = cache.get(key);
            if (cached != null) {
                return cached;
            }
        }
        // Two loads of the same uncached key both post tasks, and each task runs the sources.
        worker.post(new ImageLoadTask(this, key, callback));
        return null;
    }

    /**
     * Runs the sources for the key in order and stops at the first image.
     */
    final Bitmap loadFromSources(Object key) {
        for (ImageSource source : sources) {
            Bitmap bitmap = source.loadImage(key);
            if (bitmap != null) {
                if (source.shouldCache()) {
                    synchronized (cache) {
                        cache.put(key, bitmap);
                    }
                }
                synchronized (misses) {
                    // Misses are stored by String.valueOf(key), so canLoad must receive that same
                    // string form; a null key is recorded as "null".
                    misses.remove(String.valueOf(key));
                }
                return bitmap;
            }
        }
        synchronized (misses) {
            misses.add(String.valueOf(key));
        }
        return null;
    }

    public void clear() {
        synchronized (cache) {
            cache.clear();
        }
        synchronized (misses) {
            misses.clear();
        }
    }

    /**
     * False only when the last load for this name found no image in any source.
     */
    public boolean canLoad(String name) {
        synchronized (misses) {
            return !misses.contains(name);
        }
    }
}
