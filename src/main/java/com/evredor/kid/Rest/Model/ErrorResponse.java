package com.evredor.kid.Rest.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Error body of a failed call: the server's error codes, first one first.
 */
public class ErrorResponse {

    /**
     * May be empty, so code.get(0) needs a size check first.
     */
    private List<String> code = new ArrayList<>();

    public List<String> getCode() {
        return code;
    }
}
