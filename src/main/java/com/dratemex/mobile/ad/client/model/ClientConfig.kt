/*
 * Holds client settings given at construction, plus three mutable fields that start as an empty
 * string or -1 until set later; data-class equality, copy and toString use only the constructor
 * values.
 */
package com.dratemex.mobile.ad.client.model

data class ClientConfig (val networkHeaders : Map<String,String>,
                         val vsdkVer : String,
                         val asdkVer : String,
                         val appName : String,
                         val os : String,
                         val region : String,
                         val devType : String,
                         val pbckt : String,
                         val site : String) {

    var experienceName : String = ""
    var height : Int = -1
    var width : Int = -1
}
