package com.evredor.kid.bean;

/**
 * The speech grading settings (speechConfig.json), cached as they come; no caller reads its fields yet.
 */
public class VoiceScoreBean {
}
