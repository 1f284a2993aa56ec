/*
 * Empty event type carrying no data; only its class signals anything.
 */
package com.evredor.kid.utils.Constants;

public class ThemeCourseAddEvent {
}
