/*
 * Subclasses Gson's TypeToken to capture a nullable ArrayList of nullable MultiLinkHopResBean.
 */
package com.renvatec.qyvpn.strategy

import com.renvatec.qyvpn.bean.MultiLinkHopResBean
import com.google.gson.reflect.TypeToken

class HopListTypeTokenKey: TypeToken<ArrayList<MultiLinkHopResBean?>?>()
