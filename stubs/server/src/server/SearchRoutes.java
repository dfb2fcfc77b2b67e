// Part of the backend stand-in (see Backend): search across posts, artists, users and lotteries, and the chat token.
package server;

class SearchRoutes {

	SearchRoutes(final Backend b) {
	}
}
