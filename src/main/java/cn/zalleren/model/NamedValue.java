/*
 * Plain pair of a text label and an int ordinal, with no serialization.
 */
package cn.zalleren.model;

public class NamedValue {

    public String label;

    public int ordinal;

    public NamedValue() {
    }

}
