/*
 * Shows a full-screen picture layout that the back button, the close icon and the system back all
 * finish. While it is in front, onResume hides the "pair_adb" floating window, and onPause shows
 * it again.
 */
package mobi.welrano.accelerator.tool.adb

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.lzf.easyfloat.EasyFloat
import app.util.setDebouncedClickListener
import mobi.welrano.accelerator.R

class ViewPictureActivity : Activity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.adb_prview3)
        findViewById<View>(R.id.iv_back)!!.setDebouncedClickListener { finish() }
        with(findViewById<ImageView>(R.id.iv_close)!!) {
            setImageResource(R.drawable.ic_cdes2)
            setDebouncedClickListener {
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on finish and when the screen is covered, restoring the floating panel.
        EasyFloat.show("pair_adb")
    }

    override fun onResume() {
        super.onResume()
        EasyFloat.hide("pair_adb")
    }

    override fun onBackPressed() {
        finish()
    }
}
