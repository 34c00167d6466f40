/*
 * Extension helpers that log from any object through Timber, tagging each message with the
 * receiver's simple class name.
 */
package online.callevex.rts

import timber.log.Timber

inline val Any.logTag: String
    get() = this::class.java.simpleName

inline fun Any.logD(msg: String, vararg args: Any?) {
    Timber.tag(this.logTag).d(msg, *args)
}

inline fun Any.logI(msg: String, vararg args: Any?) {
    Timber.tag(this.logTag).i(msg, *args)
}

inline fun Any.logW(msg: String, vararg args: Any?) {
    Timber.tag(this.logTag).w(msg, *args)
}

inline fun Any.logE(msg: String, vararg args: Any?) {
    Timber.tag(this.logTag).e(msg, *args)
}

/**
 * With no message, only the throwable is logged, through Timber's throwable-only overload.
 */
inline fun Any.logE(t: Throwable, msg: String? = null, vararg args: Any?) {
    if (msg == null) {
        Timber.tag(this.logTag).e(t)
        return
    }
    Timber.tag(this.logTag).e(t, msg, *args)
}
