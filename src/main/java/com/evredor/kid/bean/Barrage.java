package com.evredor.kid.bean;

/**
 * One barrage message; no caller reads its fields yet.
 */
public class Barrage {
}
