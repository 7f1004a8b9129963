/*
 * Immutable tree of data classes: a schema holds pods, each pod holds slots, each slot holds
 * groups, and each group holds items. Equality and copy work by value at every level.
 */
package com.valsatec.mobile.vrm.redux.state.vrm2

data class Schema(
    val pods: List<Pod>
) {
    data class Pod(val id: String, val slots: List<Slot>) {
        data class Slot(val groups: List<Group>, val transactionId: String, val type: String, val slot: String) {
            data class Group(val items: List<Item>) {
                /**
                 * Only source and vendor are required here; every other item field may be null.
                 */
                data class Item(
                    val ruleId: String?,
                    val source: Source,
                    val adEngineType: String?,
                    val vendor: String,
                    val vendorName: String?,
                    val ruleCompanyId: String?,
                    val name: String?,
                    val pblobId: String?
                ) {
                    /**
                     * Sealed, so a when over Source can be exhaustive: inline XML, a URL, or both
                     * together.
                     */
                    sealed class Source {
                        data class Xml(val xml: String): Source()
                        data class Url(val url: String): Source()
                        data class XmlUrl(val xml: String, val url: String): Source()
                    }
                }
            }
        }
    }
}
