/*
 * Picks a random Int within the range; an empty range throws NoSuchElementException.
 */
package com.dratemex.video.serverSync.publisher

internal typealias Randomizer = (IntRange) -> Int

internal val RandomizedExponentialBackoffRetryRandomizer: Randomizer = {
    it.random()
}
