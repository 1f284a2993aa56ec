/*
 * Single-method contract for models that return their value for the current system language, typed
 * by S.
 */
package com.evredor.kid.Rest.Model;

public interface SystemLanguagization<S> {
    public S getSysLanged();
}
