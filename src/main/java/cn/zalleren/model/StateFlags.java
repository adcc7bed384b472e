/*
 * A plain holder of a count, a limit and an enabled flag.
 */
package cn.zalleren.model;

public class StateFlags
{
	public int count;
	public int limit;
	public boolean enabled;
}
