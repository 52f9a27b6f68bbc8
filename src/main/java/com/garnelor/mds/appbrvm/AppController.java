package com.garnelor.mds.appbrvm;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application object. It keeps the one Volley request queue that every screen posts to, and
 * the image loader that the NetworkImageViews share. getInstance is set in onCreate, so it is
 * available to every activity, fragment and service of the app.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    // Number of decoded bitmaps the image loader keeps in memory.
    private static final int IMAGE_CACHE_SIZE = 20;

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Made on first use. Its cache is Volley's disk cache, so the invalidate calls of the screens
     * act on the entries of the requests whose cache key is exactly the address they name.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public synchronized ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new LruBitmapCache(IMAGE_CACHE_SIZE));
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * The in-memory bitmap cache of the image loader: the last maxSize bitmaps, keyed by the
     * loader's url and size key.
     */
    private static class LruBitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

        LruBitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }
}
