/*
 * Shared view-model logic for a subscription screen that offers a monthly and an annual plan. When
 * the billing base delivers products, updateViews picks the two plans by fixed product ID, selects
 * the monthly one, and publishes titles, prices and a per-month figure through read-only LiveData
 * backed by private mutable fields. After a purchase, purchaseFinished sends a confirmation
 * request that matches the purchase's mobile service and passes the reply to the subclass's
 * handleConfirmSubscriptionResponse. Subclasses call initSubscriptionInfo and updateUserPremium at
 * their own points in this flow.
 */
package com.mitano.connect.viewmodel.subscription

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.mitano.connect.R
import com.mitano.connect.datasource.preferences.CorePreferencesImpl
import com.mitano.connect.enums.MobileService
import com.mitano.connect.extensions.orZero
import com.mitano.connect.model.purchase.PurchaseResultData
import com.mitano.connect.model.request.ConfirmGmsPurchaseRequest
import com.mitano.connect.model.request.ConfirmHmsSubPurchaseRequest
import com.mitano.connect.modules.billing.model.BillingProduct
import com.mitano.connect.networking.repository.BillingRepository
import com.mitano.connect.utils.CurrencyUtils
import com.mitano.connect.viewmodel.base.BaseBillingViewModel

import okhttp3.ResponseBody

abstract class BaseSubscriptionViewModel : BaseBillingViewModel() {

    private val _openWebFragmentLD = MutableLiveData<String>()
    val openWebFragmentLD: LiveData<String> = _openWebFragmentLD

    private val _monthlyProgressBarVisibilityLD = MutableLiveData<Boolean>()
    val monthlyProgressBarVisibilityLD: LiveData<Boolean> = _monthlyProgressBarVisibilityLD

    private val _annualProgressBarVisibilityLD = MutableLiveData<Boolean>()
    val annualProgressBarVisibilityLD: LiveData<Boolean> = _annualProgressBarVisibilityLD

    private val _monthlyTitleLD = MutableLiveData<String>()
    val monthlyTitleLD: LiveData<String> = _monthlyTitleLD

    private val _annualTitleLD = MutableLiveData<String>()
    val annualTitleLD: LiveData<String> = _annualTitleLD

    private val _monthlyPriceLD = MutableLiveData<String>()
    val monthlyPriceLD: LiveData<String> = _monthlyPriceLD

    private val _annualPriceLD = MutableLiveData<String>()
    val annualPriceLD: LiveData<String> = _annualPriceLD

    private val _annualSavePriceLD = MutableLiveData<String>()
    val annualSavePriceLD: LiveData<String> = _annualSavePriceLD

    private val _annualSavePriceVisibilityLD = MutableLiveData<Boolean>()
    val annualSavePriceVisibilityLD: LiveData<Boolean> = _annualSavePriceVisibilityLD

    private val _mostPopularVisibilityLD = MutableLiveData<Boolean>()
    val mostPopularVisibilityLD: LiveData<Boolean> = _mostPopularVisibilityLD

    private val _subscriptionInfoLD = MutableLiveData<Int>()
    val subscriptionInfoLD: LiveData<Int> = _subscriptionInfoLD

    /**
     * These stay null until updateViews runs on a non-empty product list, so subclasses check them
     * before acting on a plan click.
     */
    protected var monthlyBillingProduct: BillingProduct? = null
    protected var annualBillingProduct: BillingProduct? = null
    protected var selectedBillingProduct: BillingProduct? = null

    /**
     * Read once from preferences when the view model is created; later changes to the stored value
     * are not seen here.
     */
    protected val availableMobileService: MobileService? = CorePreferencesImpl.getPreferences().getAvailableMobileService()

    /**
     * The base handling runs first, so whatever super does with the list is done before
     * updateViews reads productList.
     */
    override fun productListReceived(billingProductList: List<BillingProduct>) {
        super.productListReceived(billingProductList)
        updateViews()
    }

    /**
     * Only a purchase from GMS gets a GMS confirmation built from token, package name and product
     * ID; every other value, null included, takes the HMS path, where a null subscriptionId is
     * sent as an empty string. Both calls send success to handleConfirmSubscriptionResponse and
     * errors to showMessage.
     */
    override fun purchaseFinished(resultData: PurchaseResultData) {
        if (resultData.mobileService == MobileService.GMS) {
            val gmsPurchaseRequest = ConfirmGmsPurchaseRequest(resultData.purchaseToken, resultData.packageName, resultData.productId)
            apiExecutor.krxApiExecute(BillingRepository.confirmGmsSubscription(gmsPurchaseRequest), ::handleConfirmSubscriptionResponse, ::showMessage)
        } else {
            val hmsPurchaseRequest = ConfirmHmsSubPurchaseRequest(resultData.purchaseToken, resultData.accountFlag, resultData.subscriptionId ?: "")
            apiExecutor.krxApiExecute(BillingRepository.confirmHmsSubscription(hmsPurchaseRequest), ::handleConfirmSubscriptionResponse, ::showMessage)
        }
    }

