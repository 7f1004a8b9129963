/*
 * Walks a parsed config tree of maps and lists and replaces each map that holds a meta tag key,
 * such as __env or __app_version, with the one branch that fits this device. The constructor
 * gathers the device values once into metaContext. For each tag, resolve builds a Selector from
 * the matching field, applies it to the tag's value, and then recurses into the chosen branch so
 * nested tags are resolved too. Other keys are copied through, with their values resolved
 * recursively.
 */
package app.config.meta;

import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

import app.config.fetch.ConfigEntry;
import app.config.meta.selector.BundleIdSelector;
import app.config.meta.selector.EnvironmentSelector;
import app.config.meta.selector.NameSelector;
import app.config.meta.selector.OsTypeSelector;
import app.config.meta.selector.Selector;
import app.config.meta.selector.VersionRangeSelector;
import app.config.meta.selector.VersionSelector;

import app.util.AppVersionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MetaTagResolver implements MetaResolver {

    public MetaContext metaContext;

    /**
     * Reads the OS release, app version, package name, default locale and API level once at
     * construction, so resolve never sees later changes to the default locale; the OS type is
     * fixed to "android".
     */
    public MetaTagResolver(Context context, List<ConfigEntry> sdkVersions, Environment environment) {

        String osVersion = android.os.Build.VERSION.RELEASE;
        String appVersion = AppVersionProvider.read(context);
        boolean isTablet = Predicates.O0(context);
        String deviceType = isTablet ? "tablet" : "smartphone";
        String bundleId = context.getPackageName();
        String locale = Locale.getDefault().toString();

        metaContext = new MetaContext(
                context,
                osVersion,
                appVersion,
                sdkVersions,
                deviceType,
                Integer.toString(android.os.Build.VERSION.SDK_INT),
                bundleId,
                locale,
                environment,
                "android"
        );
    }

    // A meta tag key selects one value for this device; other keys are resolved recursively.
    public final Object resolve(String sdkName, Object data) {

        // Lists keep their order and length; each element is resolved on its own, so a tag map
        // inside a list collapses in place to its chosen value.
        if (data instanceof List) {
            List<Object> list = (List<Object>) data;
            ArrayList<Object> ret = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ret.add(resolve(sdkName, list.get(i)));
            }

            return ret;
        } else if (data instanceof Map) {
            Map<String, Object> inputMap = (Map<String, Object>) data;
            HashMap<String, Object> resultMap = new HashMap<>(inputMap.size());
            for (Map.Entry<String, Object> entry : inputMap.entrySet()) {
                // Keys must be strings; the unchecked cast fails here with a ClassCastException
                // otherwise.
                String key = entry.getKey();
                Object value = entry.getValue();

                // Tag names are matched ignoring case, so __ENV works like __env; any other key,
                // including an unknown one that starts with two underscores, is treated as plain
                // data.
                MetaTagType metaTagType = MetaTagType.MetaTagTypeTypeNone;
                if (key.equalsIgnoreCase("__os_version")) {
                    metaTagType = MetaTagType.MetaTagTypeTypeOSVersion;
                } else if (key.equalsIgnoreCase("__env")) {
                    metaTagType = MetaTagType.MetaTagTypeTypeEnvironment;
                } else if (key.equalsIgnoreCase("__locale")) {
                    metaTagType = MetaTagType.MetaTagTypeTypeLocale;
                } else if (key.equalsIgnoreCase("__device_type")) {
                    metaTagType = MetaTagType.MetaTagTypeTypeDeviceType;
                } else if (key.equalsIgnoreCase("__app_version")) {
                    metaTagType = MetaTagType.MetaTagTypeTypeAppVersion;
                } else if (key.equalsIgnoreCase("__sdk_version")) {
                    metaTagType = MetaTagType.MetaTagTypeSdkVersion;
                } else if (key.equalsIgnoreCase("__api_level")) {
                    metaTagType = MetaTagType.MetaTagTypeApiLevel;
                } else if (key.equalsIgnoreCase("__os_type")) {
                    metaTagType = MetaTagType.MetaTagTypeOSType;
                } else if (key.equalsIgnoreCase("__bundle_id")) {
                    metaTagType = MetaTagType.MetaTagTypeBundleId;
                }

                Object resultValue = value;
                if (metaTagType != MetaTagType.MetaTagTypeTypeNone) {
                    // For a tag, the raw value is the map of choices rather than the result, so it
                    // is discarded unless a selector picks something.
                    resultValue = null;
                    Selector selector = null;
                    // Without a metaContext no selector is built, and the tag falls through to the
                    // empty fallback below.
                    if (metaContext != null) {
                        switch (metaTagType) {
                            case MetaTagTypeTypeLocale:
                                // VersionSelector splits the locale string on underscores, so a
                                // key can match the full locale or its leading parts.
                                selector = new VersionSelector(metaContext.locale);
                                break;
                            case MetaTagTypeTypeEnvironment:
                                selector = new EnvironmentSelector(metaContext.environment);
                                break;
                            case MetaTagTypeTypeOSVersion:
                            case MetaTagTypeTypeAppVersion:
                            case MetaTagTypeSdkVersion:
                            case MetaTagTypeApiLevel: {
                                String version = null;
                                if (metaTagType == MetaTagType.MetaTagTypeTypeOSVersion) {
                                    version = metaContext.osVersion;
                                } else if (metaTagType == MetaTagType.MetaTagTypeTypeAppVersion) {
                                    version = metaContext.appVersion;
                                } else if (metaTagType == MetaTagType.MetaTagTypeSdkVersion) {
                                    // The version comes from the last entry whose name equals
                                    // sdkName ignoring case; with no match or no list, version
                                    // stays null and no selector is made.
                                    if (metaContext.sdkVersions != null) {
                                        for (ConfigEntry sdkVersion : metaContext.sdkVersions) {
                                            if (sdkVersion.name.equalsIgnoreCase(sdkName)) {
                                                version = sdkVersion.version;
                                            }
                                        }
                                    }
                                } else {
                                    version = metaContext.apiLevel;
                                }
                                if (version != null) {
                                    selector = new VersionRangeSelector(version);
                                }
                                break;
                            }
                            case MetaTagTypeTypeDeviceType:
                                selector = new NameSelector(metaContext.deviceType);
                                break;
                            case MetaTagTypeBundleId:
                                selector = new BundleIdSelector(metaContext.bundleId);
                                break;
                            case MetaTagTypeOSType:
                                selector = new OsTypeSelector(metaContext.osType);
                                break;
                        }
                    }

                    if (selector != null) {
                        resultValue = selector.select(value);
                    }

                }

                // Example: for {"__env": {"production": 1}} under an environment named staging,
                // with no __def, select returns null; the raw value is a map, so the tag resolves
                // to an empty HashMap. A plain key with a null value becomes an empty string.
                if (resultValue == null) {
                    if (value instanceof Map) {
                        resultValue = new HashMap();
                    } else if (value instanceof List) {
                        resultValue = new ArrayList();
                    } else {
                        resultValue = "";
                    }
                }

                // The chosen branch may itself hold tags, so it is resolved again; scalars are
                // kept as they are.
                if (resultValue instanceof Map || resultValue instanceof List) {
                    resultValue = resolve(sdkName, resultValue);
                }

                // For a plain key, a resolved map is copied into a fresh HashMap stored under that
                // key; other values are stored directly.
                if (metaTagType == MetaTagType.MetaTagTypeTypeNone) {
                    if (resultValue instanceof Map) {

                        if (resultMap.get(key) == null) {
                            resultMap.put(key, new HashMap<String, Object>());
                        }

                        if (resultMap.get(key) instanceof Map) {
                            Map<String, Object> itemMap = (Map<String, Object>)resultMap.get(key);
                            itemMap.putAll((Map<String, Object>) resultValue);
                            resultMap.put(key, itemMap);
                        }
                    } else {
                        resultMap.put(key, resultValue);
                    }

                } else {
                    // A tag replaces the whole enclosing map: the first tag key met in iteration
                    // order returns its resolved value, and sibling keys are dropped.
                    return resultValue;
                }

            }

            return resultMap;

        } else {
            // Strings, numbers and other scalars pass through unchanged.
            return data;
        }
    }
}
