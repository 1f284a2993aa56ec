package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The products a course can be bought with.
 */
public class Products {

    private List<ProductsModel> products = new ArrayList<>();

    public List<ProductsModel> getProducts() {
        return products;
    }

    /**
     * One product: its id, its price and how many months it buys.
     */
    public static class ProductsModel {

        private String product_id;
        /**
         * The price and month count arrive as strings. Parse them before doing any arithmetic.
         */
        private String total_money;
        private String product;

        public String getProduct_id() {
            return product_id;
        }

        public String getTotal_money() {
            return total_money;
        }

        public String getProduct() {
            return product;
        }
    }
}
