/*
 * Types that write themselves to a PacketBuffer and read back in the same field order.
 */
package cn.zalleren.model;

public interface Packable 
{
	void write(PacketBuffer out);
	void read(PacketBuffer in);
}
