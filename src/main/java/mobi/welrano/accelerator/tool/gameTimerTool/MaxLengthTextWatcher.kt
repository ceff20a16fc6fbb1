/*
 * Reports every change of the timer name to a callback and trims the text box to five characters.
 * The callback first gets the untrimmed text, and the setText call fires this watcher again, so
 * the last value reported is the five-character one.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

internal class MaxLengthTextWatcher(var onNameChanged: (String) -> Unit, var etTimerName: EditText) : TextWatcher {
    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val timerName = s.toString()
        onNameChanged(timerName)
        if (timerName.length > 5) {
            etTimerName.setText(timerName.substring(0, 5))
        }
    }
}
