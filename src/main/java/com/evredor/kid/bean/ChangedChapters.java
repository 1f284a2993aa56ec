package com.evredor.kid.bean;

/**
 * The chapters whose content changed since the given version; no caller reads its fields yet.
 */
public class ChangedChapters {
}
