package com.android.ooch.entity;

import java.util.List;

public class GossipList extends BaseEntity {
	private List<Gossip> bagua_list;

	public List<Gossip> getBagua_list() {
		return bagua_list;
	}
}
