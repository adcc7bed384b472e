/*
 * Orders TaskEntry objects by their ShopItem typeId, ascending, for use with raw-typed sorting
 * APIs.
 */
package cn.zalleren.model;

import java.util.Comparator;

class TaskTypeComparator implements Comparator
{
	public int compareByType(TaskEntry task1, TaskEntry task2)
	{
		return task1.config.typeId - task2.config.typeId;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		// Both arguments are cast, so a non-TaskEntry element throws ClassCastException.
		return compareByType((TaskEntry)object1, (TaskEntry)object2);
	}	
}
