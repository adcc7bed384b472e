/*
 * Counts of items per type id, held as Integer to Integer in a hashtable that addCount and read
 * fill only with positive counts, and serialized as a fixed-width entry list.
 */
package cn.zalleren.model;

import java.util.Hashtable;
import java.util.Iterator;

public class ItemBag implements Packable
{
	public Hashtable counts = new Hashtable();
	
	public int getCount(int typeId)
	{
		Integer count = (Integer)counts.get(new Integer(typeId));
		return count == null ? 0 : count.intValue();
	}
		
	/**
	 * Returns the change actually applied: with 3 held, adding 2 stores 5 and returns 2, while
	 * adding -5 drops the entry and returns -3; a non-positive count for an absent type stores
	 * nothing and returns 0.
	 */
	public int addCount(int itemType, int count)
	{
		Integer itemId = new Integer(itemType);
		Integer sum;
		
		if(counts.containsKey(itemId))
		{
			sum = (Integer)counts.get(itemId) + count;
			
			if(sum > 0)
				counts.put(itemId, new Integer(sum));
			else
			{
				Integer removed = (Integer)counts.remove(itemId);
				return -removed.intValue();
			}
		}
		else if(count > 0)
			counts.put(itemId, new Integer(count));
		else
			return 0;
			
		return count;
	}
	
	@Override
	public void write(PacketBuffer out)
	{
		out.writeShort((short)8); // bytes per entry
		out.writeShort((short)counts.size());
		Iterator temp;
		
		// Each entry written is two ints, id then amount, matching the width in the header.
		for(temp = counts.keySet().iterator(); temp.hasNext(); )
		{
			Integer id = (Integer)temp.next();
			Integer amount = (Integer)counts.get(id);
			
			if(amount > 0)
			{
				out.writeInt(id);
				out.writeInt(amount);
			}
		}
	}
	
	@Override
	public void read(PacketBuffer in)
	{
		Hashtable newTable = new Hashtable();
		in.readShort(); // bytes per entry
		int len = in.readShort();
		
		for(int i = 0; i < len; i ++)
		{
			Integer key = new Integer(in.readInt());
			Integer val = new Integer(in.readInt());
		
			if(val > 0)
			{
				// A repeated key keeps the last positive value, and zero or negative entries are
				// dropped; the table replaces counts only after the whole list is read.
				if(newTable.containsKey(key))
					newTable.put(key, val);
				else
					newTable.put(key, val);
			}
		}
		
		counts = newTable;
	}
}
