/*
 * Gives subclasses a field-injected Context, which must be injected before use.
 */
package com.yahoo.otterdroid.repository

import android.content.Context

import javax.inject.Inject

/**
 * Base class for repositories
 */
abstract class BaseRepository {

    @Inject
    protected lateinit var appContext: Context

}
