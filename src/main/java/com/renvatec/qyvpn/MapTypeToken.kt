package com.renvatec.qyvpn

import com.google.gson.reflect.TypeToken as l0_2

/**
 * Type token for `Map<String, Any>` deserialization.
 */
@Suppress("unused")
class MapTypeToken : l0_2<Map<String, Any>>()
