/*
 * Downloads an image over HTTP on a background thread and decodes it into a Bitmap, shrunk by a
 * power of two toward a suggested size, then hands it to the SafeAsyncTask callback. The first
 * task constructed builds one shared Retrofit service, backed by an OkHttp client with a 10 MiB
 * disk cache and an interceptor that rewrites Cache-Control, and later tasks reuse it.
 * doInBackgroundWithException checks for cancellation before the request, after it and after
 * decoding. Any exception it throws becomes the task's error result.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * {@link SafeAsyncTask} that retrieves a {@link Bitmap} for a provided url.
 */
public class GetBitmapTask extends SafeAsyncTask<Bitmap> {

    /**
     * Requested bounds used by the three-argument constructor; they limit subsampling and are not
     * the exact output size.
     */
    private static final int DEFAULT_WIDTH = 426;
    private static final int DEFAULT_HEIGHT = 240;

    private final String url;
    private final int suggestedWidth;
    private final int suggestedHeight;

    /**
     * Shared by all instances and built once, by the first constructor call, so only that first
     * context's cache directory is ever used.
     */
    private static ImageDownloadApi imageDownloadApi;

    public GetBitmapTask(Context context, String url, Callback<Bitmap> callback) {
        this(context, url, DEFAULT_WIDTH, DEFAULT_HEIGHT, callback);
    }

    public GetBitmapTask(Context context, String url, int suggestedWidth, int suggestedHeight, Callback<Bitmap> callback) {
        super(callback);
        this.url = url;
        this.suggestedWidth = suggestedWidth;
        this.suggestedHeight = suggestedHeight;

        if (imageDownloadApi == null) {
            Cache cache = new Cache(new File(context.getCacheDir(), CACHE_NAME), MB_TEN);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new CachedResponseInterceptor())
                    .cache(cache)
                    .build();
            // Retrofit requires a base URL, but each call passes its full address through the @Url
            // parameter, and an absolute url there replaces the base.
            Retrofit retrofit = new Retrofit.Builder()
                    // Dummy url.
                    .baseUrl("https://placeholder.com/")
                    .client(client)
                    .build();
            imageDownloadApi = retrofit.create(ImageDownloadApi.class);
        }
    }

    @Override
    protected Bitmap doInBackgroundWithException(Object... objects) throws Exception {
        // A cancelled AsyncTask skips onPostExecute, so these exceptions never reach the callback;
        // they only stop the work early.
        if (isCancelled()) {
            throw new RuntimeException("Cancelled before request");
        }

        // Download image
        Call<ResponseBody> call = imageDownloadApi.getResponse(url);
        Response<ResponseBody> response = call.execute();

        if (isCancelled()) {
            throw new RuntimeException("Request cancelled");
        }

        if (!response.isSuccessful()) {
            throw new RuntimeException("Failed to resolve resource request");
        }

        // The whole body is read into memory because it is decoded twice, first for bounds and
        // then for pixels.
        byte[] imageBytes = response.body().bytes();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass only fills outWidth and outHeight and allocates no pixels;
        // calculateInSampleSize reads them before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, suggestedWidth, suggestedHeight);

        Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
        if (isCancelled()) {
            throw new RuntimeException("Request cancelled");
        }
        return imageBitmap;
    }

    /**
     * Example: a 1920x1080 image with 426x240 requested gives halves 960x540; 960/1 and 540/1
     * pass, so 2; 480 and 270 pass, so 4; 240 < 426 stops, returning 4 and decoding 480x270.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        int inSampleSize = 1;
        final int reqHeight = height;
        final int reqWidth = width;

        // Raw height and width of image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        if (rawHeight > reqHeight || rawWidth > reqWidth) {

            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    interface ImageDownloadApi {
        @GET
        Call<ResponseBody> getResponse(@Url String url);
    }

    static class CachedResponseInterceptor implements Interceptor {

        private CachedResponseInterceptor() {
        }

        @Override
        public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
            // Every response gets its Cache-Control header replaced with a max-age of one day
            // (86400 seconds), whatever the server sent.
            okhttp3.Response originalResponse = chain.proceed(chain.request());
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(1, TimeUnit.DAYS)
                    .build();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl.toString())
                    .build();
        }
    }

    private static final String CACHE_NAME = "image-cache";
    private static final int MB_TEN = 10 * 1024 * 1024;
}
