/*
 * Part of the server stand-in (see FakeServer): orders, guides assigned to them, temporary guides, search and history.
 */
package stubserver;

class OrderRoutes {

    static void register(FakeServer s) {
    }
}
