package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

/**
 * A list that allows scrolling of items added to an internal scroll pane.
 *
 */
public class ScrollableList extends Widget implements GestureListener {
	/**
	 * contentSize is the total extent of the items along the scroll axis, step gaps included.
	 * contentSizeSecondary tracks the second column filled by addInColumn.
	 */
	protected int contentSize = 0, contentSizeSecondary = 0;
	public final static int DIRECTION_VERTICAL = 1, DIRECTION_HORIZONTAL = 2;
	protected int direction = DIRECTION_VERTICAL;
	/**
	 * scrollOffset is how far the items have moved from their layout positions. A positive value
	 * means the content is pulled past its start.
	 */
	protected int touchStart = 0, scrollOffset = 0;
	private boolean pressed = false, flagUnused = false;
	/**
	 * viewLength is the visible length used to clamp the far end, and is set in onTouchMove.
	 */
	private int scrollVelocity, viewLength;
	// items in columns must share the same width
	private int columns = 1;
	// here define the gap between columns
	private int spacing = 15;
	/**
	 * edgeStep is the overscroll allowed past either end, 1/80 of a screen dimension. For example,
	 * a 1920-pixel-high screen gives 24.
	 */
	private int edgeStep;
	
	public FadeView scrollBar = null;

	/**
	 * Create a new self-scrolling List.
	 * @param w list width
	 * @param h list height
	 */
	public ScrollableList(int w, int h) {
		super();
		bounds.size.posX = w; bounds.size.posY = h;
		handler.addListener(this);
		// direction still holds its default here, so edgeStep always comes from the screen height.
		// A later setDirection does not recompute it.
		if (direction == DIRECTION_VERTICAL) {
		    edgeStep = screenHeight() / 80;
		} else if (direction == DIRECTION_HORIZONTAL) {
		    edgeStep = screenWidth() / 80;
		}
	} // constructor

	public ScrollableList(int w, int h, int col) {
        super();
        bounds.size.posX = w; bounds.size.posY = h;
        handler.addListener(this);
        if (direction == DIRECTION_VERTICAL) {
            edgeStep = screenHeight() / 80;
        } else if (direction == DIRECTION_HORIZONTAL) {
            edgeStep = screenWidth() / 80;
        }
        // col must be at least 1, since addItem takes children.size() % columns.
        columns = col;
    } // constructor
	   
	/**
	 * Sums per-character widths using a fresh Paint at the given size, so this widget's paint
	 * settings play no part. An empty string measures 0.
	 */
	private float measureText(String str, float size)
    {
        float[] width = new float[str.length()];
        float length = 0;
        Paint paint = new Paint();
        paint.setTextSize(size);
        paint.getTextWidths(str, width);
        for (float l:width)
        {
            length += l;
        }
        return length;
    }
	/**
	 * Clear the list's contents.
	 */
	public void reset() {
		// Only the running sizes are zeroed. Existing children keep their positions, and
		// scrollOffset is unchanged.
		contentSize = 0; contentSizeSecondary = 0;
	} // reset

	/**
	 * Affects only items added and touches handled after the call. edgeStep keeps its value.
	 */
	public void setDirection(int direction){
		this.direction = direction;
	}
/**
 * Splits the text at line breaks and adds a TextLabel for each line to this ScrollableList.
 * @param height spacing added before each line
 * @param text the text to add
 * @param width int TextLabel Width
 * @param fontSize for size of font
 */
	public void addTextLines(int height, String text, int width, int fontSize){
		int cursor = 0, lastNEnd = 0, lineCount = 0;
		char c;
		
		// Each '\n' closes a line, and consecutive newlines give empty labels. For example,
		// "ab\ncd" yields "ab" and "cd".
		while (cursor < text.length()){
			c = text.charAt(cursor);
			if (c == '\n'){
				TextLabel t = new TextLabel(text.substring(lastNEnd, cursor), width, fontSize);
				t.setX(0); t.setY(0);
				this.addItem(t, height);
				lastNEnd = cursor + 1;
				++lineCount;
			}
			++cursor;
		}
		// Trailing text with no newline becomes the last label. Text ending in '\n' adds nothing
		// more.
		if (cursor > lastNEnd){
			TextLabel t = new TextLabel(text.substring(lastNEnd, cursor), width, fontSize);
			t.setX(0); t.setY(0);
			this.addItem(t, height);
		}
	}

