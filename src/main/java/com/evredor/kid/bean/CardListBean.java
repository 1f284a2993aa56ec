package com.evredor.kid.bean;

/**
 * One bank card of the user; no caller reads its fields yet.
 */
public class CardListBean {
}
