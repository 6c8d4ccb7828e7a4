/*
 * Builds the request body for a business registration, with one shape per kind of business that
 * fills a shared JSON model. Each nested data class takes typed input and passes it up to the open
 * base class. On the way it fixes the businessType string and turns Industry into its value string
 * and StockExchange into its enum name. Moshi's generated adapter reads only the base class's
 * properties, so the JSON keys come from the @Json names there. A caller builds a subclass and
 * hands it on as a BusinessRegistrationParams, with no call order to keep.
 */
package com.galvidex.pingerrestrequest.businessregistration.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Any base field a subclass does not pass stays null, and Moshi's default writer then leaves that
 * key out. SoleProprietorParams sends no ein, legalCompanyName, stockSymbol or stockExchange, and
 * only PubllicCompanyParams sends the last two. For example, GovernmentParams(address, industry,
 * EIN = 123, legalCompanyName = "X") gives baseEIN = 123 and baseBrandName = null, so brandName,
 * socialLink and website are left out. The subclass properties with the same names as base fields,
 * such as DBA and baseBrandName, hold the same values. A change to one must be made in the
 * constructor call as well.
 */
@JsonClass(generateAdapter = true)
open class BusinessRegistrationParams(
    @Json(name = "businessType") val baseBusinessType: String,
    @Json(name = "address") val baseAddress: Address,
    @Json(name = "industry") val baseIndustry: String,
    @Json(name = "brandName") val baseBrandName: String? = null,
    @Json(name = "ein") val baseEIN: Int? = null,
    @Json(name = "legalCompanyName") val baseLegalCompanyName: String? = null,
    @Json(name = "socialLink") val baseSocialLink: String? = null,
    @Json(name = "website") val baseWebsite: String? = null,
    @Json(name = "stockSymbol") val baseStockSymbol: String? = null,
    @Json(name = "stockExchange") val baseStockExchange: String? = null
) {

    /**
     * Registration params for a private company; businessType is PRIVATE_COMPANY.
     */
    data class PrivateCompanyParams(
        val address: Address,
        val industry: Industry,
        val DBA: String? = null,
        val EIN: Int,
        val legalCompanyName: String,
        val socialLink: String? = null,
        val website: String? = null
    ) : BusinessRegistrationParams(
        baseBusinessType = BusinessType.PRIVATE_COMPANY.value,
        baseAddress = address,
        baseIndustry = industry.value,
        baseBrandName = DBA,
        baseEIN = EIN,
        baseLegalCompanyName = legalCompanyName,
        baseSocialLink = socialLink,
        baseWebsite = website
    )

    /**
     * Registration params for a government entity; businessType is GOVERMENT.
     */
    data class GovernmentParams(
        val address: Address,
        val industry: Industry,
        val DBA: String? = null,
        val EIN: Int,
        val legalCompanyName: String,
        val socialLink: String? = null,
        val website: String? = null
    ) : BusinessRegistrationParams(
        baseBusinessType = BusinessType.GOVERMENT.value,
        baseAddress = address,
        baseIndustry = industry.value,
        baseBrandName = DBA,
        baseEIN = EIN,
        baseLegalCompanyName = legalCompanyName,
        baseSocialLink = socialLink,
        baseWebsite = website
    )

    /**
     * Registration params for a non-profit; businessType is NON_PROFIT.
     */
    data class NonProfitParams(
        val address: Address,
        val industry: Industry,
        val DBA: String? = null,
        val EIN: Int,
        val legalCompanyName: String,
        val socialLink: String? = null,
        val website: String? = null
    ) : BusinessRegistrationParams(
        baseBusinessType = BusinessType.NON_PROFIT.value,
        baseAddress = address,
        baseIndustry = industry.value,
        baseBrandName = DBA,
        baseEIN = EIN,
        baseLegalCompanyName = legalCompanyName,
        baseSocialLink = socialLink,
        baseWebsite = website
    )

    /**
     * Registration params for a public company; businessType is PUBLIC_COMPANY
     * and the stock symbol and exchange are sent as well.
     */
    data class PubllicCompanyParams(
        val address: Address,
        val industry: Industry,
        val DBA: String? = null,
        val EIN: Int,
        val legalCompanyName: String,
        val socialLink: String? = null,
        val website: String? = null,
        val stockSymbol: String,
        val stockExchange: StockExchange
    ) : BusinessRegistrationParams(
        baseBusinessType = BusinessType.PUBLIC_COMPANY.value,
        baseAddress = address,
        baseIndustry = industry.value,
        baseBrandName = DBA,
        baseEIN = EIN,
        baseLegalCompanyName = legalCompanyName,
        baseSocialLink = socialLink,
        baseWebsite = website,
        baseStockSymbol = stockSymbol,
        baseStockExchange = stockExchange.name
    )

    /**
     * Registration params for a sole proprietor; businessType is SOLE_PROPRIETOR
     * and no EIN or legal company name is sent.
     */
    data class SoleProprietorParams(
        val address: Address,
        val industry: Industry,
        val brandNameOrDBA: String,
        val socialLink: String? = null,
        val website: String? = null
    ) : BusinessRegistrationParams(
        baseBusinessType = BusinessType.SOLE_PROPRIETOR.value,
        baseAddress = address,
        baseIndustry = industry.value,
        baseBrandName = brandNameOrDBA,
        baseSocialLink = socialLink,
        baseWebsite = website
    )
}
