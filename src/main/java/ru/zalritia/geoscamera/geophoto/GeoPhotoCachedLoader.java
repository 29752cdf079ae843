/*
 * Keeps parsed GeoPhoto objects in one process-wide LRU cache keyed by file path, so repeated
 * lookups of a path skip reading the file. getInstance creates the singleton lazily with
 * DEFAULT_CACHE_SIZE entries. getInstanceWithCacheSize empties the old cache and replaces the
 * instance with a new one of the given capacity.
 */
package ru.zalritia.geoscamera.geophoto;

import android.util.Log;

import ru.zalritia.geoscamera.App;

public class GeoPhotoCachedLoader {
    private static GeoPhotoCachedLoader instance;
    private final String TAG = "GeosPhotoCachedLoader";
    /**
     * The && false keeps debug logging off whatever App.DEBUG is.
     */
    private final boolean debugEnabled = App.DEBUG && false;
    public static int DEFAULT_CACHE_SIZE = 100; // Files
    public static int MAX_CACHE_SIZE = 1000;

    private android.support.v4.util.LruCache photoCache;

    private GeoPhotoCachedLoader() {
        // An LruCache without a sizeOf override counts each entry as 1, so the capacity is a
        // number of photos.
        photoCache = new android.support.v4.util.LruCache(DEFAULT_CACHE_SIZE);
    }

    private GeoPhotoCachedLoader(int cacheSize) {
        photoCache = new android.support.v4.util.LruCache(cacheSize);
    }

    public static GeoPhotoCachedLoader getInstance() {
        if (instance == null) {
            instance = new GeoPhotoCachedLoader();
        }
        return instance;
    }

    public static GeoPhotoCachedLoader getInstanceWithCacheSize(int cacheSize) {
        if (instance !=null) {
            // Evicting first means any caller still holding the old instance finds it empty; the
            // new instance also starts empty.
            instance.getCache().evictAll();
        }
        instance = new GeoPhotoCachedLoader(cacheSize);
        return instance;
    }

    /**
     * Load given GeosPhoto from a file or cache
     *
     * @param filePath complete path to a photo
     * @return GeosPhoto
     */
    public GeoPhoto getPhoto(String filePath) {
        GeoPhoto geoPhoto = null;
        if (filePath == null) {
            return null;
        }
        // A cache hit returns the same object each time, so changes made to it are seen by later
        // callers asking for the same path.
        geoPhoto = (GeoPhoto) photoCache.get(filePath);
        if (geoPhoto != null) {
            if (debugEnabled) {
                Log.d(TAG, "GeosPhoto from cache. Path = " + filePath);
            }
        } else {
            if (debugEnabled) {
                Log.d(TAG, "New GeosPhoto. Path = " + filePath);
            }
            // The version is read only for the debug log below.
            int geosVersion = GeoPhotoManager.getGeosDataVersion(filePath);
            if (debugEnabled) {
                Log.d(TAG, "Geos version = " + geosVersion);
            }
            geoPhoto = GeoPhotoManager.readFromFile(filePath);
            geoPhoto.setPath(filePath);
            // On a miss the path is set on the photo before it is cached, and the least recently
            // used entry is dropped once the capacity is exceeded.
            photoCache.put(filePath, geoPhoto);
        }
        return geoPhoto;
    }

    public android.support.v4.util.LruCache getCache() {
        return photoCache;
    }

    /**
     * Reports the cache's current count as returned by size(), which may differ from the capacity
     * passed in.
     */
    public int cacheSize() {
        return photoCache.size();
    }

}
