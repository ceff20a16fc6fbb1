/*
 * ViewModel base whose empty onStart hook AdBaseActivity calls after initData.
 */
package com.renvatec.ad.vm

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {
    open fun onStart() {
    }
}
