/*
 * Kinds of stream block; the string array field marks its blocks as ARRAY.
 */
package android.scl.sclIO.info;

public enum BlockValueType
{
    SIMPLE_VALUE, OBJECT, FIX_SIZE_ARRAY, ARRAY;
}
