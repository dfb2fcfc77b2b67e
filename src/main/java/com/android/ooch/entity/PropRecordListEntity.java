package com.android.ooch.entity;

import java.util.List;

public class PropRecordListEntity extends BaseEntity {
	private List<PropRecordEntity> records;

	public List<PropRecordEntity> getRecords() {
		return records;
	}
}
