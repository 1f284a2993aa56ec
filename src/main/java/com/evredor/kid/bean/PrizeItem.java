package com.evredor.kid.bean;

/**
 * One prize the user has won; no caller reads its fields yet.
 */
public class PrizeItem {
}