    /**
     * Called with the server's reply once a purchase confirmation succeeds; each implementation
     * decides what happens next.
     */
    abstract fun handleConfirmSubscriptionResponse(responseBody: ResponseBody?)

    /**
     * Sets both flags on the stored user, then writes the same user info back; the flags persist
     * only because saveUser runs after the edits.
     */
    protected fun updateUserPremium() {
        CorePreferencesImpl.getPreferences().getUserInfo().apply {
            user.setHasSubscription(true)
            user.setTrialUsed(true)
        }.also { userInfo -> CorePreferencesImpl.getPreferences().saveUser(userInfo) }
    }

    protected fun initSubscriptionInfo() {
        // HMS selects its own terms text; GMS, null and any other value fall back to the GMS text.
        val stringId = when (availableMobileService) {
            MobileService.GMS -> R.string.subscription_terms_info_gms
            MobileService.HMS -> R.string.subscription_terms_info_hms
            else -> R.string.subscription_terms_info_gms
        }
        _subscriptionInfoLD.value = stringId
    }

    private fun updateViews() {
        // Both progress bars are hidden even when the list is empty, so loading stops either way.
        _monthlyProgressBarVisibilityLD.value = false
        _annualProgressBarVisibilityLD.value = false
        if (productList.isNotEmpty()) {
            // The symbol comes from the first product only and is also used in the annual savings
            // text.
            val currencySymbol = CurrencyUtils.getCurrencySymbol(productList.first().priceCurrencyCode)
            // first with a predicate throws NoSuchElementException when no product has the ID, so
            // a non-empty list must contain both plans.
            monthlyBillingProduct = productList.first { it.productId == "com.truconnect.sub.premium.month" }
            annualBillingProduct = productList.first { it.productId == "com.truconnect.sub.premium.annual" }
            selectedBillingProduct = monthlyBillingProduct
            _mostPopularVisibilityLD.value = true
            _monthlyTitleLD.value = monthlyBillingProduct?.title
            _monthlyPriceLD.value = monthlyBillingProduct?.priceWithCurrencySymbol
            _annualTitleLD.value = annualBillingProduct?.title
            _annualPriceLD.value = annualBillingProduct?.priceWithCurrencySymbol
            // Example: symbol $, monthly 9.99, annual 59.99 gives "*$ 5.0 per month", because
            // getSaveSum returns 5.0 and a Double prints without the trailing zero.
            _annualSavePriceLD.value = "*$currencySymbol ${getSaveSum(monthlyBillingProduct?.priceDouble.orZero(), annualBillingProduct?.priceDouble.orZero())} per month"
        }
    }

    /**
     * Returns the annual price spread over 12 months, rounded to two decimals, when a year of
     * monthly payments costs more than the annual price, and 0.0 otherwise. It also sets the
     * save-price visibility as a side effect. Example: 9.99 * 12 = 119.88 > 59.99, so visibility
     * is true, and 59.99 / 12 = 4.999… formats as 5.00 and returns 5.0.
     */
    private fun getSaveSum(monthlyPrice: Double, annualPrice: Double): Double {
        val amountSavedPerMonth = if (monthlyPrice * 12 > annualPrice) {
            _annualSavePriceVisibilityLD.value = true
            annualPrice / 12
        } else {
            _annualSavePriceVisibilityLD.value = false
            0.0
        }

        var amountSavedPerMonthString = String.format("%.2f", amountSavedPerMonth)

        // Locales with a comma decimal separator would otherwise break parsing
        amountSavedPerMonthString = amountSavedPerMonthString.replace(",", ".")

        return amountSavedPerMonthString.toDouble()
    }

    /**
     * Observers receive the address to open in a web screen; the terms button uses the same
     * LiveData.
     */
    fun onPrivacyPolicyBtnClicked() {
        _openWebFragmentLD.value = "https://fitness.example/privacy-policy"
    }

    fun onTermsBtnClicked() {
        _openWebFragmentLD.value = "https://fitness.example/tc"
    }
}
