package info.fenridor.bridgingNews.utils

/**
 * A count as label text: "" for null, zero or below, else the number.
 */
fun coverIntToStringNoZero(number: Int?): String = if (number == null || number <= 0) "" else number.toString()

@JvmName("coverIntToStringNoZeroExt")
fun Int?.coverIntToStringNoZero(): String = coverIntToStringNoZero(this)

/**
 * The number in this text, or 0 when it is not one.
 */
fun String.coverStringToInt(): Int = toIntOrNull() ?: 0

/**
 * False for null, "", "0" and the text "null" (a null number turned to text).
 */
fun String?.isNotNullAndNotEmptyAndZero(): Boolean = !(isNullOrEmpty() || this == "0" || this == "null")
