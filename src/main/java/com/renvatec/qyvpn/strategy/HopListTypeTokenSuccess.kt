package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import unnamed.TypeToken

/**
 * Subclassing keeps the generic list type available at runtime despite erasure.
 */
class HopListTypeTokenSuccess: TypeToken<ArrayList<MultiLinkHopResBean?>?>()
