/*
 * Parses a server error reply given as JSON and keeps only the value of its "error" field as the
 * message.
 */
package com.evnolin.portkey;

import org.json.JSONException;
import org.json.JSONObject;

class AuthError {
    /* Error Keys in JSON Payload */
    private static final String ERROR_KEY = "error";

    private String message;

    // Parse and Extract the Relevant Error details from the JSON Payload
    public static AuthError fromJSON(String json) throws JSONException {
        // Throws JSONException when the text isn't a JSON object; a missing "error" field gives an
        // empty message rather than null.
        JSONObject jsonObject = new JSONObject(json);

        AuthError result = new AuthError();
        result.message = jsonObject.optString(ERROR_KEY);

        return result;
    }

    private AuthError() {}

    /**
     * @return Original message string from the server reply. This is the message from the error string
     * in the response
     */
    public String getMessage() {
        return message;
    }
}
