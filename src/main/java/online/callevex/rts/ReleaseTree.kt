package online.callevex.rts

import android.util.Log
import timber.log.Timber

/** A tree which writes warnings and errors to Logcat. */
class ReleaseTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (isLoggable(tag, priority)) {
            // Falls back to a fixed tag when none was set, so the message and its stack trace
            // share one tag.
            val usedTag = tag ?: "RTSClicker"
            Log.println(priority, usedTag, message)
            if (t != null) {
                Log.println(priority, usedTag, Log.getStackTraceString(t))
            }
        }
    }

    /** Only log WARN and above. */
    override fun isLoggable(tag: String?, priority: Int): Boolean =
        priority >= Log.WARN
}
