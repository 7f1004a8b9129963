package com.yahoo.android.yconfig.internal.featureconfig;

import android.content.Context;
import android.os.Build;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.SdkInfo;
import com.yahoo.android.yconfig.internal.featureconfig.metatags.MetaTag;
import com.yahoo.android.yconfig.internal.utils.DeviceUtils;
import com.yahoo.mobile.client.share.apps.ApplicationCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Processes all metatags in the config file. Use a different instance of this class if the current context of
 * configuration changes, e.g. a new OS version or new app version.
 * 
 */
public class FeatureMetaTagProcessor implements ConfigProcessor {
    private ConfigContext mConfigContext;

    /**
     * Constructs a MetaTagProcessor from the current device state.
     *
     * @param context the application context
     * @param sdks a list of {@link com.yahoo.android.yconfig.internal.SdkInfo}
     * @param env build environment
     */
    public FeatureMetaTagProcessor(final Context context, final List<SdkInfo> sdks, Environment env) {
        mConfigContext = getCurrentConfigContext(context, sdks, env);
    }

    /**
     * Constructs a MetaTagProcessor with a given context.
     * @param configContext the configuration context to evaluate metatags against
     */
    public FeatureMetaTagProcessor(ConfigContext configContext) {
        mConfigContext = configContext;
    }

    /** Sets a new build environment.
     *
     * @param env the new build environment
     */
    public void setBuildEnvironment(Environment env) {
        mConfigContext.setConfigEnvironment(env);
    }


    /**
     * Gets the current configuration context
     * @return the current configuration context
     */
    @Override
    public ConfigContext getConfigContext() {
        return mConfigContext;
    }
    
    /**
     * Process and resolve meta tags in the configuration.
     *
     * @param packageName the sdk being processed, used to filter sdk version meta tags
     * @param object the object being processed
     * @return the same object that was input, with the metatags resolved
     */
    @Override
    public Object processConfigObject(String packageName, Object object) {
        return resolve(packageName, object);
    }

    /**
     * Resolves the metatags of a json blob. Pass in a json blob, get a json blob back with metatags resolved.
     *
     * @param packageName the current sdk, pass in as null if resolving all sdks
     * @param object an object with unprocessed meta tags
     * @return the same object with all metatags resolved
     */
    private Object resolve(String packageName, Object object) {
        // Lists and maps are rebuilt as new containers, not changed in place. Any other value,
        // null included, is returned as it is.
        if( object instanceof List) {
            List<Object> obs = (List<Object>) object;
            List<Object> resolvedObs = new ArrayList<Object>();
            for(int i = 0; i < obs.size(); i++) {
                resolvedObs.add(resolve(packageName, obs.get(i)));
            }
            return resolvedObs;
        } else if(object instanceof Map) {
            Map<String, Object> obs = (Map<String,Object>) object;
            Map<String, Object> resolvedObs = new HashMap<String, Object>(obs.size());
            Iterator iterator = obs.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry<String, Object> pair = (Map.Entry) iterator.next();
                String name = pair.getKey();
                Object value = pair.getValue();

                Object resolved = null;

                // Key matching is case-insensitive, so "__ENV" is treated the same as "__env".
                MetaTagType metatagType = MetaTagFactory.metaTagTypeForString(name);
                if (metatagType != MetaTagType.MetaTagTypeTypeNone) {
                    MetaTag metaTag = MetaTagFactory.getTagForType(packageName, metatagType, getConfigContext());
                    // A null tag (for example, no version known for this sdk) leaves resolved
                    // null, so the default below is used.
                    if (metaTag != null) {
                        resolved = metaTag.resolve(value);
                    }
                } else {
                    resolved = value;
                }

                // Supply default value if original value is null.
                if(resolved == null) {
                    // The default follows the type of the unresolved value, so a map tag that
                    // matches nothing becomes an empty map and not "".
                    if (value instanceof Map) {
                        resolved = new HashMap<String, Object>();
                    } else if (value instanceof List) {
                        resolved = new ArrayList<Object>();
                    } else {
                        resolved = "";
                    }
                }

                // Try to resolve the value if it's an array or map
                if (resolved instanceof Map || resolved instanceof List) {
                    // Branches chosen by a tag may contain tags of their own, so the result is
                    // resolved again down to any depth.
                    resolved = resolve(packageName, resolved);
                }

                // A tag key replaces its whole enclosing map with the chosen branch, and the other
                // keys in that map are dropped. Because HashMap order is not defined, which tag
                // wins when a map has two is not defined either.
                if (metatagType != MetaTagType.MetaTagTypeTypeNone) {
                    return resolved;
                }

                // If we've resolved an ordinary key-value, but the value we got from the work above is a dict,
                // we're in the case where we have self_build = {android = {...}, win = {...}}
                // so let's resolve this dict and return a dictionary of key:[value]
                if (resolved instanceof Map) {
                    // Map results for the same name are merged, with later entries overwriting
                    // earlier keys. If the slot already holds a non-map, the new map is dropped.
                    if (resolvedObs.get(name) == null) {
                        resolvedObs.put(name, new HashMap<String, Object>());
                    }
                    if (resolvedObs.get(name) instanceof Map<?, ?>) {
                        Map<String, Object> additionalObs = (Map<String,Object>) resolvedObs.get(name);
                        additionalObs.putAll((Map<String,Object>) resolved);
                        resolvedObs.put(name, additionalObs);
                    }
                } else {
                    resolvedObs.put(name, resolved);
                }
            }
            return resolvedObs;
        }

        return object;

    }

    /**
     * Get the current configuration context from the device state.
     *
     * @param context the application context
     * @param sdks list of sdks
     * @param env build environment
     * @return a ConfigContext
     */
    private ConfigContext getCurrentConfigContext(final Context context, final List<SdkInfo> sdks, final Environment env) {

            // The OS version is a dotted string such as "4.0.3", while the build version is the
            // numeric API level, such as "19", used by "__api_level".
            String osVersion = Build.VERSION.RELEASE;
            String appVersion = ApplicationCore.makeVersionString(context);
            String deviceType = DeviceUtils.isTablet(context) ? "tablet" : "smartphone";
            String buildVersion = Integer.toString(Build.VERSION.SDK_INT);
            String bundleID = context.getPackageName();
            String locale = Locale.getDefault().toString();

            return new ConfigContext(context, osVersion, appVersion, sdks, deviceType, buildVersion, bundleID, locale, env);
    }
}
