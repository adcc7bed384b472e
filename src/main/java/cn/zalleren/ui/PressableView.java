package cn.zalleren.ui;

/**
 * 将控件定义为可以接受触摸事件
 *
 */
public class PressableView extends Widget implements GestureListener
{
	/**
	 * 控件被按下时为true
	 */
	protected boolean pressed = false;
	
	public PressableView()
	{
		// Every instance listens to its own touches as soon as it is constructed.
		handler.addListener(this);
	}

	@Override
	public boolean onTouchDown(Widget target, int x, int y) 
	{
		pressed = true;
		return true;
	}

	@Override
	public boolean onTouchMove(Widget target, int x, int y) 
	{
		return true;
	}

	@Override
	public boolean onTouchUp(Widget target, int x, int y) 
	{
		// Reached on release (Widget.dispatchTouchUp), which clears pressed. onTouchMove, reached on
		// each move, leaves pressed unchanged.
		pressed = false;
		return true;
	}
	

}
