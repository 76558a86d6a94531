/*
 * Error-level logging tagged with the calling activity's local class name.
 */
package com.welvotro.india.photocompressor.utils

import android.app.Activity
import android.util.Log

fun Activity.logger(message: String) {
    Log.e(localClassName, message)
}

fun Activity.logger(message: Int) {
    Log.e(localClassName, message.toString())
}
