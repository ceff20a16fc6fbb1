/*
 * Broadcast receiver whose onReceive is external, implemented natively rather than in Kotlin.
 */
package com.renvatec.qyvpn.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.qy.app.secguard.NativeUtil

/**
 * 广播接收器，onReceive 由 native 层实现
 */
class QyAccReceiver: BroadcastReceiver() {

    external override fun onReceive(context: Context?, intent: Intent?)
    /**
     * Runs during class initialization, before any instance exists.
     */
    companion object{init { NativeUtil.classes3Init0(5)
    }

    }

}