	/**
	 * Wraps when the pending text is wider than parent_width. A newline also ends a line.
	 */
	public void addWrappedText(int height, String text, int width, int fontSize, int parent_width) {
		int cursor = 0, lastNEnd = 0;
		char c;

		while( cursor < text.length() ) {
			// The pending text excludes the char at cursor. When it is too wide, its last
			// character starts the next line and cursor stays put for the next check. A single
			// character wider than parent_width stays on a line of its own.
			if( cursor - lastNEnd > 1 && measureText(text.substring(lastNEnd, cursor), fontSize) > parent_width ) {
				TextLabel t = new TextLabel(text.substring(lastNEnd, cursor-1), width, fontSize);
				t.setX(0); t.setY(0);
				this.addItem(t, height);
				lastNEnd = cursor - 1;
				cursor--;
			}
			else {
				c = text.charAt(cursor);
				if (c == '\n') {
					TextLabel t = new TextLabel(text.substring(lastNEnd, cursor), width, fontSize);
					t.setX(0); t.setY(0);
					this.addItem(t, height);
					lastNEnd = cursor + 1;
				}
			}
			++cursor;
		}

		if (cursor > lastNEnd){
			TextLabel t = new TextLabel(text.substring(lastNEnd, cursor), width, fontSize);
			t.setX(0); t.setY(0);
			this.addItem(t, height);
		}
	}
	
	@Override
	protected void drawContent(Canvas screen, int xOffset, int yOffset) {
		// While pressed is set, nothing is drawn until onTouchUp clears it.
		if (pressed)
			return;
		
		super.drawContent(screen, xOffset, yOffset);
	    if ((direction == DIRECTION_VERTICAL && contentSize <= bounds.getHeight()) || 
		    (direction == DIRECTION_HORIZONTAL && contentSize <= bounds.getWidth()) ) {
		   return; // content fits: nothing to scroll
		}
		else {
		    // Velocity decays by one pixel per frame toward zero, giving a glide after release.
		    if (scrollVelocity > 0) {
		    	scrollVelocity--;
		    } else if (scrollVelocity < 0) {
		    	scrollVelocity++;
		    }
		    if (direction == DIRECTION_VERTICAL){
                // Keeps the offset within edgeStep past the top and past the bottom.
                if (scrollOffset + scrollVelocity > edgeStep){
                    scrollVelocity = edgeStep - scrollOffset;
                }else if(contentSize + scrollOffset + scrollVelocity < viewLength - edgeStep){
                    scrollVelocity = viewLength - edgeStep - contentSize - scrollOffset;
                }
            }
		    // When a scroll bar exists, the last child is skipped so it does not move.
		    int step = (scrollBar != null) ? children.size() - 1 : children.size();
	        // Once past either end, any remaining velocity is replaced by a one-pixel drift back
	        // per frame.
	        if (scrollOffset > 0) {
	            scrollVelocity = -1;
	        } else if (scrollOffset + contentSize < viewLength) {
	            scrollVelocity = 1;
	        }
		    for (int i = 0; i < step; i++) {
		    	if (direction == DIRECTION_HORIZONTAL)
		    		children.get(i).setX(children.get(i).getX() + scrollVelocity);
		    	else
		    		children.get(i).setY(children.get(i).getY() + scrollVelocity);
	    	}
		     
		    if (scrollBar != null) {
		    	// The bar is unhighlighted once scrolling stops.
		    	if (contentSize > getHeight() && scrollVelocity == 0) {
		    		scrollBar.setHighlighted(false);
		    	}
		    }
			scrollOffset += scrollVelocity;
		    if (scrollBar != null) scrollBar.setYOffset(scrollOffset, contentSize);
		}
	} // drawContent
	
	public void addItem(Widget item) {
		addItem(item, 0);
	} // addItem
	
	/**
	 * step is a gap placed before the item along the scroll axis. A new row starts whenever the
	 * child count is a multiple of columns.
	 */
	public void addItem(Widget item, int step) {
		int columnLocation;
		// if this for the new row
		if ((children.size() % columns) == 0) {
			if (direction == DIRECTION_VERTICAL) {
				item.setY(contentSize + step);
				// Centers the row. For example, width 480 with three 100-wide items and spacing 15
				// gives x = (480 - 300 - 30) / 2 = 75.
				if (columns != 1)
					item.setX((getWidth() - columns * item.getWidth() - spacing * (columns - 1)) / 2);
				contentSize += item.getHeight();
				contentSize += step;
			} // if
			else if (direction == DIRECTION_HORIZONTAL) {
				// Horizontal lists ignore columns.
				item.setX(contentSize + step); 
				contentSize += item.getWidth();
				contentSize += step;
			} // else
        }
		// this is for the items in the same row
        else {
        	// Items in the same row sit spacing pixels right of the previous child, at its Y, and
        	// do not grow contentSize.
        	if (direction == DIRECTION_VERTICAL) {
				Widget lastColumn = children.lastElement();
				columnLocation = lastColumn.getX() + lastColumn.getWidth() + spacing;
				item.setX(columnLocation);
				item.setY(lastColumn.getY());
			} // if
        }
		addChild(item);
	} // addItem
	
	@Override
	public boolean onTouchDown(Widget hitWidget, int locX, int locY) {
		// Setting pressed suppresses drawContent until onTouchUp clears it.
		pressed = true;
		if (direction == DIRECTION_VERTICAL){
			touchStart = locY;
			if (scrollBar != null && contentSize > getHeight())
				scrollBar.setHighlighted(true);
		}
		else if (direction == DIRECTION_HORIZONTAL)
			touchStart = locX;
		return true;
	}

