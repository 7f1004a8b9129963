/*
 * Renders a QrCode into an ARGB bitmap on the AsyncTask background thread, drawing each module as
 * a scale-by-scale square in the foreground or background colour. The finished bitmap is then
 * handed to the completion handler in onPostExecute, which AsyncTask runs on the main thread.
 */
package com.evnolin.portkey.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import io.nayuki.qrcodegen.QrCode;

/**
 * Background task that generates an {@code Bitmap} representing a QR Code from the given
 * {@code QRCode} at the desired {@code scale}, {@code foregroundColor}, and {@code backgroundColor}.
 *
 */
class BitmapGeneratorTask extends AsyncTask<Void, Void, Bitmap> {

    interface OnCompletionHandler {
        void onGeneratedBitmap(Bitmap qrCodeBitmap);
    }

    private final QrCode qr;
    private final int scale;
    private final int fgColor;
    private final int bgColor;
    private final OnCompletionHandler handler;

    BitmapGeneratorTask(QrCode qrCode, int scale, int foregroundColor, int backgroundColor, OnCompletionHandler completionHandler) {
        this.scale = scale;
        this.fgColor = foregroundColor;
        this.bgColor = backgroundColor;
        this.qr = qrCode;
        this.handler = completionHandler;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap qrCodeBitmap;
        // Output side length in pixels, e.g. a 25-module code at scale 10 gives a 250 by 250
        // bitmap.
        int imgSize = scale * qr.size;

        qrCodeBitmap = Bitmap.createBitmap(imgSize, imgSize, Bitmap.Config.ARGB_8888);

        for (int y = 0; y < imgSize; y++) {
            for (int x = 0; x < imgSize; x++) {
                // Integer division maps a pixel to its module, e.g. x = 37 at scale 10 reads
                // module column 3; a set module takes the foreground colour.
                boolean color = this.qr.getModule(x / scale, y / scale);
                qrCodeBitmap.setPixel(x, y, color ? fgColor : bgColor);
            }
        }

        return qrCodeBitmap;
    }

    @Override
    protected void onPostExecute(Bitmap qrCodeBitmap) {
        this.handler.onGeneratedBitmap(qrCodeBitmap);
    }
}
