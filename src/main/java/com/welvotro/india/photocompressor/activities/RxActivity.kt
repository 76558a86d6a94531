/*
 * Hosts RxFragment in the container view and opens ResultActivity for a given URI. The fragment is
 * added only on first creation. startResultActivity does nothing once this activity is finishing.
 */
package com.welvotro.india.photocompressor.activities

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.welvotro.india.photocompressor.R
import com.welvotro.india.photocompressor.fragments.RxFragment

class RxActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.crop)
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would create a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.container, RxFragment.newInstance())
                    .commit()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun startResultActivity(uri: Uri?) {
        // Prevents opening the result screen from an activity that is already closing.
        if (isFinishing) return
        startActivity(ResultActivity.createIntent(this, uri))
    }

    companion object {
        private val TAG = RxActivity::class.java.simpleName

        fun createIntent(activity: Activity): Intent {
            return Intent(activity, RxActivity::class.java)
        }
    }
}
