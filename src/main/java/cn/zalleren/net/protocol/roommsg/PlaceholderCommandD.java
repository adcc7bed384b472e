/*
 * Declares an empty class with no fields, methods or supertype.
 */
package cn.zalleren.net.protocol.roommsg;

public class PlaceholderCommandD {
}
