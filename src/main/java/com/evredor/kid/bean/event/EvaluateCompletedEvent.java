/*
 * Empty marker event with no fields; its class alone conveys meaning.
 */
package com.evredor.kid.bean.event;

public class EvaluateCompletedEvent
{
}
