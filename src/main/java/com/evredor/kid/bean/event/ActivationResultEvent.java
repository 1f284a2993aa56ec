/*
 * Empty marker event with no fields; only its class carries meaning.
 */
package com.evredor.kid.bean.event;

public class ActivationResultEvent
{
}
