/*
 * Loads a font from the app's assets and writes it into a named static Typeface field through
 * reflection, so later reads of that field get the new font.
 */
package com.welvotro.india.photocompressor.utils

import android.content.Context
import android.graphics.Typeface

class CustomFont {

    companion object {

        fun setDefaultFont(context: Context, staticTypefaceFieldName: String?, fontAssetName: String?) {
            val regular = Typeface.createFromAsset(context.assets, fontAssetName)
            replaceFont(staticTypefaceFieldName, regular)
        }

        // Overwrites one of Typeface's static default fonts through reflection.
        protected fun replaceFont(staticTypefaceFieldName: String?, newTypeface: Typeface?) {
            try {
                // A null field name throws a NullPointerException here, which is not caught; an
                // unknown name is only logged.
                val staticField = Typeface::class.java.getDeclaredField(staticTypefaceFieldName!!)
                staticField.isAccessible = true
                // A null receiver sets the static field.
                staticField.set(null, newTypeface)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }
}
