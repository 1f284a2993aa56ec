/*
 * Event object that carries a message and an optional list position.
 */
package com.evredor.kid.utils;

public class RelearnEvent {
	public final String message;
	
	/**
	 * Stays 0 when the one-argument constructor is used.
	 */
	public int positon = 0;

	public RelearnEvent(String message) {
		this.message = message;
	}

	public RelearnEvent(String message, int position) {
		this.message = message;
		this.positon = position;
	}

}
