package text.filter

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

/**
 * Цифры. Пробелы. Всё остальное - прочь.
 */
class NumericInputFilter : InputFilter {

    /**
     * Проверка на нецифровой символ.
     * Строка из одних пробелов нецифровой не считается.
     */
    fun isNonNumeric(str: String?): Boolean{
        if (!str.isNullOrEmpty()) {

            // Blank input such as "   " counts as numeric, so spaces reach the field.
            if (str.isBlank()) {
                // Строка из одних пробелов
                return false
            }
            val pat = "[0-9]+"
            val pattern = Pattern.compile(pat)
            val matcher = pattern.matcher(str)
            return !matcher.matches()
        }
        return false
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        if (source.isNullOrEmpty()) {
            return null
        }

        // The whole inserted text is checked, so a paste such as "12a" or "1 2" fails [0-9]+ and
        // is dropped entirely rather than trimmed.
        if (isNonNumeric(source.toString())) {
            return ""
        }

        if (source.toString() == " ") {
            // Одиночный пробел пропускаем
            return source.toString()
        }

        return null // не ошибка. null поддерживается фреймворком
    }
}
