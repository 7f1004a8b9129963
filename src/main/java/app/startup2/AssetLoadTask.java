package app.startup2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

/**
 * Opens the named asset and registers the time-zone rules read from it.
 */
public final class AssetLoadTask extends ZoneRulesInitializer {

  public final String assetPath;
  public final Context context;

  public AssetLoadTask(Context context, String assetPath) {
    this.context = context;
    this.assetPath = assetPath;
  }

  @Override
  protected void initializeProviders() {
    InputStream assetStream = null;
    TzdbZoneRulesProvider provider;
    try {
      assetStream = context.getAssets().open(assetPath);
      provider = new TzdbZoneRulesProvider(assetStream);
    } catch (IOException e) {
      // A failed open or read becomes an unchecked exception naming the missing path.
      throw new IllegalStateException(assetPath + " missing from assets", e);
    } finally {
      // The stream is closed before the provider is registered, on success and on failure alike.
      if (assetStream != null) {
        try {
          assetStream.close();
        } catch (IOException ignored) {
        }
      }
    }
    ZoneRulesProvider.registerProvider(provider);
  }
}
