/*
 * Shows the splash layout for 2000 ms, then starts MainActivity and finishes. onDestroy removes
 * the pending callback so a destroyed splash does not launch anything.
 */
package com.welvotro.india.photocompressor.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.welvotro.india.photocompressor.R

class SplashActivity : AppCompatActivity() {
    private var mHandler : Handler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash)
        mHandler = Handler(Looper.getMainLooper())
        mHandler?.postDelayed(runnable,2000)
    }
    /**
     * Property initializers run during construction, before onCreate, so this is set by the time
     * it is posted.
     */
    private val runnable = Runnable {
        if (!isFinishing){
           startActivity(Intent(this@SplashActivity,MainActivity::class.java))
            // Finishing here means back from MainActivity does not return to the splash.
            finish()
        }
    }
    public override fun onDestroy() {
        if (mHandler != null){
            mHandler?.removeCallbacks(runnable)
        }
        super.onDestroy()
    }
}
