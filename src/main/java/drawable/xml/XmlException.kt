/*
 * Open exception for XML rendering failures, with an optional cause.
 */
package drawable.xml

open class XmlException(
    message: String,
    throwable: Throwable? = null
) : Exception(message, throwable)
