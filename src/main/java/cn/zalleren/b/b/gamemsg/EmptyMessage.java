/*
 * Declares an empty class with no fields, methods or packet type.
 */
package cn.zalleren.b.b.gamemsg;

public class EmptyMessage {
}
