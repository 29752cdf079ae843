/*
 * Bundles the file name, the read or write mode and the stream adapter that file storage opens the
 * file for and hands the stream to.
 */
package android.scl.sclIO.storage;

import android.scl.sclBaseClasses.io.CStorageParameters;
import android.scl.sclIO.dataAdapters.ACStreamAdapter;
import android.scl.sclIO.info.FileMode;

public class CFileStorageParameters extends CStorageParameters
{
    //--- Construction ---------------------------------------------------------------------------------------------
    public CFileStorageParameters() { super(); }
    
    public CFileStorageParameters(String pFileName, FileMode pFileMode, ACStreamAdapter pAdapter)
    { 
        super();
        mFileName = pFileName;
        mFileMode = pFileMode;
        mStreamAdapter = pAdapter;
    }

    //--- Own methods ----------------------------------------------------------------------------------------------
    public FileMode getFileMode() { return mFileMode; }
    public String getFileName() { return mFileName; }
    public ACStreamAdapter getStreamAdapter() { return mStreamAdapter; }
    
    public void setFileMode(FileMode pFileMode) { mFileMode = pFileMode; }
    public void setFileName(String pFileName) { mFileName = pFileName; }
    public void setStreamAdapter(ACStreamAdapter pStreamAdapter) { mStreamAdapter = pStreamAdapter; }

    //--- Fields ---------------------------------------------------------------------------------------------------
    private FileMode         mFileMode = FileMode.FILE_READ;
    private String           mFileName;
    /**
     * May stay null; CFileStreamStorage then opens the file but passes the stream to no adapter.
     */
    private ACStreamAdapter  mStreamAdapter;
    
}
