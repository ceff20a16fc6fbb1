package version

/**
 * Orders two version names of packages in the JY box (e.g. "24.1.2", "24.10.0 (190400-1)"): the
 * dotted numbers are compared one by one, a missing part counts as 0, and a part that is no
 * number is compared as text; anything after the first space is ignored.
 */
fun compareJyBoxVersionNames(left: String, right: String): Int {
    val leftParts = left.trim().substringBefore(' ').split('.')
    val rightParts = right.trim().substringBefore(' ').split('.')
    for (index in 0 until maxOf(leftParts.size, rightParts.size)) {
        val l = leftParts.getOrElse(index) { "0" }
        val r = rightParts.getOrElse(index) { "0" }
        val ln = l.toLongOrNull()
        val rn = r.toLongOrNull()
        val compared = if (ln != null && rn != null) ln.compareTo(rn) else l.compareTo(r)
        if (compared != 0) return compared
    }
    return 0
}
