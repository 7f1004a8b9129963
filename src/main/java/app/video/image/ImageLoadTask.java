/*
 * Downloads an image over HTTP and decodes it into a Bitmap, reduced by a power of two toward 426
 * by 240 pixels. All tasks share one static Retrofit service with a 10 MiB OkHttp disk cache whose
 * entries last one day. Cancellation is checked before the request, after it and after decoding,
 * and each check throws, so the caller gets an error result.
 */
package app.video.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class ImageLoadTask extends CallbackAsyncTask<Bitmap> {

  public interface ImageService {
    @GET
    Call<ResponseBody> getResponse(@Url String url);
  }

  public static ImageService service;

  public final String url;
  public final int width;
  public final int height;

  public ImageLoadTask(Context context, String url, Callback2<Bitmap> callback) {
    super(callback);
    this.url = url;
    // The sample size is chosen so that neither decoded dimension drops below this target.
    width = 426;
    height = 240;

    // Only the first task builds the service, so the cache directory comes from the first context
    // passed in.
    if (service == null) {
      Cache cache = new Cache(new File(context.getCacheDir(), "image-cache"), 10 * 1024 * 1024);
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // As a network interceptor it rewrites responses before OkHttp's cache stores them, so
      // cached images follow its max-age rather than the server's headers.
      builder.addNetworkInterceptor(new CacheControlInterceptor());
      builder.cache(cache);
      OkHttpClient client = builder.build();
      Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
      retrofitBuilder.baseUrl("https://placeholder.com/");
      retrofitBuilder.client(client);
      service = retrofitBuilder.build().create(ImageService.class);
    }
  }

  @Override
  public Bitmap load(Object... params) throws Exception {
    if (isCancelled())
      throw new RuntimeException("Cancelled before request");

    retrofit2.Response<ResponseBody> response = service.getResponse(url).execute();

    if (isCancelled())
      throw new RuntimeException("Request cancelled");

    if (response.isSuccessful()) {
      byte[] data = response.body().bytes();

      // First decode with inJustDecodeBounds=true to check dimensions
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
      BitmapFactory.decodeByteArray(data, 0, data.length, options);

      // Calculate inSampleSize
      options.inSampleSize = 1;
      options.inJustDecodeBounds = false;

      // Copied before the locals below hide the width and height fields behind the source size.
      int reqWidth = width;
      int reqHeight = height;
      final int height = options.outHeight;
      final int width = options.outWidth;

      // Example: a 1920 by 1080 source gives halves 960 and 540, which pass at sample size 1, so
      // it becomes 2. 480 and 270 still pass, so it becomes 4. Then 240 and 135 fail, leaving a
      // 480 by 270 bitmap.
      if (height > reqHeight || width > reqWidth) {
        final int halfHeight = height / 2;
        final int halfWidth = width / 2;

        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
        // height and width larger than the requested height and width.
        while ((halfHeight / options.inSampleSize) >= reqHeight
            && (halfWidth / options.inSampleSize) >= reqWidth) {
          options.inSampleSize *= 2;
        }
      }

      // decodeByteArray returns null for bytes it cannot decode, and that null is returned as the
      // value.
      Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length, options);

      if (isCancelled())
        throw new RuntimeException("Request cancelled");

      return result;
    } else {
      throw new RuntimeException("Failed to resolve resource request");
    }
  }

  public static class CacheControlInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
      Response originalResponse = chain.proceed(chain.request());
      CacheControl.Builder cacheControlBuilder = new CacheControl.Builder();
      // One day is 86400 seconds, well within int range, so the clamp leaves it unchanged.
      long maxAgeSeconds = TimeUnit.DAYS.toSeconds(1);
      cacheControlBuilder.maxAge(maxAgeSeconds > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) maxAgeSeconds, TimeUnit.SECONDS);
      CacheControl cacheControl = cacheControlBuilder.build();

      Response.Builder responseBuilder = originalResponse.newBuilder();
      responseBuilder.header("Cache-Control", cacheControl.toString());
      return responseBuilder.build();
    }
  }
}
