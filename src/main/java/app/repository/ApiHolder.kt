/*
 * Wraps a single RecentTopicsApi instance and holds no other state.
 */
package app.repository

import app.api.RecentTopicsApi

class ApiHolder(val api: RecentTopicsApi) {
}
