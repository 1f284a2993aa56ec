package com.evredor.kid.bean;

/**
 * Reply of a finished part: the part's result and ranking.
 */
public class LearnOver {

    /**
     * Null when the reply carries no result, so callers must check it.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }
}
