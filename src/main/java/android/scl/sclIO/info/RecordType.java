/*
 * Record kinds in a stream; CFileObjectList skips the COMMENT record before reading objects.
 */
package android.scl.sclIO.info;

public enum RecordType
{
    COMMENT;

    //--- Construction -------------------------------------------------------------------------------------
    private RecordType()
    {
    }
}
