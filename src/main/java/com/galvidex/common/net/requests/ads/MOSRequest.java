/*
 * Requests the marketing opening sequence for this app start and turns the first returned alert
 * into a MOS object on msg.obj. Each call to getInput reads the app version, OS version, device id
 * and device name at that moment. These are sent together with the start type and the optional MOS
 * id.
 */
package com.galvidex.common.net.requests.ads;

import android.os.Message;

import com.galvidex.common.ads.MOS;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.messaging.HandleException;
import com.galvidex.common.net.requests.APIRequest;
import com.galvidex.common.store.Settings;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller endpoint for MOS.
 */
public class MOSRequest extends APIRequest {

	private String startType;
	private int mosId;

	protected MOSRequest() {
		super(1011, "/marketingOpeningSequence");
	}

	public MOSRequest(String startType) {
		this();
		this.startType = startType;
		this.mosId = -1;
	}

	/**
	 * Used when a specific MOS id is known; the start type is fixed to from_apns_alert.
	 */
	public MOSRequest(int mosId) {
		this();
		this.startType = "from_apns_alert";
		this.mosId = mosId;
	}

	@Override
	protected String getProtocol() {
		return "http";
	}

	@Override
	protected int getAuthorizationLevel() {
		return 6;
	}

	@Override
	protected String getXRestMethod() {
		return "GET";
	}

	@Override
	protected JSONObject getInput() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("startType", startType);
		// -1 means no MOS id was given
		if (mosId != -1) {
			object.put("mosId", mosId);
		}
		object.put("version", PingerApplication.getInstance().getVersionName());
		object.put("versionOS", Settings.getInstance().getOSVersion());
		object.put("udid", Settings.getInstance().getDeviceId());
		object.put("device", Settings.getInstance().getDeviceName());

		return object;
	}

	@Override
	protected void handleResult(JSONObject jsonResult, Message msg) throws JSONException, HandleException {
		JSONArray array = jsonResult.getJSONArray("alerts");
		// Only the first alert is read, and an empty array leaves msg.obj unset. A MOS parse
		// failure is rethrown wrapped in HandleException, the exception type handleResult
		// declares.
		if (array.length() > 0) {
			JSONObject mosJSON = array.getJSONObject(0);
			try {
				msg.obj = MOS.read(mosJSON);
			} catch (ParseException e) {
				throw new HandleException(e);
			}
		}
	}

}
