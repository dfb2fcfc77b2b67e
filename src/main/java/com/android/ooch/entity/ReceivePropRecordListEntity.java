package com.android.ooch.entity;

import java.util.List;

public class ReceivePropRecordListEntity extends BaseEntity {
	private List<ReceiverPropRecordEntity> records;

	public List<ReceiverPropRecordEntity> getRecords() {
		return records;
	}
}
