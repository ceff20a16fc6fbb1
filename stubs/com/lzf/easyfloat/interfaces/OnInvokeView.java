// Stand-in for EasyFloat's "layout inflated" hook (not served).
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
