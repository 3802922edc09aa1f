/*
 * Static helpers that read typed values from Parse objects and JSON maps with defaults, map Parse
 * error codes to app statuses, copy a Parse file into storage, and build ACLs. The map getters
 * parse each value's toString, so a number stored as text and a raw number read the same way, and
 * missing keys give the caller's default.
 */
package com.telrerix.internals.backend;

import com.amazonaws.util.IOUtils;
import com.telrerix.comments.DataStatus;
import com.telrerix.comments.OperationStatus;
import com.telrerix.logging.Log2;
import com.telrerix.storage.path.StorageFile;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ParseUtils {
	
	/**
	 * Copies in 8192-byte chunks until read returns -1; both streams are closed once the loop
	 * ends.
	 */
	public static void copyFile(ParseFile file, StorageFile stFile) throws ParseException, IOException {
		OutputStream os = stFile.openOutputStream(true);
		InputStream is = file.getDataStream();
		final byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		IOUtils.closeQuietly(is, null);
		IOUtils.closeQuietly(os, null);
	}
	
	/**
	 * ParseQuery.get looks the row up by its object id and throws a ParseException when there is
	 * no such row.
	 */
	public static ParseObject fetchObject(String objName, String cachedName) throws ParseException {
		return ParseQuery.getQuery(objName).get(cachedName);
	}
	
	/**
	 * Null reads as false; any value that is not a Boolean throws ClassCastException.
	 */
	static boolean toBoolean(Object value) {
		if(value == null) {
			return false;
		}
		return (Boolean) value;
	}

	public static Date getDateOrNull(ParseObject obj, String key) {
		if(obj.containsKey(key)) {
			return obj.getDate(key);
		}
		return null;
	}

	public static Double getDoubleOrDefault(ParseObject obj, String key, Double defaultValue) {
		if(obj.containsKey(key)) {
			return obj.getDouble(key);
		}
		return defaultValue;
	}

	/**
	 * Both 2 and "2.5" parse; a value like "abc" is logged and the default is returned.
	 */
	public static Double getDoubleFromMap(JSONObject map, String key, Double defaultValue) {
		if(map.containsKey(key)) {
			try {
				return Double.parseDouble(map.get(key).toString());
			} catch (Exception e) {
				Log2.error(e);
			}
		}
		return defaultValue;
	}
	
	/**
	 * Null gives -1.0 and an Integer is widened, so 3 becomes 3.0; any other type must be a Double
	 * or the cast throws.
	 */
	static double toDouble(Object value) {
		if(value == null) {
			return -1.0;
		}
		if ( value instanceof Integer) {
			return (int) value * 1.0f;
		}
		return (Double) value;
	}

	/**
	 * Object-not-found and invalid-email both count as auth errors; any code not listed falls
	 * through to StatusUnknownError.
	 */
	public static DataStatus toBackendStatus(int code) {
		switch (code) {
			case ParseException.CONNECTION_FAILED:
				return DataStatus.StatusBackendConnectionError;
			case ParseException.OBJECT_NOT_FOUND:
			case ParseException.INVALID_EMAIL_ADDRESS:
				return DataStatus.StatusBackendAuthError;
			case ParseException.EMAIL_NOT_FOUND:
				return DataStatus.StatusEmailNotFound;
			case ParseException.EMAIL_TAKEN:
				return DataStatus.StatusEmailAlreadyUsed;
			case ParseException.USERNAME_TAKEN:
				return DataStatus.StatusUserNameAlreadyUsed;
				default:
		}
		return DataStatus.StatusUnknownError;
	}
	
	public static OperationStatus toErrorResult(BackendResult backendResult, int operationId) {
		return new OperationStatus(toBackendStatus(backendResult.getCode()), operationId, backendResult.message);	
	}
	
	public static OperationStatus parseExceptionToResult(ParseException pe, int operationId) {
		return new OperationStatus(toBackendStatus(pe.getCode()), operationId, pe.getMessage());
	}

	/**
	 * Integer.parseInt rejects "3.0" and out-of-range values, so those also give the default.
	 */
	public static Integer getIntegerFromMap(JSONObject map, String key, Integer defaultValue) {
		try {
			if (map.containsKey(key)) {
				return Integer.parseInt(map.get(key).toString());
			}
		}
		catch (Exception e) {
			// unparsable values fall back to the default
		}
		return defaultValue;
	}

	/**
	 * Unchecked cast: the elements are not checked to be strings. An absent key gives null, not an
	 * empty list.
	 */
	public static List<String> getStringList(ParseObject obj, String key) {
		if (obj.containsKey(key)) {
			return ((List<String>) obj.get(key));
		}
		return null;
	}

	public static Long getLongFromMap(JSONObject map, String key, Long defaultValue) {
		if(map.containsKey(key)) {
			try {
				return Long.parseLong(map.get(key).toString());
			} catch (Exception e) {
				Log2.error(e);
			}
		}
		return defaultValue;
	}
	
	/**
	 * Null gives 0 and an Integer is widened; any other type must be a Long.
	 */
	static long toLong(Object value) {
		if(value == null) {
			return 0;
		}
		if (value instanceof Integer) {
			return (int) value;
		}
		return (Long) value;
	}

	public static String getStringOrDefault(ParseObject obj, String key, String defaultValue) {
		if(obj.containsKey(key)) {
			return obj.getString(key);
		}
		return defaultValue;
	}

	/**
	 * A present value is converted with toString, so 42 becomes "42".
	 */
	public static String getStringFromMap(JSONObject map, String key, String defaultValue) {
		if (map.containsKey(key)) {
			return map.get(key).toString();
		}
		return defaultValue;
	}

	/**
	 * Every element must be a String; one non-string element, or a value that is not a JSONArray,
	 * logs the error and returns null rather than a partial list.
	 */
	public static List<String> getStringListFromMap(JSONObject map, String key) {
		if (map.containsKey(key)) {
			try {
				ArrayList arr = (JSONArray) map.get(key);
				List<String> list = new ArrayList<>(arr.size());
				for(int i=0; i<arr.size(); i++) {
					list.add((String)arr.get(i));
				}
				return list;
			} catch (Exception e) {
				Log2.error(e);
			}
		}
		return null;
	}

	/**
	 * getFirst throws a ParseException when no row matches, instead of returning null.
	 */
	public static ParseObject findFirstWhereEqual(String objectType, String field, String value) throws ParseException {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(objectType);
		query.whereEqualTo(field, value);
		return query.getFirst();
	}

	/**
	 * Public read is the opposite of isPrivate and public write follows isEditable, while the
	 * "admin" role and the given user always get both. For example, isPrivate true and isEditable
	 * false leaves only the user and admins with any access.
	 */
	public static void applyAcl(ParseObject object, ParseUser user, boolean isPrivate, boolean isEditable) {
		ParseACL acl = new ParseACL();
		acl.setPublicReadAccess(!isPrivate);
		acl.setPublicWriteAccess(isEditable);

		acl.setRoleWriteAccess("admin", true);
		acl.setRoleReadAccess("admin", true);

		acl.setWriteAccess(user, true);
		acl.setReadAccess(user, true);

		object.setACL(acl);
	}
}
