/*
 * Formats a playback position in milliseconds as a zero-padded mm:ss string.
 */
package talvovex.org.baduanjin.util

object PlayUtil {
    fun positionToTime(position: Long): String {
        val formatBuilder = StringBuilder()
        // Whole hours are dropped first: 3,725,000 ms (1 h 2 min 5 s) becomes 125,000 ms and
        // prints as 02:05.
        val maxPosition = position % 3600000
        val minute = maxPosition / 60000
        val second = maxPosition % 60000 / 1000
        if (minute < 10) {
            formatBuilder.append("0")
        }
        formatBuilder.append(minute)
        formatBuilder.append(":")
        if (second < 10) {
            formatBuilder.append("0")
        }
        formatBuilder.append(second)
        return formatBuilder.toString()
    }
}
