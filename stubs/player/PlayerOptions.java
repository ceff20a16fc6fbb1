// Stand-in for GSYVideoPlayer's render-surface listener (not served), under the name video/render/RenderHolder imports:
// the player is told when the render view's Surface is there, resized, redrawn and gone.
package player;

import android.view.Surface;

public interface PlayerOptions {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceSizeChanged(Surface surface, int width, int height);

    /** @return true when the surface may be released now */
    boolean onSurfaceDestroyed(Surface surface);

    void onSurfaceUpdated(Surface surface);
}
