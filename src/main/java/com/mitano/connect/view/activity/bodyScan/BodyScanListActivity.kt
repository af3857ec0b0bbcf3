/*
 * Hosts a BodyScanListFragment created with the argument false and places it in
 * bodyScanListContainer when the activity is created. The header is padded by the top system inset
 * after the window is made transparent, and the back button calls onBackPressed. Intents delivered
 * to an already running instance are forwarded to the same fragment.
 */
package com.mitano.connect.view.activity.bodyScan

import android.content.Intent
import android.os.Bundle
import com.mitano.connect.R
import com.mitano.connect.extensions.replaceFragment
import com.mitano.connect.extensions.setPaddings
import com.mitano.connect.extensions.setWindowTransparency
import com.mitano.connect.extensions.singleClickListener
import com.mitano.connect.utils.InsetsUtils
import com.mitano.connect.view.activity.base.BaseActivity
import com.mitano.connect.view.fragment.bodyScan.BodyScanListFragment
import kotlinx.android.synthetic.main.activity_body_scan_list.*

class BodyScanListActivity : BaseActivity() {

    // Kept as a field so onNewIntent reaches the very instance that was put in the container.
    private val bodyScanListFragment = BodyScanListFragment.newInstance(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_scan_list)
        initViews()
        initListeners()
        setWindowTransparency()

        InsetsUtils.removeSystemInsets(window.decorView) { top, _ ->
            headerLayer.setPaddings(top = top)
        }
    }

    private fun initViews() {
        replaceFragment(R.id.bodyScanListContainer, bodyScanListFragment, false)
    }

    private fun initListeners() {
        backBtn.singleClickListener {
            onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Passed on as received, including a null intent.
        bodyScanListFragment.onNewIntentData(intent)
    }
}
