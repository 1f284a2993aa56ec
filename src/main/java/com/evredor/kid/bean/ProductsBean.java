/*
 * Describes one purchasable virtual-coin package: coin type, product id, base coins, bonus coins
 * and price, each a plain field with a getter and setter.
 */
package com.evredor.kid.bean;

/**
 * 购买虚拟币实体
 */
public class ProductsBean {

    /*
	 * 币代号
	 */
    private String coins_type = "";
    /*
	 * 订单编号
	 */
    private String product_id = "";
    /*
	 * 	能够获得虚拟币
	 */
    private int coins;
    /*
	 * 	额外获得虚拟币
	 */
    private int coins_addition;
    /*
	 * 	支付总价(法币\人民币)
	 */
    private int CNY;

    public String getCoins_type() {
        return coins_type;
    }

    public void setCoins_type(String coins_type) {
        this.coins_type = coins_type;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Base amount only. The bonus is kept separately in coins_addition, and no method here adds
     * the two; for example, 100 and 10 stay two values rather than 110.
     */
    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCoins_addition() {
        return coins_addition;
    }

    public void setCoins_addition(int coins_addition) {
        this.coins_addition = coins_addition;
    }

    /**
     * The price is an int, so only whole units can be stored.
     */
    public int getCNY() {
        return CNY;
    }

    public void setCNY(int CNY) {
        this.CNY = CNY;
    }
}
