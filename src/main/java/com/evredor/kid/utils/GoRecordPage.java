/*
 * Declares an empty class with no fields or methods.
 */
package com.evredor.kid.utils;

public class GoRecordPage {

}
