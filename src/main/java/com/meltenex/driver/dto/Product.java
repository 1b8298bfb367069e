/*
 * Serializable product of a request, with its list of ProductDetail lines. ArrayList and
 * ProductDetail are both Serializable, so a Product serialized inside a RequestDetails carries its
 * detail lines along. Only the name and the detail list can be read back; id, price and
 * description have setters only.
 */
package com.meltenex.driver.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The product of a request and its detail lines.
 */
public class Product implements Serializable {

    private String product_detail_id;
    private String product_name;
    private String product_price;
    private String product_description;
    private ArrayList<ProductDetail> productDetails;

    public void setProduct_detail_id(String product_detail_id) {
        this.product_detail_id = product_detail_id;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public void setProduct_description(String product_description) {
        this.product_description = product_description;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public ArrayList<ProductDetail> getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ArrayList<ProductDetail> productDetails) {
        this.productDetails = productDetails;
    }
}
