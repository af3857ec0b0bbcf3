/*
 * Persistent on-demand record holding a title, version, enabled flag and a payload whose format
 * field selects how getDecoded turns the payload into text.
 */
package com.jalvozo.sdk.db;

import android.util.Base64;

import com.jalvozo.sdk.util.BaseUtils;

public class ModelOnDemandData extends Model
{
    @Persistent
    public String version = "";

    @Persistent
    public String format = "";

    @Persistent
    public String title = "";

    @Persistent
    public String payload = "";

    @Persistent
    public boolean enabled = false;

    //Get the string representation of the payload.
    public String getDecoded()
    {
        String decodedString = payload;

        // Format "b91" decodes through BaseUtils and "b64" through Android Base64, with the bytes
        // turned into text in the platform default charset; any other format returns the payload
        // as stored.
        if (format.contentEquals("b91"))
        {
            decodedString = new String(BaseUtils.decode(payload, BaseUtils.Format.string));
        }
        else if (format.contentEquals("b64"))
        {
            decodedString = new String(Base64.decode(payload, Base64.DEFAULT));
        }

        return decodedString;
    }

    public String getTitle()
    {
        return title;
    }
    public String getVersion()
    {
        return version;
    }
    public boolean isEnabled() { return enabled; }
}
