/*
 * Holds the parsed test bank in one Test field, which stays null until it is set.
 */
package com.evredor.kid.Rest.Model.LanguageSkillTest;

/**
 * 外语能力测试的题库
 */
public class TestWrapper {

    private Test test;

    public Test getTest() {
        return test;
    }
}
