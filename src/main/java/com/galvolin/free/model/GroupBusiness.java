/*
 * Converts between the Group model and stored GroupRecord rows, and offers listing, filtering,
 * inserting and deleting of groups. Lists come back sorted by name with case ignored. Inserts skip
 * names that already exist, and deletes find the stored row by id. Delete failures are swallowed.
 */
package com.galvolin.free.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GroupBusiness {
	
	private GroupRecordHelper recordHelper = new GroupRecordHelper();
	
	public void insertIfNotExist(Group newGroup, Context ctx)
	{
		GroupRecord record = convertGroupToRecord(newGroup, ctx);
		recordHelper.insertIfNotExist(record,ctx);
	}
	
	public List<Group> findGroups()
	{
		List<Group> groups = new ArrayList<Group>();
		List<GroupRecord> groupRecords = recordHelper.findGroups();
		
		for (GroupRecord record : groupRecords)
		{
			Group group = convertRecordToGroup(record);
			groups.add(group);
		}

		return groups;
	}
	
	public List<Group> findGroupsMatching(String filter, Context context)
	{
		List<Group> groups;
		
		// An empty filter returns all groups. Otherwise only groups whose name passes
		// StringHelper.wordMatches are kept, in the same sorted order.
		if (StringHelper.isNotEmpty(filter))
		{
		   groups = new ArrayList<Group>();
		   List<GroupRecord> groupRecords = recordHelper.findGroups();
		   
		   for (GroupRecord record : groupRecords)
		   {
			   if (matches(record, filter, context))
			   {
				   Group group = convertRecordToGroup(record);
				   groups.add(group);
			   }
		   }
		}else
		{
		   groups = findGroups();
		}

		return groups;
	}
	
	public void deleteAllGroups()
	{
		try
		{
		   recordHelper.deleteAll();
		}catch (Exception ex)
		{}
	}
	
	public void deleteGroup(Group groupToDelete, Context context)
	{
		try
		{
			GroupRecord groupRecord = convertGroupToRecord(groupToDelete, context);
			recordHelper.delete(groupRecord);

		}catch (Exception ex)
		{}
	}
	
	private GroupRecord convertGroupToRecord(Group group, Context ctx) 
	{
		GroupRecord record = new GroupRecord();
		record.name = group.getName();
		
		// The id is copied so that deleteGroup can look up the stored row by it.
		record.setId(group.getId());
		
		return record;
	}
	
	private Group convertRecordToGroup(GroupRecord record) {

		Group group = new Group();
		group.setId(record.getId());
		group.setName(record.name);
		return group;
	}

	private boolean matches(GroupRecord record, String match, Context context) {
		boolean matches = false;
		
		if (StringHelper.wordMatches(record.name, match))
		   matches = true;
		
		return matches;
	}
}
