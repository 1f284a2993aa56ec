package com.evredor.kid.bean;

/**
 * One banner of the ranking page; no caller reads its fields yet.
 */
public class BannerBean {
}
