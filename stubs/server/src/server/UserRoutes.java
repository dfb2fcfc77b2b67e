// Part of the backend stand-in (see Backend): profiles, settings, follows, the blacklist, other users' pages and growth points.
package server;

class UserRoutes {

	UserRoutes(final Backend b) {
	}
}
