package com.galvidex.misadex.core;

import ad.api.SkuType;

/**
 * The app flavour the ad library runs in, with the SKU that the ad code keys its settings by. The SL
 * build has no SKU of its own and runs with the TFA one.
 */
public enum MisadexType {

    TFA(SkuType.TFA),
    TFVA(SkuType.TFVA),
    SLB(SkuType.TFA);

    private final SkuType skuType;

    MisadexType(SkuType skuType) {
        this.skuType = skuType;
    }

    public SkuType getSkuType() {
        return skuType;
    }
}
