package com.galvidex.textfree.call.carrier

import javax.inject.Inject

/**
 * Source of the SIM and carrier details that the SIM number recognition is logged with.
 */
class SimAndCarrierInfoProvider @Inject constructor()
