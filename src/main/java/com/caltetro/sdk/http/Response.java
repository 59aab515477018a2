/*
 * Serves as a plain result holder filled by HttpClient; responseCode stays -1 and the other fields
 * null until they are set.
 */
package com.caltetro.sdk.http;

import java.util.List;
import java.util.Map;

public class Response {
    public final static int SUCCESS = 200;
    public int responseCode = -1;
    public Map<String, List<String>> responseHeader = null;
    public String responseContent = null;
}
