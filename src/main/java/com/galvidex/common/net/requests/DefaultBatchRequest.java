package com.galvidex.common.net.requests;

import android.os.Message;

import com.galvidex.common.messaging.HandleException;
import com.galvidex.pingerrestrequest.request.exception.InvalidResponseException;
import com.galvidex.common.messaging.MessageHelper;
import com.galvidex.common.messaging.RequestService;

import timber.log.Timber;
import app.statuscheck.StatusCodeChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use this class for a simple batch call without the need to override {@link #handleResponse}
 */
public class DefaultBatchRequest extends BatchRequest2 {

	public DefaultBatchRequest(List<BaseUrlRequest> requests, int requestType) {
		super(requests, requestType);
	}

	public DefaultBatchRequest(List<BaseUrlRequest> requests) {
		this(requests, 1003);
	}

	public DefaultBatchRequest(BaseUrlRequest... requests) {
		this(Arrays.asList(requests));
	}

	public DefaultBatchRequest(int requestType) {
		this(new ArrayList<BaseUrlRequest>(), requestType);
	}

	public DefaultBatchRequest() {
		this(1003);
	}

	@Override
	public boolean isAlreadyQueued() {
		// True if any member is still in the request service's queue.
		for (BaseUrlRequest request : requests) {
			if (RequestService.getInstance().getQueuedRequests().contains(request)) {
				return true;
			}
		}

		return false;
	}


	@Override
	protected void handleErrorResponse(JSONObject failure, Message msg) throws JSONException, HandleException {
		// A batch-level error response gives every member a HandleException (arg1 -5) and delivers
		// it before the batch handles its own message.
		for (BaseUrlRequest request : requests) {
			Message message = Message.obtain();
			message.what = request.getRequestType();
			request.handleError(new HandleException("Batch Issue !"), message);
			request.deliver(message);
		}

		super.handleErrorResponse(failure, msg);
	}

	@Override
	protected void handleResponse(JSONObject result, Message msg) throws JSONException, HandleException {
		if (result.has("result")) {
			JSONArray array = result.getJSONArray("result");

			List<Message> msgs = new ArrayList<Message>(array.length());
			// The batch's own message carries the list of per-member messages.
			msg.obj=msgs;

			// Go through each batch result and deliver it
			for (int index = 0; index < array.length(); index++) {
				// Result entry i belongs to member i, in the order getJsonBody wrote them.
				BaseUrlRequest request = this.requests.get(index);
				JSONObject requestResult = array.getJSONObject(index);

				Message message = Message.obtain();
				message.what = request.getRequestType();
				msgs.add(message);

				/***
				 * Explanation for {{@link InvalidResponseException}} try / catch
				 *
				 * Each batch request needs to be able to handle a bad response code for a single
				 * request. It should only handle the response in an error state
				 */
				int httpResponseCode = requestResult.getInt("httpResponseCode");
				// Only InvalidResponseException is caught per member; it becomes that member's
				// error and the loop continues. A missing httpResponseCode or body throws
				// JSONException out of the loop and stops it.
				try {
					StatusCodeChecker.INSTANCE.checkStatusCode(httpResponseCode);

					// Parse the request body into a JSONObject and hand it to the request
					String body = requestResult.getString("body");
					JSONObject resultJson = new JSONObject(body);

					if (request.shouldLogResponse())
						Timber.d(MessageHelper.getWhatDescription(request.getRequestType()) + " Response: " + resultJson);
					request.handleResponse(resultJson, message);
				} catch (InvalidResponseException e) {
					request.handleError(e, message);
				}

				// Every member gets its message delivered, whether success or error.
				request.deliver(message);
			}
		} else {
			this.handleErrorResponse(result, msg);
		}
	}

	@Override
	protected void postProcessResponse(JSONObject result, Message msg) throws JSONException, HandleException {
		// Do nothing
	}

	@Override
	protected void handleError(Throwable th, Message released) {
		// A failure of the whole batch runs each member's own handleError with the same throwable,
		// including its auth handling. Each member is delivered before the batch's own message is
		// filled.
		for (BaseUrlRequest request : requests) {
			Message message = Message.obtain();
			message.what = request.getRequestType();
			request.handleError(th, message);
			request.deliver(message);
		}

		super.handleError(th, released);
	}
}
