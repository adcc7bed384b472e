package cn.zalleren.model;

import java.util.Comparator;

class RoomRankComparator implements Comparator
{
	public int compareByRank(TaskEntry table1, TaskEntry table2)
	{
		return table1.config.typeId - table2.config.typeId;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		return compareByRank((TaskEntry)object1, (TaskEntry)object2);
	}	
}
