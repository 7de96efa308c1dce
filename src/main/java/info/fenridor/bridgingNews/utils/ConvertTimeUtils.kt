/*
 * Formats a millisecond timestamp as display text in a style chosen by type. TimeUtils patterns
 * supply the year, month, day, hour and minute, and monthEn2Arr supplies the English month
 * abbreviation. Only style 1 compares the timestamp against the current time; every other style
 * gives an absolute date.
 */
package info.fenridor.bridgingNews.utils

import com.blankj.utilcode.util.TimeUtils

/**
 * 单位毫秒1秒=1000毫秒
 */
object ConvertTimeUtils {

    /**
     * The thresholds in milliseconds are 60,000 per minute, 3,600,000 per hour and 86,400,000 per
     * day.
     */
    private const val ONE_MINUTES = 1000L * 60L
    private const val ONE_HOUR = ONE_MINUTES * 60L
    private const val ONE_DAY = ONE_HOUR * 24L
    /**
     * The getter builds a fresh array on each access instead of storing one.
     */
    private val monthEnArr: Array<String>
        get() = arrayOf("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December")

    private val monthEn2Arr: Array<String>
        get() = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * @param timeLong 消息时间戳
     * @param type     1:Wechat  2:Twitter  3:Facebook
     */
    fun getShowTimeStr(timeLong: Long, type: Int = 1): String {
        // A zero or negative timestamp skips all formatting and returns an empty string.
        var result = ""
        if (timeLong > 0) {
            val year = TimeUtils.millis2String(timeLong, "yyyy")
            val month = TimeUtils.millis2String(timeLong, "MM").toInt()
            // "MM" yields 1 to 12, so subtracting 1 indexes the 0-based array; e.g. "03" gives
            // index 2, "Mar".
            val monthE2 = monthEn2Arr[month - 1]
            val day = TimeUtils.millis2String(timeLong, "dd")
            val hour = TimeUtils.millis2String(timeLong, "HH")
            val minute = TimeUtils.millis2String(timeLong, "mm")

            val currentTimeMillis = System.currentTimeMillis()
            // A future timestamp makes this negative, which lands in "just now" when the year
            // matches.
            val timeInterval = currentTimeMillis - timeLong
            val currentYear = TimeUtils.millis2String(currentTimeMillis, "yyyy")

            result = when (type) {
                1 -> {
                    // Relative forms apply only within the same calendar year; a time from last
                    // year shows its year even if it is only hours old.
                    if (currentYear == year) {
                        when {
                            timeInterval < ONE_MINUTES -> "just now"
                            // Division truncates: 150,000 ms gives "2 m" and 7,200,000 ms gives "2
                            // h". Under 4 days gives "1 d" to "3 d". Four days or more gives a
                            // month and zero-padded day, such as "Mar 05".
                            ONE_MINUTES <= timeInterval && timeInterval < ONE_HOUR -> "${timeInterval / 1000 / 60} m"
                            ONE_HOUR <= timeInterval && timeInterval < ONE_DAY -> "${timeInterval / 1000 / 60 / 60} h"
                            ONE_DAY <= timeInterval && timeInterval < ONE_DAY * 4 -> "${timeInterval / 1000 / 60 / 60 / 24} d"
                            else -> "$monthE2 $day"
                        }
                    } else {
                        "$monthE2 $day, $year"
                    }
                }
                2 -> {
                    "$monthE2 $day, $year"
                }
                // Type 3 and any unknown type share one form: hour and minute first, then "Mon dd,
                // yyyy".
                3 -> {
                    "$hour:$minute $monthE2 $day, $year"
                }
                else -> {
                    "$hour:$minute $monthE2 $day, $year"
                }
            }
        }
        return result
    }

}
