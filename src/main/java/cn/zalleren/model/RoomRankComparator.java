package cn.zalleren.model;

import java.util.Comparator;

class RoomRankComparator implements Comparator
{
	public int compareByRank(TableEntry table1, TableEntry table2)
	{
		return table1.config.typeId - table2.config.typeId;
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		return compareByRank((TableEntry)object1, (TableEntry)object2);
	}	
}
