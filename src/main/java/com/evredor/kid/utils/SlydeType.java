/*
 * Enumerates the slide types, each with a fixed integer code.
 */
package com.evredor.kid.utils;

/**
 * 用于幻灯片类型的枚举类
 */
public enum SlydeType {
	/**
	 * The codes run from 1 to 11 with no repeats, but the declaration order does not follow them,
	 * so ordinal() differs from getLevelCode().
	 */
	NONE(9), MIX(10), AUTO_SPEAK(8), MATCHING_SPEAKING_TO_IMAGE(7),
	MATCHING_IMAGE_TO_SENTENCE(6), FILLING_GAP(5), REPEAT_SPEAKING(4),
	WRITING_WORD(3), MAKING_SENTENCE(2), MATCHING_SENTENCE_TO_IMAGE(1),
	COUNT_DOWN(11);

	private final int levelcode;

	private SlydeType(int levelcode) {
		this.levelcode = levelcode;
	}

	public int getLevelCode() {
		return this.levelcode;
	}
}
