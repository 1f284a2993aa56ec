/*
 * Static study settings, each 0 until AppConfiguration loads saved preferences.
 */
package com.evredor.kid.common;

public class LearnConf
{
	public static int speed = 0;
	
	public static int voicemode = 0;
	
	public static int wordmode = 0;
	
	public static int showSentence = 0;
}
