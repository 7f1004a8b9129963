/*
 * Empty abstract base type for ad-break requests; it declares no members.
 */
package ads.adbreak

abstract class AdBreakRequestBase
