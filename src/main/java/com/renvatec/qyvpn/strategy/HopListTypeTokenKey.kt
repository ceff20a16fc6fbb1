package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import unnamed.TypeToken

/**
 * Another subclass holding the same nullable hop-list type at runtime.
 */
class HopListTypeTokenKey: TypeToken<ArrayList<MultiLinkHopResBean?>?>()
