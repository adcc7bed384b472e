/*
 * Pairs an AddressInfo with a count in package-private fields, with no behavior.
 */
package cn.zalleren.model;

public class Slot
{
	AddressInfo item;
	int count;
}
