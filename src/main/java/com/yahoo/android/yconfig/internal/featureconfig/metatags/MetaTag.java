/*
 * resolve takes the whole option object and returns the chosen value, typed only as Object.
 */
package com.yahoo.android.yconfig.internal.featureconfig.metatags;

import com.yahoo.android.yconfig.internal.featureconfig.MetaTagType;

/**
 * A metatag: picks, from the options of a config object, the value for the current context.
 */
public interface MetaTag {

    MetaTagType getMetaTagType();

    Object resolve(Object obj);
}
