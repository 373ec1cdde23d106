/* Part of the stub server (stubs/server): the rider's background work: heartbeat, location, store scope, push token (issue 5). */
package stubserver;

final class ServiceApi {

    static void register(StubServer server) {
    }
}
