package com.android.ooch.entity;

import java.util.List;

public class UserPropListEntity extends BaseEntity {
	private List<UserProp> virtual_goods_list;

	public List<UserProp> getVirtual_goods_list() {
		return virtual_goods_list;
	}
}
