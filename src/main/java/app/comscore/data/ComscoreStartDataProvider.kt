/*
 * A common shape for start data: attribute pairs plus a content type code.
 */
package app.comscore.data

interface ComscoreStartDataProvider {
    fun getParams() : Map<String, String>
    val contentType : Int
}
