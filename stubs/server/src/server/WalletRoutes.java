// Part of the backend stand-in (see Backend): coins, virtual goods (gifts), recharge orders and transactions.
package server;

class WalletRoutes {

	WalletRoutes(final Backend b) {
	}
}
