/* Part of the stub server (stubs/server): monitoring and store management (issue 10). */
package stubserver;

final class StoreApi {

    static void register(StubServer server) {
    }
}
