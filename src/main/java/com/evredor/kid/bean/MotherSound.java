/*
 * Pairs a form_code string with a form_sound string; both start as null until set.
 */
package com.evredor.kid.bean;

public class MotherSound {
	private String form_code;
	private String form_sound;
	
	public String getForm_code() {
		return form_code;
	}
	public void setForm_code(String formCode) {
		this.form_code = formCode;
	}
	public String getForm_sound() {
		return form_sound;
	}
	public void setForm_sound(String formSound) {
		this.form_sound = formSound;
	}
}
