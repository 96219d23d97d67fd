/*
 * Sends typed events, either with a completion callback through send or without one through post.
 */
package transport.event;

public interface Transport<T> {

    void send(Event<T> event, TransportCallback callback);

    void post(Event<T> event);

}
