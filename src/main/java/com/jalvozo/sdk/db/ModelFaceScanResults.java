/*
 * Holds one face-scan result set: numeric readings, a measurement id, raw measurement JSON and a
 * JSON map of extra values, all marked @Persistent. newInstance creates the model together with a
 * multiscan that points at it. setResults overwrites the measurement fields in one call.
 */
package com.jalvozo.sdk.db;

import com.jalvozo.sdk.util.AwsUtils;
import com.jalvozo.sdk.util.MiscUtils;
import com.jalvozo.sdk.util.TimeFormatUtils;

@Cached
public class ModelFaceScanResults extends Model
{

	@Persistent
	double bp_cvd = 0;

	@Persistent
	double bp_diastolic = 0;

	@Persistent
	double bp_heart_attack = 0;

	@Persistent
	double bp_stroke = 0;

	@Persistent
	double bp_systolic = 0;

	@Persistent
	double br_bpm = 0;

	@Persistent
	double group_id = 1234;

	@Persistent
	double hr_bpm = 0;

	@Persistent
	double hrv_sdnn = 0;

	@Persistent
	double ihb_count = 0;

	@Persistent
	String measurement_id = "";

	@Persistent
	JsonString measurement_rawData = new JsonString();

	@Persistent
	double mental_stress_index = 0;

	@Persistent
	JsonString MiscData = new JsonString();

	/**
	 * Create a new instance, and also a new multiscan
	 */
	public static ModelFaceScanResults newInstance()
	{
		// This method calls save only on the multiscan. The returned result model is linked to it
		// through setFace.
		ModelFaceScanResults obj = Orm.newModel(ModelFaceScanResults.class);
		ModelMultiScan ms = Orm.newModel(ModelMultiScan.class);

		ms.setFace(obj);

		ms.save();

		return obj;
	}

	public ModelFaceScanResults()
	{
		this.init();
	}

	private void init()
	{
		// The id is the Cognito username number passed through leftPad with width 10 and fill "0",
		// followed by the UTC timestamp string. It is set at construction, before any fields are
		// read or copied in.
		this.id = MiscUtils.leftPad(AwsUtils.getCognitoUsernameNumber(), 10, "0") + TimeFormatUtils.getUnixTimestampInUtcWithSeconds();
	}

	/**
	 * If MiscData is null, reads return null and setMiscElement drops the value without error.
	 */
	public String getMiscElement(String key)
	{
		if (this.MiscData != null)
		{
			return this.MiscData.getElement(key);
		}
		
		return null;
	}

	public void setMiscElement(String key, String value)
	{
		if (this.MiscData != null)
		{
			this.MiscData.setElement(key, value);
		}
	}
	
	public void setResults(
		double bp_cvd,
		double bp_diastolic,
		double bp_heart_attack,
		double bp_stroke,
		double bp_systolic,
		double br_bpm,
		double group_id,
		double hr_bpm,
		double hrv_sdnn,
		double ihb_count,
		String measurement_id,
		JsonString measurement_rawData,
		double mental_stress_index
	)
	{
		// MiscData and id are left as they were. measurement_rawData stores the caller's object
		// itself, so later changes to that object show through this model.
		this.bp_cvd = bp_cvd;
		this.bp_diastolic = bp_diastolic;
		this.bp_heart_attack = bp_heart_attack;
		this.bp_stroke = bp_stroke;
		this.bp_systolic = bp_systolic;
		this.br_bpm = br_bpm;
		this.group_id = group_id;
		this.hr_bpm = hr_bpm;
		this.hrv_sdnn = hrv_sdnn;
		this.ihb_count = ihb_count;
		this.measurement_id = measurement_id;
		this.measurement_rawData = measurement_rawData;
		this.mental_stress_index = mental_stress_index;
	};

}
