/*
 * Serializable event code with an optional message that defaults to null.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class AccPreFrontFailureBean(val eventCode : Int, val eventMsg: String? = null) : Serializable
