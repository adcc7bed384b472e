/*
 * Holds one parsed reward entry of a MatchItem: type, count and label.
 */
package cn.zalleren.ui2;

class Reward {
	final MatchItem owner;
	int type;
	int count;
	String label;

	Reward(MatchItem owner) {
		this.owner = owner;
	}
}
