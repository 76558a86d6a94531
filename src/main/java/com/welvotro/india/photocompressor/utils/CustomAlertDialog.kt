/*
 * Shows an exit-confirmation dialog built from the custom_exit_alert layout, and loads a banner ad
 * into that layout. OK dismisses the dialog and finishes the given activity. Cancel, or a back
 * press since the dialog is cancelable, only dismisses it.
 */
package com.welvotro.india.photocompressor.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button

import androidx.appcompat.app.AlertDialog

import com.welvotro.india.photocompressor.R
import com.welvotro.india.photocompressor.activities.MainActivity
import com.welvotro.india.photocompressor.admob.AdmobAds

class CustomAlertDialog(context: Context) : AlertDialog(context) {

    fun customAlertDialog(activity: MainActivity) {
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.custom_exit_alert, null)
        // The dialog shown is a separate one made by the builder, not this AlertDialog instance;
        // only its context is reused.
        val dialog = AlertDialog.Builder(context).create()
        dialog.setCancelable(true)
        dialog.setView(dialogView)
        AdmobAds(context).loadAdmobBanner(dialogView)
        val btnOk = dialogView.findViewById<Button>(R.id.btnOk)
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel)
        btnOk.setOnClickListener {
            dialog.dismiss()
            activity.finish()
        }
        btnCancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }
}
