/* Part of the stub server (stubs/server): notifications and notices (issue 11). */
package stubserver;

final class MessageApi {

    static void register(StubServer server) {
    }
}
