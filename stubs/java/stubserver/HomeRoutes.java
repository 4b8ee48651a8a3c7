/*
 * Part of the server stand-in (see FakeServer): the home screen's tabs, messages, devices, calendar sync and invitations.
 */
package stubserver;

class HomeRoutes {

    static void register(FakeServer s) {
    }
}
