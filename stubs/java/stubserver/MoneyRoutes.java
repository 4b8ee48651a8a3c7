/*
 * Part of the server stand-in (see FakeServer): income, withdrawals, settlement accounts and invoice accounts.
 */
package stubserver;

class MoneyRoutes {

    static void register(FakeServer s) {
    }
}
