// Stand-in for GSYVideoPlayer's frame-save listener (not served), under the name video/render/RenderHolder imports:
// told whether the frame was written to the file.
package capture;

import java.io.File;

public interface CaptureCallback {
    void result(boolean success, File file);
}
