/* Part of the stub server (stubs/server): roster, settlement, star rating, reports, materials (issue 9). */
package stubserver;

final class RosterApi {

    static void register(StubServer server) {
    }
}
