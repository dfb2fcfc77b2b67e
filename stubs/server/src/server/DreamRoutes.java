// Part of the backend stand-in (see Backend): star dreams: popstars, videos, wishes, funding, adoption and sign-up.
package server;

class DreamRoutes {

	DreamRoutes(final Backend b) {
	}
}
