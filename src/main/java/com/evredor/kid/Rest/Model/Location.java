package com.evredor.kid.Rest.Model;

/**
 * A location in one language, as LocationEntry holds it; no caller reads its fields yet.
 */
public class Location {
}
