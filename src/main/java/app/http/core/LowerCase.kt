package app.http.core

fun String.toCaseInsensitiveName(): CaseInsensitiveString = CaseInsensitiveString(this)

// Lowercases ASCII letters directly, keeps other ASCII characters and lowercases the rest per Unicode rules.
private fun lowerChar(ch: Char): Char = when (ch) {
    in 'A'..'Z' -> ch + 32
    in '\u0000'..'\u007f' -> ch
    else -> ch.lowercaseChar()
}

fun lowerString(string: String): String {
    // Returns the input itself when nothing changes; otherwise copies the unchanged prefix and
    // lowers the rest. Example: for "abC" the prefix "ab" is copied as is.
    val firstIndex = string.indexOfFirst { lowerChar(it) != it }
    if (firstIndex == -1) {
        return string
    }

    val builder = StringBuilder(string.length)
    builder.append(string, 0, firstIndex)
    for (index in firstIndex..string.lastIndex) {
        builder.append(lowerChar(string[index]))
    }
    return builder.toString()
}
