/*
 * Part of the server stand-in (see FakeServer): registration, identity and profile pictures, cities of residence.
 */
package stubserver;

class RegisterRoutes {

    static void register(FakeServer s) {
    }
}
