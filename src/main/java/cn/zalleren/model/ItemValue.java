/*
 * A mutable holder for a single int value, with no behavior.
 */
package cn.zalleren.model;

public class ItemValue
{
	public int value;
}
