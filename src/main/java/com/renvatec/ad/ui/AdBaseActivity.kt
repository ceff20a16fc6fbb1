/*
 * Base activity that ties a view binding and a view model into a fixed startup order. In onCreate
 * it removes the title bar, lets content draw behind the system bars, and sets the binding's root
 * as the content view. It then calls initStatusBar, bindObservers and initData, and finally the
 * view model's onStart.
 */
package com.renvatec.ad.ui

import android.content.Intent
import android.os.Bundle
import android.view.Window
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import com.renvatec.ad.vm.BaseViewModel

abstract class AdBaseActivity<B : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {
    abstract val viewBinding: B

    abstract val viewModel: VM

    @CallSuper
    open fun bindObservers() {
    }

    open fun initData() {
    }

    open fun initStatusBar() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // The binding is first read here, so a subclass's binding must be ready to inflate once
        // super.onCreate has run.
        setContentView(viewBinding.root)
        initStatusBar()
        bindObservers()
        initData()
        viewModel.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }


}
