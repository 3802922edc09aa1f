/*
 * Asks the backend cloud function "mailchimpGetUserInfo" whether an email is subscribed, and wraps
 * either a boolean or an error status for the caller.
 */
package com.telrerix.internals.backend;

import com.telrerix.comments.TypedOperationStatus;
import com.telrerix.logging.Log2;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.HashMap;
import java.util.Map;

public class MailchimpSubscriptionCheck {
	
	/**
	 * Blocks on the cloud call. The result is true only when it comes back as a HashMap whose
	 * "status" equals "subscribed"; any other result shape gives false.
	 */
	public static TypedOperationStatus<Boolean> isEmailSubscribed(String email) {
		Map<String, String> params = new HashMap<>();
		params.put("email", email);
		try {
			Object result = ParseCloud.callFunction("mailchimpGetUserInfo", params);
			if(result instanceof HashMap) {
				HashMap<?, ?> map = (HashMap<?, ?>) result;
				String status = (String) map.get("status");
				return new TypedOperationStatus<>("subscribed".equals(status));
			}
			return new TypedOperationStatus<>(false);
		} catch (ParseException e) {
			Log2.debugTrace(e);
			// "Not Found" counts as not subscribed
			if("Not Found".equals(e.getMessage())) {
				return new TypedOperationStatus<>(false);
			}
			// Other Parse errors go through ResponseHandler and are turned into an error status
			// tagged with operation id 1008.
			return new TypedOperationStatus<>(ParseUtils.toErrorResult(
					ResponseHandler.handleParseException("mailchimpGetUserInfo", e), 1008)
					);
		}	
	} 
}
