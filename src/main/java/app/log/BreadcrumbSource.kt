package app.log

/**
 * Supplies a breadcrumb string.
 */
interface BreadcrumbSource {
    /**
     * Read as a plain string property; the interface sets no rule on its format.
     */
    val breadcrumb: String
}
