// Part of the backend stand-in (see Backend): the gossip feed, posts, replies, likes, collections, reports and shares.
package server;

class GossipRoutes {

	GossipRoutes(final Backend b) {
	}
}
