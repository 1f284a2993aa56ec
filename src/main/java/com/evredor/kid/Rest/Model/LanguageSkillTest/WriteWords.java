package com.evredor.kid.Rest.Model.LanguageSkillTest;

/**
 * One question of a test level; the test scores it by its class name and reads no field of it.
 */
public class WriteWords {
}
