/* Part of the stub server (stubs/server): riders and their documents, vehicles (issue 8). */
package stubserver;

final class RiderApi {

    static void register(StubServer server) {
    }
}
