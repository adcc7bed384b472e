/*
 * A plain holder exposing a public items list.
 */
package cn.zalleren.mahjong;

import java.util.List;

public class HandData
{
	public HandData(byte[] hand){
	}
	public List items;
}
