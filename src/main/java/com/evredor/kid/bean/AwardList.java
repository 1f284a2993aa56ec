package com.evredor.kid.bean;

/**
 * One prize of the prize list; no caller reads its fields yet.
 */
public class AwardList {
}
