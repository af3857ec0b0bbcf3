/*
 * Persistent model pairing a delivery stream name with one payload model; the no-argument
 * constructor leaves both null.
 */
package com.jalvozo.sdk.db;

public class ModelAWSFirehose extends Model
{
	/** The delivery stream name*/
	@Persistent
	public String DeliveryStreamName;

	/** The Payload */
	@Persistent
	public ModelAWSFirehosePayload Record;

	public ModelAWSFirehose(String deliveryStreamName, ModelAWSFirehosePayload payload) { this.DeliveryStreamName = deliveryStreamName; this.Record = payload;}
	public ModelAWSFirehose() {}

}
