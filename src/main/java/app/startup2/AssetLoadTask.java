package app.startup2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import t.d.a.e.c;

/**
 * Opens the named asset and hands the result of t.d.a.e.a to c.b.
 */
public final class AssetLoadTask extends t.d.a.e.b {

  public final String assetPath;
  public final Context context;

  public AssetLoadTask(Context context, String assetPath) {
    this.context = context;
    this.assetPath = assetPath;
  }

  @Override
  public void a() {
    InputStream assetStream = null;
    t.d.a.e.a provider;
    try {
      assetStream = context.getAssets().open(assetPath);
      provider = new t.d.a.e.a(assetStream);
    } catch (IOException e) {
      // A failed open or read becomes an unchecked exception naming the missing path.
      throw new IllegalStateException(assetPath + " missing from assets", e);
    } finally {
      // The stream is closed before c.b runs, on success and on failure alike.
      if (assetStream != null) {
        try {
          assetStream.close();
        } catch (IOException ignored) {
        }
      }
    }
    c.b(provider);
  }
}
