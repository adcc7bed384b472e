package cn.zalleren.ui;

/**
 * 记录旋转中心和角度（度）
 */
public class Placement 
{
	/**
	 * owner is fixed at construction. set() changes only the position and the angle, and the int
	 * coordinates are stored as floats.
	 */
	final FrameAnimation owner;
	float angle;
	float x;
	float y;
	
	Placement(FrameAnimation owner, int x, int y, float angle)
	{
		this.owner = owner;
		this.angle = 0.0f;
		this.x = x;
		this.y = y;
		this.angle = angle;
	} 
	
	void set(int x, int y, float angle)
	{
		this.x = x;
		this.y = y;
		this.angle = angle;
	}
}
