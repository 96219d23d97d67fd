/*
 * Creates a typed transport for an app id from the body class, its encoding and an encoder to
 * bytes.
 */
package transport.event;

public interface TransportFactory {

    <T> Transport<T> create(String appId, Class<T> bodyClass, Encoding bodyEncoding, Encoder<T, byte[]> bodyEncoder);

}
