package mobi.welrano.accelerator.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The search box: its hint is hidden while it has focus. */
public class AutoHintEditText extends AppCompatEditText {
    private CharSequence savedHint;

    public AutoHintEditText(Context context) {
        this(context, null);
    }

    public AutoHintEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        savedHint = getHint();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            savedHint = getHint();
            setHint("");
        } else {
            setHint(savedHint);
        }
    }
}
