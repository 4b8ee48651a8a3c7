/*
 * Part of the server stand-in (see FakeServer): cars, brands and models, insurances and car stock.
 */
package stubserver;

class CarRoutes {

    static void register(FakeServer s) {
    }
}
