package cn.zalleren.ui;

/**
 * 记录位置和权重
 */
public class Placement 
{
	/**
	 * owner is fixed at construction. set() changes only the position and the weight, and the int
	 * coordinates are stored as floats.
	 */
	final FrameAnimation owner;
	float weight;
	float x;
	float y;
	
	Placement(FrameAnimation owner, int x, int y, float weight)
	{
		this.owner = owner;
		this.weight = 0.0f;
		this.x = x;
		this.y = y;
		this.weight = weight;
	} 
	
	void set(int x, int y, float weight)
	{
		this.x = x;
		this.y = y;
		this.weight = weight;
	}
}
