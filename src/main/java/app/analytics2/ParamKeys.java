/*
 * Declares typed keys whose string names index a ParamSet's value map; logEvent looks each one up
 * by name and casts to the key's type parameter.
 */
package app.analytics2;

import com.quatador.mobile.analytics.Config$ReasonCode;

import java.util.List;
import java.util.Map;

public final class ParamKeys {
  public static final ParamBag.Key<Boolean> userInteraction = new ParamBag.Key<Boolean>("userInteraction");

  public static final ParamBag.Key<Config$ReasonCode> reasonCode = new ParamBag.Key<Config$ReasonCode>("reasonCode");

  public static final ParamBag.Key<Long> spaceId = new ParamBag.Key<Long>("spaceId");

  public static final ParamBag.Key<String> sdkName= new ParamBag.Key<>("sdkName");

  public static final ParamBag.Key<List<Map<String, String>>> linkedViews = new ParamBag.Key<List<Map<String, String>>>("linkedViews");

  /**
   * Named custom_params; init's accessibility task stores a Map<String,String> here, which
   * logEvent reads back as Map<String, ?>.
   */
  public static final ParamBag.Key<Map<String, ?>> customParams = new ParamBag.Key<Map<String, ?>>("custom_params");

  public static final ParamBag.Key<String> logDirectHostName = new ParamBag.Key<String>("log_direct_host_name");

  public static final ParamBag.Key<List<String>> paramPriority = new ParamBag.Key<List<String>>("paramPriority");
}
