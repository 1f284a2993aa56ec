package com.evredor.kid.bean;

/**
 * Hit answers of a finished part, as ResultBean holds them; no caller reads its fields yet.
 */
public class HitStates {
}
