/*
 * Logs an error and its throwable under the source object's simple class name as the tag.
 */
package ro.cytadex.essentials

import android.util.Log

object Logs {

    fun e(source: Any, message: String, throwable: Throwable) {
        Log.e(source.javaClass.simpleName, message, throwable)
    }
}
