/* Part of the stub server (stubs/server): a store manager's orders: assignment, turn orders, timeout orders, order query (issue 7). */
package stubserver;

final class AssignApi {

    static void register(StubServer server) {
    }
}
