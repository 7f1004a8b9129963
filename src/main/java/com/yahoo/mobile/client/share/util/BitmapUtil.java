package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility class with methods for bitmap modification.
 */
public class BitmapUtil {

    private static final String TAG = "BitmapUtil";

    /**
     * Returns a blurred version of the passed bitmap. The provided bitmap will not be altered if it
     * has a native config of ARGB_8888, but a new bitmap will be created if there is a config
     * mismatch.
     *
     * @param context Context.
     * @param bitmap Bitmap to blur.
     * @param radius Radius of blur to apply.
     * @return Blurred version of the passed bitmap. This may be the provided bitmap, or a newly-
     * created bitmap.
     */
    @NonNull
    @WorkerThread
    public static Bitmap blurBitmap(@NonNull Context context, @NonNull Bitmap bitmap,
                                    @FloatRange(from = 0, to = 25) float radius) {
        // A radius of exactly 0 returns the input bitmap itself, so callers must not assume a
        // distinct instance.
        if (radius == 0) {
            return bitmap;
        }

        // If the config is not ARGB_8888, then we must use a different one and the bitmap needs
        // to be copied
        Bitmap bitmapCopy = null;
        // The blur runs on four 8-bit channels, so any other config is copied to ARGB_8888 first;
        // the copy then doubles as the output bitmap.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bitmap = bitmapCopy;

        }

        RenderScript rs = RenderScriptUtil.getInstance(context).getRenderScript();
        Allocation bitmapAllocation = Allocation.createFromBitmap(rs, bitmap);

        Allocation outputAllocation = Allocation.createTyped(rs, bitmapAllocation.getType());

        ScriptIntrinsicBlur scriptIntrinsicBlur =
                ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // Values above 25 are clamped to 25 here, so an out-of-range radius still blurs instead of
        // failing.
        scriptIntrinsicBlur.setRadius(Math.min(radius, 25f));
        scriptIntrinsicBlur.setInput(bitmapAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);

        // Only reached for ARGB_8888 input; a fresh bitmap receives the output so the caller's
        // bitmap is never overwritten.
        if (bitmapCopy == null) {
            bitmapCopy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        }

        outputAllocation.copyTo(bitmapCopy);

        // Only the allocations are destroyed here; the RenderScript context comes from
        // RenderScriptUtil and is left alive.
        bitmapAllocation.destroy();
        outputAllocation.destroy();

