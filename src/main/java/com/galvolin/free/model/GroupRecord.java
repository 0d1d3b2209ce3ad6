/*
 * Stored group row; SugarRecord persists the name field, and queries use it as the name column.
 */
package com.galvolin.free.model;

import com.orm.SugarRecord;

public class GroupRecord extends SugarRecord {
	String name;
}
