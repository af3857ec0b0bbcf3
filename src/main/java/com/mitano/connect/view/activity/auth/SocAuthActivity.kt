/*
 * Base activity that gives its subclasses Facebook login. They call performFacebookLogin or
 * facebookLogout, the Facebook SDK's result comes back through onActivityResult, and the outcome
 * arrives in the FacebookAuthListener callbacks, which subclasses can override.
 */
package com.mitano.connect.view.activity.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import com.facebook.FacebookSdk
import com.mitano.connect.modules.analytics.AnalyticsEngine
import com.mitano.connect.modules.analytics.AnalyticsEvents
import com.mitano.connect.modules.socialProvider.facebook.FacebookAuthorizer
import com.mitano.connect.view.activity.base.BaseActivity

open class SocAuthActivity : BaseActivity(), FacebookAuthorizer.FacebookAuthListener {

    /**
     * region Variables
     * {@link facebookAuthorizer} stores facebook module
     */

    private lateinit var facebookAuthorizer: FacebookAuthorizer

    /**
     * endregion
     * region Module functions
     */

    protected fun performFacebookLogin() {
        facebookAuthorizer.performLogin(this)
    }

    protected fun facebookLogout() {
        facebookAuthorizer.logout()
    }

    /**
     * endregion
     * region Override lifecycle functions
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The authorizer exists only after this runs, so subclasses must call the login and logout
        // helpers after super.onCreate; using the lateinit field earlier throws.
        facebookAuthorizer = FacebookAuthorizer(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request codes that the Facebook SDK reserves are forwarded, which leaves all other
        // results to subclasses.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            facebookAuthorizer.setActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * endregion
     * region FacebookAuthListener
     */

    override fun facebookTokenTaken(accessToken: String) {
        // Success is only logged here and the token is not used, so a subclass must override this
        // to act on it.
        Log.i("AUTH", "Facebook token SUCCESS")
    }

    override fun facebookAuthError(error: String) {
        AnalyticsEngine.logEvent(AnalyticsEvents.AUTH_VIA_FACEBOOK_FAILED)
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * endregion
     */
}
