/*
 * Mutable error code and message, defaulting to -1 and empty; instances compare by identity, not
 * content.
 */
package com.dratemex.mobile.ad.client.model

class ErrorInfo ( var errorCode : Int = -1,
                  var errorMessage : String = "")
