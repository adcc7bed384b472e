package cn.zalleren.ui;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Text display class. Breaks text longer than a single line into lines.
 *
 */
public class TextBlock extends Widget implements Labeled {
	/**
	 * lineStarts holds the character offset where each line begins, ending with text.length().
	 * lineNewlineFlags marks starts that sit on a '\n', so drawing skips that character.
	 */
	protected ArrayList lineStarts = new ArrayList(), lineNewlineFlags = new ArrayList();
	protected String text; protected int color;
	protected int lineSpacing;
	
	/**
	 * Constructs a new TextBlock initalized with the specified parameters.
	 * @param w the width for the new text block
	 * @param h the height for the new text block
	 * @param lnSpace spacing between the lines of text in the new text block
	 * @param s the string to display in the new text block
	 * @param c the color for the text in the new text block
	 * @param fontSize the font size for the text in the new text block
	 */
	public TextBlock(int w, int h, int lnSpace, String s, int c, int fontSize) {
  		super();
  		bounds.size.posX = w; bounds.size.posY = h;
  		text = s; color = c;
  		lineSpacing = lnSpace;
  		paint.setAntiAlias(true); //turn on anti-aliasing
  		paint.setTextSize(fontSize);
  		layoutLines();
	  } // constructor
	
	@Override
	public String getText() {
		return text;
	   } // getText
	
	@Override
	public void setText(String content) {
		text = content;
        layoutLines();
	   } // setText
	
	@Override
	public void drawContent(Canvas screen, int xOffset, int yOffset) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		int cursor = 0, line;
		// baseline starts at -(descent + lineSpacing), so the first line's baseline lands at yOffset
		// - ascent, just below the top.
		int textHeight = (int)Math.ceil(fm.descent - fm.ascent) + lineSpacing, baseline = cursor - (int)(fm.descent + lineSpacing);
		paint.setColor(color);
		// The final entry is the end sentinel, hence size - 1.
		for (line = 0; line < lineStarts.size()-1; ++line) {
			screen.drawText(text, 
			       (Integer)lineStarts.get(line) + (((Boolean)lineNewlineFlags.get(line)).booleanValue() ? 1 :0), 
			       (Integer)lineStarts.get(line+1), xOffset, yOffset + textHeight + baseline, paint);
			baseline += textHeight;
			// Stops once the next baseline falls below the block's height.
			if (baseline > bounds.size.posY) break; // keep from printing lines beyond our size
		} // for
	} // drawContent
	
	/**
	 * Wraps per character, not per word, rounding each width up. For example, at width 100 with
	 * 12.3-pixel chars (13 each), the eighth char reaches 104, so a line starts at index 7.
	 */
	void layoutLines() {
		paint.getFontMetrics();
		float [] width = new float[text.length()];
		int cursor, barRight = 0;
		paint.getTextWidths(text, width);
		lineStarts.clear(); lineNewlineFlags.clear(); // drop the layout of any previous text
		// Empty text still yields the starts 0 and 0, one empty line.
		lineStarts.add(0); lineNewlineFlags.add(false);
		for (cursor = 0; cursor < text.length(); ++cursor) {
			if (text.charAt(cursor) == '\n') {
				// The start points at the '\n' itself, and the true flag makes drawing skip it.
				lineStarts.add(cursor); lineNewlineFlags.add(true);
				barRight = 0; // new line: reset position
				continue;
			} // if
			barRight += (int)Math.ceil(width[cursor]);
			if (barRight > getWidth()) { // too long, wrap
				lineStarts.add(cursor); lineNewlineFlags.add(false);
				barRight = (int)Math.ceil(width[cursor]);
			} // if
		} // for
		lineStarts.add(text.length()); lineNewlineFlags.add(false);
	} // layoutLines
	
} // class TextBlock
