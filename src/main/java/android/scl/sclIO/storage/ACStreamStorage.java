package android.scl.sclIO.storage;

import android.scl.sclBaseClasses.io.IStorageParameters;

/**
 * Storage that opens a stream for the adapter named in its parameters.
 */
public abstract class ACStreamStorage
{
    //--- Construction ---------------------------------------------------------------------------------------------
    public ACStreamStorage()
    {
    }

    //--- Own methods ----------------------------------------------------------------------------------------------
    public abstract void open(IStorageParameters pStorageParameters);
    public abstract void close();
}
