/*
 * An integer rectangle kept as a top-left origin Point and a GridPoint size, with right and bottom
 * derived as origin plus size. Constructors copy any Point or GridPoint passed in and turn null
 * into zeros, so a new box does not share them with the caller, though both fields stay public and
 * mutable. The static intersection and union build new boxes from edge values, and their instance
 * forms pass this as the first argument. overlaps tests the intersection with isEmpty.
 */
package cn.zalleren.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class Bounds implements Cloneable {
    public Bounds() {
        this(0, 0, 0, 0);
    }

    public Bounds(int x, int y, int width, int height) {
        this.origin = new Point(x, y);
        this.size = new GridPoint(width, height);
    }

    public Bounds(int x, int y, GridPoint size) {
        this.origin = new Point(x, y);
        this.size = size == null?new GridPoint(0, 0):new GridPoint(size.posX, size.posY);
    }

    public Bounds(Point origin, int width, int height) {
        this.origin = origin == null?new Point(0, 0):new Point(origin.x, origin.y);
        this.size = new GridPoint(width, height);
    }

    public Bounds(Point origin, GridPoint size) {
        this.origin = origin == null?new Point(0, 0):new Point(origin.x, origin.y);
        this.size = size == null?new GridPoint(0, 0):new GridPoint(size.posX, size.posY);
    }

    public Bounds(Bounds other) {
        // A null other gives a zero box at (0,0).
        this(other == null?new Point(0, 0):other.origin, other == null?new GridPoint(0, 0):other.size);
    }

    /**
     * Keeps the inner edges, and boxes that miss give a zero or negative size rather than null:
     * (0,0,10,10) and (20,0,5,5) give width -10, which isEmpty calls empty. Neither argument may
     * be null.
     */
    public static Bounds intersection(Bounds first, Bounds second) {
        int left = Math.max(first.getLeft(), second.getLeft());
        int top = Math.max(first.getTop(), second.getTop());
        int right = Math.min(first.getRight(), second.getRight());
        int bottom = Math.min(first.getBottom(), second.getBottom());
        return new Bounds(left, top, right - left, bottom - top);
    }

    /**
     * Bounding box of both, gaps included: (0,0,10,10) and (20,0,5,5) give (0,0,25,10). An empty
     * box still stretches the result to its origin.
     */
    public static Bounds union(Bounds first, Bounds second) {
        int left = Math.min(first.getLeft(), second.getLeft());
        int top = Math.min(first.getTop(), second.getTop());
        int right = Math.max(first.getRight(), second.getRight());
        int bottom = Math.max(first.getBottom(), second.getBottom());
        return new Bounds(left, top, right - left, bottom - top);
    }

    /**
     * True when the boxes share some area. For example, (0,0,10,10) and (5,5,10,10) give true, and
     * so do (10,0,20,20) and (0,5,20,20).
     */
    public static boolean overlaps(Bounds first, Bounds second) {
        // Touching edges do not count: (0,0,10,10) and (10,0,5,5) meet with width 0, giving false.
        boolean result = !intersection(first, second).isEmpty();

        return result;
    }

    public int getLeft() {
        return this.origin.x;
    }

    public Bounds intersect(Bounds other) {
        return intersection(this, other);
    }

    public boolean containsPoint(int x, int y) {
        boolean result;
        // Half-open test: left and top are inside, right and bottom are outside, so (0,0,10,10)
        // holds (9,9) but not (10,0).
        if(x >= this.getLeft() && x < this.getRight() && y >= this.getTop() && y < this.getBottom()) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean containsPoint(Point point) {
        boolean result;
        if(point.x >= this.getLeft() && point.x < this.getRight() && point.y >= this.getTop() && point.y < this.getBottom()) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public int getTop() {
        return this.origin.y;
    }

    public Bounds union(Bounds other) {
        return union(this, other);
    }

    public int getRight() {
        return this.origin.x + this.size.posX;
    }

    public boolean overlaps(Bounds other) {
        return overlaps(this, other);
    }

    public int getBottom() {
        return this.origin.y + this.size.posY;
    }

    public int getWidth() {
        return this.size.posX;
    }

    public int getHeight() {
        return this.size.posY;
    }

    public boolean isEmpty() {
        boolean result;
        // A zero or negative side counts as empty, which is how a missed intersection shows up.
        if(this.size.posX > 0 && this.size.posY > 0) {
            result = false;
        } else {
            result = true;
        }

        return result;
    }

    public Rect toRect() { return new Rect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom()); }

    public RectF toRectF() {
        return new RectF((float)this.getLeft(), (float)this.getTop(), (float)this.getRight(), (float)this.getBottom());
    }

    public Point origin;
    public GridPoint size;
}
