/* Part of the stub server (stubs/server): a rider's orders (issue 6). */
package stubserver;

final class OrderApi {

    static void register(StubServer server) {
    }
}
