/*
 * Part of the server stand-in (see FakeServer): fleets, members, personal info, certification and statistics.
 */
package stubserver;

class FleetRoutes {

    static void register(FakeServer s) {
    }
}
