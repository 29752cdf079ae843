package android.scl.sclBaseClasses.io;

/**
 * Parameters with which an object list opens its storage.
 */
public interface IStorageParameters {
}
