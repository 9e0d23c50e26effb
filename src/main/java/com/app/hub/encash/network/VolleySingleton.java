/*
 * Holds one Volley RequestQueue and ImageLoader for the whole process, made on first use from the
 * Application context. The queue's HTTP stack rewrites every URL whose path ends in ".php" so its
 * last path segment is appended to server_address. The image loader keeps bitmaps in a memory
 * cache sized by the heap.
 */
package com.app.hub.encash.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.app.hub.encash.R;
import com.app.hub.encash.utils.Application;

//One request queue and image loader for the whole app
public class VolleySingleton {

    /**
     * Created lazily by getsInstance and kept for the process's life.
     */
    private static VolleySingleton sInstance = null;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    private VolleySingleton() {
        // Application.onCreate must have run, or sInstance there is null and this throws.
        Context context = Application.getAppContext();
        final String serverAddress = context.getString(R.string.server_address);
        //The server's endpoints are sent to the address that the server_address setting names
        mRequestQueue = Volley.newRequestQueue(context, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                int query = originalUrl.indexOf('?');
                String path = query < 0 ? originalUrl : originalUrl.substring(0, query);
                if (!path.endsWith(".php")) {
                    return originalUrl;
                }
                return serverAddress + path.substring(path.lastIndexOf('/') + 1) + (query < 0 ? "" : originalUrl.substring(query));
            }
        }));
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // Capacity in kilobytes, one eighth of the maximum heap: a 64 MB heap gives 65536 / 8
            // = 8192 KB.
            private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Measured in kilobytes to match the capacity, so the least recently used
                    // bitmaps are dropped once their total passes it.
                    return bitmap.getByteCount() / 1024;
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so two threads calling at once cannot build two queues.
     */
    public static synchronized VolleySingleton getsInstance() {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