    /**
     * Changes only the recorded size. No item moves.
     */
    public void shift(int value) {
    	contentSize += value;
    }
	
	@Override
	public boolean onTouchMove(Widget hitWidget, int locX, int locY) {
		// An empty list has nothing to scroll or clamp.
		if (children.size() == 0) 
			return true;
		System.out.println("x = " + locX + "; y = " + locY);
		if (direction == DIRECTION_VERTICAL){
			// Velocity is the whole drag distance, applied to the items at once. What remains then
			// decays in drawContent.
			scrollVelocity = locY - touchStart;
			// Content that fits makes viewLength equal contentSize, and no scroll happens.
			if (contentSize <= bounds.getHeight()) {
			    viewLength = contentSize;
				return true;
            } else
                viewLength = bounds.getHeight();
		    // With edgeStep 24, offset 0 and a drag of +100, velocity clamps to 24. The bottom
		    // edge (contentSize + scrollOffset) may not rise above viewLength - edgeStep.
		    if (scrollOffset + scrollVelocity > edgeStep) {
		        scrollVelocity = edgeStep - scrollOffset;
		    } else if (contentSize + scrollOffset + scrollVelocity < viewLength - edgeStep) {
	            scrollVelocity = viewLength - edgeStep - contentSize - scrollOffset;
		    }
		    int step = (scrollBar != null) ? children.size() - 1 : children.size();
		    for (int i = 0; i < step; i++){
		    	int coord = children.get(i).getY();
		        children.get(i).setY(coord + scrollVelocity);
	        }
            scrollOffset += scrollVelocity;
            touchStart = locY;
		} // if
		else if (direction == DIRECTION_HORIZONTAL){
			scrollVelocity = locX - touchStart;
			viewLength = contentSize <= bounds.getWidth() ? contentSize : bounds.getWidth();
            // Horizontal clamping uses the last child's right edge rather than contentSize.
            if (scrollOffset + scrollVelocity > edgeStep) {
                scrollVelocity = edgeStep - scrollOffset;
            } else if (children.get(children.size()-1).bounds.getRight() + scrollVelocity < viewLength - edgeStep) {
                scrollVelocity = viewLength - edgeStep - children.get(children.size()-1).bounds.getRight();
            }
		    for (Widget w: children){
			    w.setX(w.getX() + scrollVelocity);
			} // for
            touchStart = locX;
			scrollOffset += scrollVelocity;
		} // else if
		if (scrollBar != null) 
			scrollBar.setYOffset(scrollOffset, contentSize);
		return true;
	} // onTouchMove
	
	@Override
	public boolean onTouchUp(Widget hitWidget, int locX, int locY) {
		// Reached on release (Widget.dispatchTouchUp): clears pressed, so the glide resumes.
		touchStart = 0;
		pressed = false;
		System.out.println("-------------------------------------------------------");
		System.out.println("x = " + locX + "; y = " + locY);
		return true;
	} // onTouchUp 

    /**
     * Only vertical lists get a bar, placed 2 pixels inside the right edge and given contentSize
     * as it is at this moment.
     */
    public void createScrollBar(int width, int imageId) {
		if (direction == DIRECTION_VERTICAL) {
		  scrollBar = new FadeView(width, bounds.size.posY, imageId, contentSize, 0);
		  scrollBar.setX(bounds.size.posX - width - 2);
		  addChild(scrollBar);
		} // if
	} // createScrollBar

	/**
	 * Adds a widget to an existing Sub-Column 
	 */
	public void addInColumn(Widget item, int step, int itemCount) {
		// A new row starts while children.size() is below (itemCount + 1) / 2, so itemCount must be
		// at least 1. For example, itemCount 5 puts the first three children in the main column and
		// stacks the rest right of the first child.
		int columnLocation;
		// if this for the new row
		if ((children.size() / ((itemCount + 1) / 2)) == 0) {
			if (direction == DIRECTION_VERTICAL) {
				item.setY(contentSize + step);
				if (columns != 1)
					item.setX((getWidth() - columns * item.getWidth() - spacing * (columns - 1)) / 2);
				contentSize += item.getHeight();
				contentSize += step;
			} // if
        }
		// this is for the items in the same row
        else {
        	if (direction == DIRECTION_VERTICAL) {
				Widget firstChild = children.get(0);
				columnLocation = firstChild.getX() + firstChild.getWidth() + spacing;
				item.setX(columnLocation);
				item.setY(contentSizeSecondary + step);
				contentSizeSecondary += item.getHeight();
				contentSizeSecondary += step;
			} // if
        }
		addChild(item);
	} // addInColumn

    /**
     * Drops every child, the scroll bar included, and resets the scroll state.
     * contentSizeSecondary and edgeStep are kept.
     */
    public void resize(int width, int height) {
        this.bounds.size.posX = width;
        this.bounds.size.posY = height;
        this.scrollBar = null;
        this.contentSize = 0;
        this.touchStart = 0;
        this.scrollOffset = 0;
        this.children.clear();
    }
}
