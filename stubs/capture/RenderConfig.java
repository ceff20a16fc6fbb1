// Stand-in for GSYVideoPlayer's frame-shot listener (not served), under the name video/render/RenderHolder imports:
// handed the captured frame (null when none could be read).
package capture;

import android.graphics.Bitmap;

public interface RenderConfig {
    void getBitmap(Bitmap bitmap);
}
