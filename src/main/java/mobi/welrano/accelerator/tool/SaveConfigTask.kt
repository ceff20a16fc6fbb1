package mobi.welrano.accelerator.tool

import app.util.UiThread
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.model.GameAssistLinesAllConfigModel
import app.util.JsonUtils
import com.blankj.utilcode.util.FileIOUtils
import java.io.File

class SaveConfigTask(
    private val mConfigAll: GameAssistLinesAllConfigModel
) : UiThread.Task<Boolean>() {

    override fun doInBackground(): Boolean {
        // The whole model is serialized to JSON and passed with a file named
        // game_assist_lines_conf.txt in the app's external cache directory.
        FileIOUtils.writeFileFromString(File(App.getInstance().externalCacheDir, "game_assist_lines_conf.txt"), JsonUtils.toJson(mConfigAll))
        // The result is always true, and onSuccess ignores it.
        return true
    }

    override fun onSuccess(result: Boolean) {
    }
}
