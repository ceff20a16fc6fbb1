package com.renvatec.qyvpn

import unnamed.l0_2

/**
 * Type token for `Map<String, Any>` deserialization.
 */
@Suppress("unused")
class MapTypeToken : l0_2<Map<String, Any>>()
