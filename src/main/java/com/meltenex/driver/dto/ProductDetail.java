/*
 * One serializable detail line, linked to a product detail and a tanker detail by id. Only the
 * detail text has a getter; the two ids are set only.
 */
package com.meltenex.driver.dto;

import java.io.Serializable;

/**
 * One detail line of a product.
 */
public class ProductDetail implements Serializable {

    private String product_detail_id;
    private String tanker_detail_id;
    private String detail;

    public void setProduct_detail_id(String product_detail_id) {
        this.product_detail_id = product_detail_id;
    }

    public void setTanker_detail_id(String tanker_detail_id) {
        this.tanker_detail_id = tanker_detail_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
