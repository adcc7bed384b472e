// Stand-in for the Domob offer wall's point answer (cn.dm.android.model.Point): points earned, points consumed, outcome.
package cn.dm.android.model;

public class Point {
	public enum Status {
		check_success, consume_success, lack_point
	}

	public final int point;
	public final int consumed;
	public final Status status;

	public Point(int point, int consumed, Status status) {
		this.point = point;
		this.consumed = consumed;
		this.status = status;
	}
}
