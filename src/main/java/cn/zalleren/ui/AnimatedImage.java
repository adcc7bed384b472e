/*
 * Swaps an ImageWidget's texture through preloaded frames as update calls arrive with a
 * millisecond clock. Each due call moves on by one frame, and a non-looping run ends by disabling
 * itself.
 */
package cn.zalleren.ui;

import cn.zalleren.App;
import cn.zalleren.AppLogger;
import cn.zalleren.ui2.AnimationEndListener;

/**
 * An image whose texture steps through a list of frames as update is called, one step per
 * frameInterval milliseconds. It loops, or plays once and then tells its AnimationEndListener.
 */
public class AnimatedImage extends ImageWidget 
{
	BitmapHolder[] frames;
	int frameIndex = 0;
	/**
	 * Time of the last due update. It starts at 0, so no frame changes until millis reaches
	 * frameInterval.
	 */
	long lastTime = 0;
	public boolean loop = false;
		
	/**
	 * Once set, update stops changing frames until reset clears it.
	 */
	boolean finished = false;
	/**
	 * Default gap of 200 ms between frames. Only the constructor that takes millis changes it.
	 */
	int frameInterval = 200;
	AnimationEndListener listener;
	
	public AnimatedImage(int[] frames)
	{
		// frames must be non-null and non-empty, because the superclass reads frames[0] before the
		// null check in initFrames runs.
		super(frames[0]);
		initFrames(frames);
		loop = true;
	}
	/**
	 * The listener constructors leave loop false, so these animations play once and then notify
	 * the listener.
	 */
	public AnimatedImage(int[] frames, AnimationEndListener listener)
	{
		super(frames[0]);
		initFrames(frames);
		this.listener = listener;
	}
	public AnimatedImage(String[] frames)
	{
		super(frames[0]);
		initFrames(frames);
		loop = true;
	}
	public AnimatedImage(String[] frames, int millis)
	{
		super(frames[0]);
		initFrames(frames);
		loop = true;
		frameInterval = millis;
	}
	public AnimatedImage(String[] frames, AnimationEndListener listener)
	{
		super(frames[0]);
		initFrames(frames);
		this.listener = listener;
	}
	/**
	 * int frame ids are wrapped directly in BitmapHolder. The String overload loads each frame
	 * through App.textureFromAsset instead.
	 */
	private void initFrames(int[] frames)
	{
		if(frames != null)
		{
			this.frames = new BitmapHolder[frames.length];
			for(int i=0; i<frames.length; ++i)
			{
				this.frames[i] = new BitmapHolder(frames[i]);
			}
		}
	}
	
	private void initFrames(String[] frames)
	{
		if(frames != null)
		{
			this.frames = new BitmapHolder[frames.length];
			for(int i=0; i<frames.length; ++i)
			{
				this.frames[i] = App.textureFromAsset(frames[i]);
			}
		}
	}
	
	public void update(long millis)
	{
		// Frames advance at most once per frameInterval milliseconds. Calls that arrive inside the
		// interval change nothing, not even lastTime.
		if(millis - lastTime < frameInterval)
		{
			return;
		}
		if(frames != null && frames.length > 0 && !finished)
		{
			// frameIndex keeps growing and the modulo wraps it. With 3 frames a looping animation
			// shows 0,1,2,0,1,...
			this.texture = frames[frameIndex++ % frames.length];
		
			//不循环且已播放到最后一帧
			if(!loop && frameIndex == frames.length)
			{
				AppLogger.logDebug(null, "停止动画");
				setEnabled(false);
				finished = true;
				if(listener != null)
				{
					listener.onAnimationEnd(this, null);
				}
			}
		}
		
		// lastTime still moves forward after the animation has finished, so the interval check
		// keeps working once reset() is called.
		lastTime = millis;
	}
	
	public void reset()
	{
		// The animation restarts at frame 0 on the next due update. lastTime and the enabled state
		// are left as they are.
		finished = false;
		frameIndex = 0;
	}
	
}
