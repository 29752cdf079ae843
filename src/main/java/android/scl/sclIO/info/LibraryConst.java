/*
 * Shared constants: the library name and version stamped into CComment records, and the text that
 * stands for a null string in streams.
 */
package android.scl.sclIO.info;

public final class LibraryConst
{
    public static final String DLL_NAME = "libsclIO.jar";
    public static final String DLL_VERSION = "1.04";
    public static final String NULL_STRING = "null";
    public static final String TYPE_NAME = "TypeName";
}
