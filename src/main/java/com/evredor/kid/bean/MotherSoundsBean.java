/*
 * Wraps a success flag, false by default, and a list of MotherSound. The list starts as an empty
 * ArrayList, so its getter returns an empty list rather than null unless a setter stores null.
 */
package com.evredor.kid.bean;

import java.util.ArrayList;
import java.util.List;

public class MotherSoundsBean {

	private boolean success;
	private List<MotherSound> mother_sounds=new ArrayList<MotherSound>();
	public List<MotherSound> getMother_sounds() {
		return mother_sounds;
	}
	public void setMother_sounds(List<MotherSound> motherSounds) {
		this.mother_sounds = motherSounds;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
