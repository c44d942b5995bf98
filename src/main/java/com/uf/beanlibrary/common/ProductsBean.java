/*
 * A product entry whose id, name, type and fee are all strings. The fee is text, not a number.
 */
package com.uf.beanlibrary.common;

public class ProductsBean {

    private String productId;
    private String productName;
    private String productType;
    private String fee;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getFee() {
        return fee;
    }
}
