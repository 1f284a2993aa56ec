package com.evredor.kid.bean;

/**
 * The user who praised, as PraiseRecord holds it; no caller reads its fields yet.
 */
public class PraiseInfo {
}
