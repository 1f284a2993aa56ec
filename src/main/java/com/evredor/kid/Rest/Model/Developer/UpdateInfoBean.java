package com.evredor.kid.Rest.Model.Developer;

import java.io.Serializable;

/**
 * Update note of a course in the user's course list; no caller reads its fields yet.
 */
public class UpdateInfoBean implements Serializable {
}
