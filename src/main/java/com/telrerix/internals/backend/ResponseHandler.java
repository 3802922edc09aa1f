/*
 * Turns cloud-function results and ParseExceptions into BackendResult values that carry a numeric
 * code and a message. Map results are read by parseErrorFields from the "code" and "msg" keys, and
 * results that are not maps leave a default result. handleParseException first checks for one
 * fixed message, then tries to read the message as JSON with code and msg, and finally falls back
 * to the exception's own code and text.
 */
package com.telrerix.internals.backend;

import com.telrerix.R;
import com.telrerix.di.AppComponentHolder;
import com.telrerix.logging.Log2;
import com.telrerix.util.StringUtils;
import com.parse.ParseException;

import java.util.HashMap;

public final class ResponseHandler {

  /**
   * The error fields are read only when the requested field is missing, so a successful name
   * lookup leaves the error fields untouched.
   */
  static NameResult parseStringField(String fnName, String fieldKey, Object objectResult) {
    NameResult result = new NameResult();
    if (objectResult instanceof HashMap) {
      HashMap hashMap = (HashMap) objectResult;
      result.name = (String) hashMap.get(fieldKey);
      if (result.name == null) {
        parseErrorFields(fnName, hashMap, result);
      }
    }
    return result;
  }

  static BackendResult parseErrorResult(String fnName, Object objectResult) {
    BackendResult result = new BackendResult();
    if (objectResult instanceof HashMap) {
      HashMap hashMap = (HashMap) objectResult;
      parseErrorFields(fnName, hashMap, result);
    }
    return result;
  }

  public static void parseErrorFields(String fnName, HashMap<String, String> hashMap,
                                      BackendResult result) {
    // code must be present as a numeric string; otherwise parseInt throws NumberFormatException.
    result.code = Integer.parseInt(hashMap.get("code"));
    // "msg" is the key for result from the cloud code
    result.message = hashMap.get("msg");
    if (!StringUtils.isNullOrEmpty(result.message)) {
      Log2.debug(T, fnName + " - code: " + result.code + ", msg: " + result.message);
    }
  }

  // A "141" message or a zero error code is reported as the generic 999 error.
  static BackendResult handleParseException(String functionName, ParseException e) {
    final Integer GENERIC_ERROR_CODE = 999;
    if ("141".equals(e.getMessage())) {
      Log2.error(T, functionName + " - 141 error");
      BackendResult result = new BackendResult(
          GENERIC_ERROR_CODE, AppComponentHolder.getComponent().getContext().getString(R.string.unknown_error));
      return result;
    }
    com.google.gson.Gson gson = new com.google.gson.Gson();
    BackendResult result = new BackendResult();
    // Trying to parse the message as the backend result -- value coming through with the code
    try {
      // For example, the message {"code":42,"msg":"x"} gives code 42 and message "x". Plain text
      // makes fromJson throw, and a null message makes fromJson return null so the field read
      // throws; both cases take the fallback.
      JsonError jsonResult = gson.fromJson(e.getMessage(), JsonError.class);
      result.code = jsonResult.code;
      result.message = jsonResult.msg;
    } catch (Exception e2) {
      result.code = e.getCode();
      result.message = e.getMessage();
      // getCode could return 0 -- treat it as the generic error
      if (result.code == 0) {
        result.code = GENERIC_ERROR_CODE;
      }
    }
    Log2.debug(T, functionName + " - code: " + e.getMessage());
    return result;
  }

  static class JsonError {
    public Integer code;
    public String msg;
  }

  /**
   * Tag used for this class's log lines.
   */
  private static final String T = "ResponseHandler";
}
