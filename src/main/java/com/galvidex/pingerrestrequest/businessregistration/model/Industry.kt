/*
 * Enumerates industry categories, pairing each constant with a readable label in value. Labels do
 * not always follow the constant's name: HR_STAFFING_OR_RECRUITMENT becomes "HR, Staffing or
 * Recruitment", with punctuation that an identifier cannot hold. Code that needs the display text
 * must therefore read value rather than derive it from name.
 */
package com.galvidex.pingerrestrequest.businessregistration.model

enum class Industry(val value: String) {
    AGRICULTURE("Agriculture"),
    MEDIA_AND_COMMUNICATION("Media and Communication"),
    /**
     * The label keeps the commas that the identifier has to drop.
     */
    CONSTRUCTION_MATERIALS_AND_TRADE_SERVICES("Construction, Materials, and Trade Services"),
    EDUCATION("Education"),
    ENERGY_AND_UTILITIES("Energy and Utilities"),
    ENTERTAINMENT("Entertainment"),
    FINANCIAL_SERVICES("Financial Services"),
    GAMBLING_AND_LOTTERY("Gambling and Lottery"),
    GOVERNMENT_SERVICES_AND_AGENCIES("Government Services and Agencies"),
    HEALTHCARE_AND_LIFE_SCIENCES("Healthcare and Life Sciences"),
    HOSPITALITY_AND_TRAVEL("Hospitality and Travel"),
    HR_STAFFING_OR_RECRUITMENT("HR, Staffing or Recruitment"),
    INSURANCE("Insurance"),
    LEGAL("Legal"),
    MANUFACTURING("Manufacturing"),
    NON_PROFIT_ORGANIZATION("Non-profit Organization"),
    POLITICAL("Political"),
    POSTAL_AND_DELIVERY("Postal and Delivery"),
    PROFESSIONAL_SERVICES("Professional Services"),
    REAL_ESTATE("Real Estate"),
    RETAIL_AND_CONSUMER_PRODUCTS("Retail and Consumer Products"),
    INFORMATION_TECHNOLOGY_SERVICES("Information Technology Services"),
    TRANSPORTATION_OR_LOGISTICS("Transportation or Logistics")
}
