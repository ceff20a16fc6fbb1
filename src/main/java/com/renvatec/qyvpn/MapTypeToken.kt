package com.renvatec.qyvpn

import com.google.gson.reflect.TypeToken

/**
 * Type token for `Map<String, Any>` deserialization.
 */
@Suppress("unused")
class MapTypeToken : TypeToken<Map<String, Any>>()
