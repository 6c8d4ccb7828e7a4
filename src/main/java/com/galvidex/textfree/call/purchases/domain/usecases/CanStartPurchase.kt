/*
 * Runs the checks needed before a billing purchase on the IO dispatcher, throwing
 * LocationException at the first check that fails and otherwise passing the product to
 * PurchaseVerifier. The checks run in a fixed order: network, then Google Play services
 * availability, then the account and contacts-permission state. Because of this order, an offline
 * device reports NO_INTERNET_CONNECTION even when Play services are also missing. The operator
 * form only takes the sku out of a BillingProduct and delegates to canStartPurchaseForSku.
 */
package com.galvidex.textfree.call.purchases.domain.usecases

import android.Manifest
import com.galvidex.common.logger.PingerLogger
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.util.googleplayservices.domain.GooglePlayServicesConnectionResultConverter
import com.galvidex.textfree.call.util.helpers.AccountUtils
import com.galvidex.utilities.network.NetworkUtils
import errors.LocationErrorReason
import errors.LocationException
import errors.StoreProductValidException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import playservices.GooglePlayServicesConnectionResult
import playservices.GooglePlayServicesRepository
import app.purchases.PurchaseVerifier
import qualifier.ConnectionQualifier

/**
 * Checks whether a purchase of the given product can be started.
 *
 * Throws an exception when there is no network, Google Play services are not usable
 * or no Google account is set up.
 */
internal class CanStartPurchase @Inject constructor(
    private val googlePlayServicesRepository: GooglePlayServicesRepository,
    private val accountUtils: AccountUtils,
    private val permissionChecker: PermissionChecker,
    private val pingerLogger: PingerLogger,
    @ConnectionQualifier private val ioDispatcher: CoroutineDispatcher,
    private val productRepository: PurchaseVerifier,
    private val networkUtils: NetworkUtils,
    private val googlePlayServicesConnectionResultConverter: GooglePlayServicesConnectionResultConverter,
) {

    @Throws(LocationException::class, StoreProductValidException::class)
    suspend operator fun invoke(product: BillingProduct) = canStartPurchaseForSku(product.sku)

    @Throws(LocationException::class, StoreProductValidException::class)
    suspend fun canStartPurchaseForSku(productId: String) = withContext(ioDispatcher) {
        if (!networkUtils.isNetworkConnected()) {
            throw LocationException(LocationErrorReason.NO_INTERNET_CONNECTION)
        }
        val availabilityResult = googlePlayServicesRepository.checkAvailability()
        // UPDATE_REQUIRED passes just like AVAILABLE. Any other result is logged, and its
        // converted error code is attached to the exception.
        if (availabilityResult != GooglePlayServicesConnectionResult.AVAILABLE && availabilityResult != GooglePlayServicesConnectionResult.UPDATE_REQUIRED) {
            pingerLogger.logInfo("GooglePlayService not ready: $availabilityResult")
            throw LocationException(LocationErrorReason.GPS_UNAVAILABLE, googlePlayServicesConnectionResultConverter.toErrorCode(availabilityResult))
        }
        val isAccountSet = accountUtils.hasGooglePlayAccount()
        val isContactPermissionGranted = permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)
        // The throw needs both conditions: no permission in the contacts group is granted and no
        // Google Play account is found. If any contacts permission is granted, this check passes
        // even without an account.
        if (isContactPermissionGranted && !isAccountSet) {
            pingerLogger.logInfo("Cannot buy in state: isAccountSet: $isAccountSet | isContactPermissionGranted $isContactPermissionGranted")
            throw LocationException(LocationErrorReason.NO_GOOGLE_ACCOUNT)
        }
        // This runs only after every device check has passed, and its return value becomes the
        // result of the whole call.
        productRepository.isStoreProductValid(productId)
    }
}
