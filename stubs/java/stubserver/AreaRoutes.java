/*
 * Part of the server stand-in (see FakeServer): schedule, service areas, announcements and service standards.
 */
package stubserver;

class AreaRoutes {

    static void register(FakeServer s) {
    }
}
