package android.scl.sclIO.info;

/**
 * How a file storage opens its file.
 */
public enum FileMode
{
    FILE_READ, FILE_WRITE;
}
