package app.logging.tags

import java.util.LinkedHashSet
import java.util.LinkedList

/**
 * Insertion-ordered set, so iteration follows first-seen order.
 */
object TagStore {
    // Queue of tags
    val pendingTags = LinkedList<String>()
    // Set of tags
    val seenTags: HashSet<String> = LinkedHashSet<String>()
}