        return bitmapCopy;
    }

    /**
     * Scales down the provided bitmap to the given width/height.  Consider calling this method
     * off main thread.
     *
     * @param originalBitmap Bitmap to be scaled down
     * @param maxWidth Max width in pixels
     * @param maxHeight Max height in pixels
     * @return Scaled down bitmap
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@NonNull Bitmap originalBitmap,
                                     @IntRange(from = 1) int maxWidth, @IntRange(from = 1) int maxHeight) {
        return scaleBitmap(originalBitmap, null, maxWidth, maxHeight, false);
    }

    /**
     * Scales down the provided bitmap to the given width/height.  Consider calling this method
     * off main thread.
     *
     * @param originalBitmap Bitmap to be scaled down
     * @param maxWidth Max width in pixels
     * @param maxHeight Max height in pixels
     * @return Scaled down bitmap
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@Nullable Bitmap recycledBitmap, @NonNull Bitmap originalBitmap,
                                     @IntRange(from = 1) int maxWidth, @IntRange(from = 1) int maxHeight) {
        return scaleBitmap(originalBitmap, recycledBitmap, maxWidth, maxHeight, false);
    }

    /**
     * Scales down the provided bitmap to the given width/height.  Consider calling this method
     * off main thread.
     *
     * @param originalBitmap Bitmap to be scaled down
     * @param maxWidth Max width in pixels
     * @param maxHeight Max height in pixels
     * @return Scaled down bitmap
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@NonNull Bitmap originalBitmap,
                                     @IntRange(from = 1) int maxWidth, @IntRange(from = 1) int maxHeight,
                                     boolean scaleToFitMaxWidthAndHeight) {
        return scaleBitmap(originalBitmap, null, maxWidth, maxHeight, scaleToFitMaxWidthAndHeight);
    }

    /**
     * Scales down the provided bitmap to the given width/height.  Consider calling this method
     * off main thread.
     *
     * @param originalBitmap Bitmap to be scaled down
     * @param recycledBitmap Currently unused
     * @param maxWidth Max width in pixels
     * @param maxHeight Max height in pixels
     * @param scaleToFitMaxWidthAndHeight If true, the the image will be scaled to fill the max
     *     width and height.  Part of the image will be cropped where it exceeds the max width and
     *     height.
     * @return Scaled down bitmap
     */
    @NonNull
    @WorkerThread
    public static Bitmap scaleBitmap(@NonNull Bitmap originalBitmap, Bitmap recycledBitmap,
                                     @IntRange(from = 1) int maxWidth, @IntRange(from = 1) int maxHeight,
                                     boolean scaleToFitMaxWidthAndHeight) {

        // An exact size match returns the same instance; every other path returns a new bitmap and
        // leaves the original unrecycled.
        if (originalBitmap.getWidth() == maxWidth && originalBitmap.getHeight() == maxHeight) {
            return originalBitmap;
        }

        final int newWidth;
        final int newHeight;
        if (scaleToFitMaxWidthAndHeight) {
            final float maxWidthScale = (float) maxWidth / originalBitmap.getWidth();
            final float maxHeightScale = (float) maxHeight / originalBitmap.getHeight();
            // Uses the larger of the two scales so both sides reach at least the max, for example
            // 400x200 into 100x100 gives scales 0.25 and 0.5, so the result is 200x100.
            if (maxWidthScale > maxHeightScale) {
                newWidth = maxWidth;
                newHeight = (int) (maxWidthScale * originalBitmap.getHeight());
            } else {
                newWidth = (int) (maxHeightScale * originalBitmap.getWidth());
                newHeight = maxHeight;
            }
        } else {
            newWidth = maxWidth;
            newHeight = maxHeight;
        }

        // Stepped downscaling: the first pass scales to newSize times a power of two and each
        // later pass halves that factor. For sample size 4 the passes are 4x, 2x and 1x the target
        // size.
        double sampleSize = calculateInSampleSizeForScaling(originalBitmap, newWidth, newHeight);
        Bitmap sampledBitmap = originalBitmap;
        while (sampleSize >= 1.0) {
            Bitmap bmpScaled = Bitmap.createScaledBitmap(sampledBitmap,
                    newWidth * (int) sampleSize,
                    newHeight * (int) sampleSize,
                    true);
            // Intermediate bitmaps are recycled as soon as they have been scaled again, but the
            // caller's original is never recycled.
            if (sampledBitmap != originalBitmap) {
                sampledBitmap.recycle();
            }
            sampledBitmap = bmpScaled;

            sampleSize /= 2.0; // Halve the factor on each pass until the desired size is reached
        }
        return sampledBitmap;
    }

    /**
     * Returns the largest power of two such that half of each source side, divided by it, still
     * covers the target. For 1000x1000 into 100x100 this gives 8.
     */
    private static int calculateInSampleSizeForScaling(Bitmap bitmap, int maxWidth, int maxHeight) {
        final int width = bitmap.getWidth(), height = bitmap.getHeight();
        int inSampleSize = 1;

        if (width > maxWidth || height > maxHeight) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;

            while (halfWidth / inSampleSize >= maxWidth && halfHeight / inSampleSize >= maxHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Attempts to read the picture from the given file and downsize it if it is too
     * big.
     *
     * @param picFile File pointing to the image. Cannot be null.
     * @param maxDimension Max width/height in pixels; pass 0 for no resize
     * @param matchDimensions If true and if dimensions are not equal, crop the image s to meet the minimum dimension.
     * @return The new bitmap. Will be null if the file does not exist.
     */
    @Nullable
    @WorkerThread
    public static Bitmap getResizedImageBitmapFromFile(@NonNull File picFile, @IntRange(from = 0) int maxDimension, boolean matchDimensions) {
        try {
            // Buffered and marked so the stream can be reset after reading the bounds
            final InputStream photoInputStream = new BufferedInputStream(new FileInputStream(picFile));
            try {
                // A mark limit of Integer.MAX_VALUE lets reset() rewind after the bounds-only decode,
                // however many bytes that decode reads.
                photoInputStream.mark(Integer.MAX_VALUE);
                // The stream is closed once decoding finishes, and a maxDimension of 0 decodes
                // the full-size image.
                return maxDimension >= 0 ? resizeRotatePicture(photoInputStream, extractExif(picFile), maxDimension, maxDimension, matchDimensions) : null;
            } finally {
                try {
                    photoInputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            if (Log.sLogLevel <= 6) {
                Log.e(TAG, "File does not exist, capture failed. Was looking for: " + picFile);
            }
        }
        return null;
    }

    /**
     * Attempts to read the picture from the given stream and downsize it if it is too
     * big.
     * Not ideal for ENCODED streams (User should use InputStream.mark() before invoking.)
     *
     * @param stream Stream pointing to the image. Cannot be null.
     * @param maxDimension Max width/height in pixels; pass 0 for no resize
     * @param matchDimensions If true and if dimensions are not equal, crop the image s to meet the minimum dimension.
     * @return The new bitmap. Will be null if the file does not exist.
     */
    @Nullable
    @WorkerThread
    public static Bitmap getResizedImageBitmapFromStream(@NonNull InputStream stream, @IntRange(from = 0) int maxDimension, boolean matchDimensions) {
        try {
            // An empty stream, or one whose available() throws, falls through this check; only a
            // reported zero returns null.
            if (stream.available() == 0) {
                return null;
            }
        } catch (IOException e) {
        }

        if (maxDimension >= 0) {
            try {
                ExifInterface exif = extractExif(stream);
                // EXIF parsing consumes the stream, so it must be rewound before decoding. This
                // requires the caller to have marked it.
                stream.reset();
                Bitmap bitmap = resizeRotatePicture(stream, exif, maxDimension, maxDimension, matchDimensions);
                return bitmap;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Attempts to read the picture from byte array and downsize it if it is too
     * big.
     *
     * @param data Byte-array of the encoded image.  Cannot be null.
     * @param maxDimension Max width/height in pixels; pass 0 for no resize
     * @param matchDimensions If true and if dimensions are not equal, crop the image s to meet the minimum dimension.
     * @return The new bitmap. Will be null if the file does not exist.
     */
    @Nullable
    @WorkerThread
    public static Bitmap getResizedImageBitmapFromByteArray(@NonNull byte[] data, @IntRange(from = 0) int maxDimension, boolean matchDimensions) {
        if (data.length == 0) {
            return null;
        }

        if (maxDimension >= 0) {
            try {
                InputStream stream = new ByteArrayInputStream(data);
                ExifInterface exif = extractExif(stream);
                // A ByteArrayInputStream resets to position 0 without a mark, because its initial
                // mark is the start of the array.
                stream.reset();
                Bitmap bitmap = resizeRotatePicture(stream, exif, maxDimension, maxDimension, matchDimensions);
                return bitmap;
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }


    /**
     * Attempt to downsize and rotate the input <code>bitmap</code> so it
     * is no larger than <code>maxWidth</code> or <code>maxHeight</code> and is
     * corrected based on <code>exif</code> information.
     *
     * @param fis Input stream to read from.
     * @param exif EXIF data to use to perform orientation correction. To avoid correction, pass <code>null</code>
     * @param maxWidth Max width allowed in pixels
     * @param maxHeight Max height allowed in pixels
     * @param matchDimensions If true and if dimensions are not equal, crop the image s to meet the minimum dimension.
     * @return New bitmap downsized/rotated, or null if the downsized bitmap could not be created w/in memory
     */
    @Nullable
    @WorkerThread
    private static Bitmap resizeRotatePicture(@NonNull InputStream fis, @Nullable ExifInterface exif,
                                              @IntRange(from = 0) int maxWidth, @IntRange(from = 0) int maxHeight, boolean matchDimensions) {

        try {
            int rotateDegrees = 0;

            if (exif != null) {
                try {
                    // A missing orientation tag makes parseInt throw NumberFormatException, which
                    // is caught below and means no rotation.
                    int orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90: // we are taking a portrait picture
                            rotateDegrees = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180: // upside down portrait
                            rotateDegrees = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270: // portrait, camera on the left
                            rotateDegrees = 270;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                        case ExifInterface.ORIENTATION_UNDEFINED:
                        default: // assume landscape picture; no rotation
                            rotateDegrees = 0;
                            break;
                    }
                } catch (NumberFormatException e) {
                    rotateDegrees = 0;
                }
            }

            // Read the image in any size you like & from that calculate the image size required to be loaded in memory to save risk of OOM
            BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
            // inScaled=false keeps density scaling from changing the size chosen by inSampleSize.
            bitmapOpts.inScaled = false;
            bitmapOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap scaledImage;

            // Read only the bitmap dimensions so we can determine how large to make the bitmap
            BitmapFactory.Options decodeBounds = readBitmapDimensions(fis);
            // Both decodes read from the same stream, so the stream must support reset() back to
            // the start.
            fis.reset();

            // Decode bitmap at calculated sampleSize
            int sampleSize = calculateInSampleSize(decodeBounds, maxWidth, maxHeight);

            scaledImage = reduceImageToSampleSizeLevel(fis, bitmapOpts, sampleSize);

            // rotated image
            if (rotateDegrees != 0 && null != scaledImage) {
                if (Log.sLogLevel <= 4) {
                    Log.i(TAG, "Will rotate picture by " + rotateDegrees + " degrees");
                }
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateDegrees);
                Bitmap rotatedBitmap;
                // Catch out of memory in case there is not enough for the
                // rotated image. If we fail to get enough memory, just use the
                // downsized bitmap
                for (int i = 0; i < 2; i++) {
                    try {
                        rotatedBitmap = Bitmap.createBitmap(scaledImage, 0, 0, scaledImage.getWidth(), scaledImage.getHeight(), matrix, true);
                        // Recycled only after the rotated copy exists, so a failed allocation
                        // leaves scaledImage usable.
                        scaledImage.recycle();
                        scaledImage = rotatedBitmap;
                        break;
                    } catch (OutOfMemoryError e) {
                        if (Log.sLogLevel <= 6) {
                            Log.e(TAG, "Failed to rotate bitmap into memory" + (i < 1 ? " - will retry" : " - returning non-rotated bitmap"));
                        }
                        if (i < 1) {
                            System.gc();
                            // Sleep for 500ms to prevent some form of lag and cause
                            // memory to be reclaimed
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }
                }
            }

            // Only a non-square result is cropped; the uncropped bitmap is not recycled after the
            // crop.
            return matchDimensions && scaledImage != null && scaledImage.getWidth() != scaledImage.getHeight() ? centerCropBitmap(scaledImage) : scaledImage;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Create and read an {@link ExifInterface} from a file.
     *
     * @param src File to read.
     * @return new ExifInterface object, or null if error in extraction or if unsupported by current OS/Platform version.
     */
    @Nullable
    @WorkerThread
    private static ExifInterface extractExif(@NonNull File src) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(src.getAbsolutePath());
        } catch (IOException e) {
        }
        return exifInterface;
    }


    /**
     * Create and read an {@link ExifInterface} from a stream.
     * This method uses API methods available from Version 24 of the SDK.
     *
     * @param stream the stream to read from.
     * @return new ExifInterface object, or null if error in extraction or if unsupported by current OS/Platform version.
     */
    @Nullable
    @WorkerThread
    private static ExifInterface extractExif(@NonNull InputStream stream) {
        // The ExifInterface stream constructor needs API 24; older devices get no orientation
        // correction for streams and byte arrays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return new ExifInterface(stream);
            } catch (IOException e) {
                return null;
            }
        } else return null;
    }


    /**
     * Fit the provided {@link Bitmap} into a square by cropping the longest
     * side to match the shortest. The crop will always have the center
     * of the original image.
     * <p/>
     * i.e.) a 1x3 portrait bitmap will be cropped into a 1x1 square, but
     * maintain the original content vertically centered. A 3x1 landscape
     * bitmap will be cropped into a 1x1 square with the original content
     * horizontally centered.
     *
     * @param src Bitmap to be size-matched.  Won't be changed if already square.
     * @return Newly cropped bitmap
     */
    @NonNull
    @WorkerThread
    private static Bitmap centerCropBitmap(@NonNull Bitmap src) {
        if (src.getHeight() == src.getWidth()) {
            return src;
        } else if (src.getWidth() >= src.getHeight()) {
            // Keeps the middle square. For 300x100 the x offset is 150 - 50 = 100, giving a
            // 100x100 crop.
            return Bitmap.createBitmap(src, src.getWidth() / 2 - src.getHeight() / 2, 0, src.getHeight(), src.getHeight());
        } else {
            return Bitmap.createBitmap(src, 0, src.getHeight() / 2 - src.getWidth() / 2, src.getWidth(), src.getWidth());
        }
    }


    /**
     * Calculate an inSampleSize for use in a {@link android.graphics.BitmapFactory.Options} object when decoding
     * bitmaps using the decode* methods from {@link android.graphics.BitmapFactory}. This implementation calculates
     * the power-of-two inSampleSize that will result in the final decoded bitmap having a width and
     * height equal to or smaller than the requested width and height.
     *
     * @param options Options holding the raw width and height of the bitmap in pixels.
     * @param requestedWidth Requested width to fit. pass 0 for no match.
     * @param requestedHeight Requested height to fit. pass 0 for no match.
     * @return A value to be used for inSampleSize
     */
    @IntRange(from = 1)
    @WorkerThread
    private static int calculateInSampleSize(@NonNull BitmapFactory.Options options,
                                             @IntRange(from = 0) int requestedWidth, @IntRange(from = 0) int requestedHeight) {

        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;

        double widthPercent = 1;
        double heightPercent = 1;
        int inSampleSize = 1;

        // Calculate % of the reduction we want to apply for width and height
        widthPercent = requestedWidth > 0 ? ((double) requestedWidth / width) : widthPercent;
        heightPercent = requestedHeight > 0 ? ((double) requestedHeight / height) : heightPercent;
        // Take the minimum % of the two. We want a % fit.
        double reductionPercent = Math.min(widthPercent, heightPercent);
        // A ratio of 1 or more means the image already fits, so it is never upscaled.
        if (reductionPercent < 1) {
            // Calculate the min power of 2 that will be the best fit
            // i.e. we want a % that results in the image being as close to but no larger than the reqs
            inSampleSize = (int) Math.pow(2, Math.ceil(Math.log(reductionPercent) / Math.log(0.5)));
        }
        return inSampleSize;
    }


    /**
     * Read only the bitmap dimensions from the given stream.
     *
     * @param attributesStream Stream to be read
     * @return BitmapFactory.Opions object containing the details read from the file
     * @throws IOException Error reading from the given stream
     */
    @NonNull
    @WorkerThread
    private static BitmapFactory.Options readBitmapDimensions(@NonNull InputStream attributesStream) throws IOException {
        // Do a read of the bitmap file to read attributes
        BitmapFactory.Options result = new BitmapFactory.Options();
        result.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixels are
        // allocated; the stream is still consumed.
        BitmapFactory.decodeStream(attributesStream, null, result);

        return result;
    }


    /**
     * Read the bitmap from the given stream, at the indicated sample size
     *
     * @param imageStream The stream to read from
     * @param bitmapOpts The bitmap options to read with
     * @param sampleSize The sample size to read with
     * @return Bitmap representing the input stream data.  Returns {@code null} if stream is empty
     * @throws IOException Error reading from given stream
     */
    @Nullable
    @WorkerThread
    private static Bitmap reduceImageToSampleSizeLevel(@NonNull InputStream imageStream, @Nullable BitmapFactory.Options bitmapOpts,
                                                       @IntRange(from = 0) int sampleSize) throws IOException {
        if (imageStream.available() == 0) {
            return null;
        }
        if (bitmapOpts == null) {
            bitmapOpts = new BitmapFactory.Options();
        }
        bitmapOpts.inJustDecodeBounds = false;
        // A sample size of 1 or less leaves inSampleSize at its default of 1.
        if (sampleSize > 1) {
            bitmapOpts.inSampleSize = sampleSize;
        }
        return BitmapFactory.decodeStream(imageStream, null, bitmapOpts);
    }

}
