/*
 * Holds a model's serialized text as Base64 in Data; setData serializes the model and encodes its
 * bytes without line breaks.
 */
package com.jalvozo.sdk.db;

import android.util.Base64;

public class ModelAWSFirehosePayload extends Model
{
	/** base64 of the serialized model */
	@Persistent
	public String Data;
	public void setData(Model m) { this.Data= Base64.encodeToString(m.serialize().getBytes(), Base64.NO_WRAP);	}

	public ModelAWSFirehosePayload(String data) { this.Data= data; }
	public ModelAWSFirehosePayload() {}
	public ModelAWSFirehosePayload(Model model) {setData(model);}
}
