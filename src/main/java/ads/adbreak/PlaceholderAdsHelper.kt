/*
 * A concrete subclass of AdBreakRequestBase that declares no members of its own.
 */
package ads.adbreak

class PlaceholderAdsHelper : AdBreakRequestBase()
