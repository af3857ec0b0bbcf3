/*
 * Sends one POST through the SDK singleton, quoting param and bracketing it so it goes out as a
 * one-element JSON array string, and returns the SDK's string result.
 */
package com.mitano.connect.modules.jalvoZo;

import com.jalvozo.sdk.JalvoZo;
import com.jalvozo.sdk.manager.FLAG;

class JalvoZoApiPostManager {

    public String postApi(String endpoint, String param) {
        return JalvoZo.getInstance().apiPost(
                "",
                endpoint,
                new Integer(0),
                FLAG.getFlags(FLAG.FLAG_NOBASE, FLAG.FLAG_DATA, FLAG.FLAG_TOKEN, FLAG.FLAG_RESPONSE),
                "[\"" + param + "\"]"
        );
    }
}
