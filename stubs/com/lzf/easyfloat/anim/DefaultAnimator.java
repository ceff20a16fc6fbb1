// Stand-in for EasyFloat's default animator (not served): fades the float in over the given duration (0 = at once).
package com.lzf.easyfloat.anim;

import android.view.View;

import com.lzf.easyfloat.interfaces.OnFloatAnimator;

public class DefaultAnimator implements OnFloatAnimator {
    private final long duration;

    public DefaultAnimator() {
        this(300);
    }

    public DefaultAnimator(long duration) {
        this.duration = duration;
    }

    @Override
    public void enterAnim(View view) {
        if (duration <= 0) return;
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
