package mobi.welrano.accelerator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The welcome advert's video, stretched over its whole area. */
public class WelcomeVideoView extends VideoView {
    public WelcomeVideoView(Context context) {
        this(context, null);
    }

    public WelcomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
