package mobi.welrano.accelerator.view;

import android.content.Context;

import xyz.doikki.videoplayer.controller.GestureVideoController;

/**
 * Controller of the article videos: a tap shows/hides the controls, a double tap plays or pauses,
 * drags seek and change volume or brightness. It has no layout of its own.
 */
public class ExoPlayerControllerView extends GestureVideoController {
    public ExoPlayerControllerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    /** Turns on the gesture controls; title and isLive (no seeking in a live stream) as the player shows it. */
    public void addDefaultControlComponent(String title, boolean isLive) {
        setGestureEnabled(true);
        setDoubleTapTogglePlayEnabled(true);
        setCanChangePosition(!isLive);
    }
}
