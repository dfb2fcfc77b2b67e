/*
 * Extends BaseEntity with one PopStar field, which its getter and setter store and return
 * unchanged.
 */
package com.android.ooch.entity;

public class StarDreamDetailEntity extends BaseEntity{

	private PopStar popstar;

	/**
	 * @return Popstar
	 */
	public PopStar getPopstar() {
		return popstar;
	}

	/**
	 * 
	 * @param popstar
	 */
	public void setPopstar(PopStar popstar) {
		this.popstar = popstar;
	}
	
}
