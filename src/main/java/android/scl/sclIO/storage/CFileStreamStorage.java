/*
 * Opens a file as an input or output stream according to the mode in its parameters and passes
 * that stream to the parameters' adapter. close shuts the adapter first, then whichever streams
 * exist. open must precede close, since close reads the adapter from the parameters that open
 * stores.
 */
package android.scl.sclIO.storage;

import android.scl.sclBaseClasses.io.IStorageParameters;
import android.scl.sclIO.dataAdapters.ACStreamAdapter;
import android.scl.sclIO.info.FileMode;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CFileStreamStorage extends ACStreamStorage
{
    
    // --- Construction --------------------------------------------------------------------------
    public CFileStreamStorage()
    {
    }
    // --- Public methods ------------------------------------------------------------------------     
    @Override
    public void close()
    {
        // The adapter is closed before the streams it was given.
        ACStreamAdapter streamAdapter = mParameters.getStreamAdapter();
        if(streamAdapter != null)
        {
            streamAdapter.close();
        }
        
        if(mInStream != null)
        {
            try
            {
                mInStream.close();
            }
            catch(IOException e) 
            {
                // Errors on close are printed and ignored, so the output stream is still closed
                // after an input failure.
                e.printStackTrace();
            }
        }
        
        if(mOutStream != null)
        {
            try
            {
                mOutStream.close();
            }
            catch(IOException e) 
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void open(IStorageParameters pStorageParameters)
    {
        mParameters = (CFileStorageParameters)pStorageParameters;
        final String   fileName = mParameters.getFileName();
        final FileMode   fileMode = mParameters.getFileMode();

            try
            {
                // A mode other than FILE_READ or FILE_WRITE opens no stream, and the adapter then
                // receives none.
                if(fileMode == FileMode.FILE_READ)
                {
                    // If opening fails, the error is thrown and the adapter receives no stream.
                    mInStream = new FileInputStream(fileName);
                }
                else if(fileMode == FileMode.FILE_WRITE)
                {
                    mOutStream = new FileOutputStream(fileName);
                }
            }
            catch (FileNotFoundException e)
            {
                // A missing or unopenable file becomes an unchecked exception.
                throw new RuntimeException(e);
            }

        ACStreamAdapter streamAdapter = mParameters.getStreamAdapter();
        if(streamAdapter != null)
        {
            if(fileMode == FileMode.FILE_READ)
            {
                // In read mode only the input stream is passed on.
                streamAdapter.setStream(mInStream);
            }
            else if(fileMode == FileMode.FILE_WRITE)
            {
                streamAdapter.setStream(mOutStream);
            }
        }
    }

    //--- Fields ---------------------------------------------------------------------------------------------------
    CFileStorageParameters mParameters;
    InputStream            mInStream;
    OutputStream           mOutStream;
}
