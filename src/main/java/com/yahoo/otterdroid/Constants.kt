/*
 * Shared values for HTTP requests: cache size, path, query and header names, and defaults for
 * language, region, channel, device type and user agent.
 */
package com.yahoo.otterdroid

object Constants {
    /**
     * 10 * 1024 * 1024 = 10485760 bytes, computed as Int and then widened to Long.
     */
    const val DEFAULT_HTTP_CACHE_SIZE = (10 * 1024 * 1024).toLong()     // 10 MB

    const val PATH_ID = "id"
    const val PATH_NAMESPACE = "namespace"

    const val QUERY_APP_CONFIG = "app_config"
    const val QUERY_APP_VERSION = "app_version"
    const val QUERY_APP_SRC = "appSrc"
    const val QUERY_CHANNEL_ID = "cid"
    const val QUERY_DEV_TYPE = "dev_type"
    const val QUERY_LANGUAGE = "lang"
    const val QUERY_LOC = "loc"
    const val QUERY_QUERY = "query"
    const val QUERY_REGION = "region"
    const val QUERY_SESSION_ID = "session_id"

    const val HEADER_COOKIE = "Cookie"
    const val HEADER_USER_AGENT = "User-Agent"

    const val DISABLE_DEFAULT_FOLLOWS = "disableDefaultFollows"

    const val DEFAULT_LANGUAGE = "en-US"
    const val DEFAULT_REGION = "US"
    const val DEFAULT_CHANNEL_ID = "android-ott"

    const val DEFAULT_DEV_TYPE = "tv-widget"

    const val TEST_VIDEOS = "testflight"

    const val USER_AGENT = "Otter Android"
}
