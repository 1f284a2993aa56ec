package com.evredor.kid.Rest;

/**
 * The region values the server stored on update; callers read the new country flag.
 */
public class UpdateRegionInfo {

    /**
     * Only the flag is mapped from the reply.
     */
    private String flag;

    public String getFlag() {
        return flag;
    }
}
