/*
 * Runs the SugarRecord queries for group rows: sorted listing, insert only for a new name, delete
 * by id, and delete all.
 */
package com.galvolin.free.model;

import android.content.Context;

import java.util.List;

public class GroupRecordHelper {
	
	public void insertIfNotExist(GroupRecord record, Context context) {
		
		// The query compares names with plain equality, so a name that differs only in case is
		// still inserted.
		List<GroupRecord> recordsFound = findGroupsByName(record.name, context);
		if (recordsFound == null || recordsFound.isEmpty())
		   record.save();
	}
	
	public List<GroupRecord> findGroups()
	{
		List<GroupRecord> records = GroupRecord.find(GroupRecord.class, null, null, null, "name COLLATE NOCASE ASC", null);
		return records;
	}

	public void deleteAll() {
		
		GroupRecord.deleteAll(GroupRecord.class);
	}

	public void delete(GroupRecord recordToDelete) {
		
		// The row is reloaded by id before deleting, so a record with no matching row is ignored.
		GroupRecord groupFound = GroupRecord.findById(GroupRecord.class, recordToDelete.getId());
		if (groupFound != null)
		  groupFound.delete();
	}

	private List<GroupRecord> findGroupsByName(String name, Context ctx) {
		
		List<GroupRecord> recordsFound = GroupRecord.find(GroupRecord.class, "name = ? ", name);
		return recordsFound;
	}
}
