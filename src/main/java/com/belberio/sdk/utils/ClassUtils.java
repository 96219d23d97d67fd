package com.belberio.sdk.utils;

/**
 * Contains some methods to manipulate the classes (implementation, reflection, methods, ...).
 */
public class ClassUtils
{
	/** Used to display debug logs. */
	private final static String TAG = "ClassUtils";

	/**
	 * Determines whether an object contains a public method (checked by reflection).
	 * @param objectClass
	 * @param methodName
	 * @param parameters
	 * @return true if the method exists, false otherwise
	 */
	public static <E> boolean methodExist(Class<E> objectClass, String methodName, Class<?> ...parameters)
	{
		boolean result = false;
		try {
			// getMethod finds public methods only, inherited ones included, and parameter types
			// must match exactly.
			objectClass.getMethod(methodName, parameters);
			result = true;
		}
		catch (NoSuchMethodException e) {
			// A missing method is logged as an error and reported as false.
			LogUtils.logError(TAG, e.getLocalizedMessage());
		}
		return result;

	}


}
