/*
 * Holds a list of SoundMateModel entries and a success flag.
 */
package com.evredor.kid.Rest.Model.Course;

import com.evredor.kid.bean.SoundMateModel;

import java.util.ArrayList;
import java.util.List;

public class FormSoundsWrapper {
	private List<SoundMateModel> sounds;
	private boolean success;

	/**
	 * Starts the sound list empty, so getSounds is non-null until setSounds replaces it; success
	 * stays false.
	 */
	public FormSoundsWrapper() {
		sounds = new ArrayList<SoundMateModel>();
	}

	public List<SoundMateModel> getSounds() {
		return sounds;
	}

	public void setSounds(List<SoundMateModel> sounds) {
		this.sounds = sounds;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
