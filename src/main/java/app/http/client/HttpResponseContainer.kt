/*
 * Pairs a received response value with the type it is expected to become.
 */
package app.http.client

import app.typeinfo.TypeInfo

data class HttpResponseContainer(val expectedType: TypeInfo, val response: Any)
