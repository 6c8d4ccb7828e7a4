/*
 * Enumerates two SKU types, each carrying a fixed integer SKU number.
 */
package ad.api;

public enum SkuType {

    TFVA(84),
    TFA(9),

    ;

    private int skuNumber;

    SkuType(int skuNumber) {
        this.skuNumber = skuNumber;
    }

    public int getSkuNumber() {
        return skuNumber;
    }

}
