// Stand-in for EasyFloat's float animator contract (not served).
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnFloatAnimator {
    /** Animates the float in; the stand-in calls it right after the float is attached. */
    void enterAnim(View view);
}
