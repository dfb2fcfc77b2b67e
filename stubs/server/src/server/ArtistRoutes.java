// Part of the backend stand-in (see Backend): artists, their schedules and pictures, check-in and artist search.
package server;

class ArtistRoutes {

	ArtistRoutes(final Backend b) {
	}
}
