/*
 * Stores objects in a file through the stream adapter held by its CFileStorageParameters.
 * open(parameters) keeps those parameters and opens the file storage, which hands the file stream
 * to that adapter, so open must come before any read or write. Writing starts with a CComment
 * naming the adapter class, then writes each non-null object as header, fields and end element.
 * Reading skips the comment record and collects objects until the adapter returns null.
 */
package android.scl.sclIO.objects;

import android.scl.sclBaseClasses.io.IStorageParameters;
import android.scl.sclBaseClasses.object.ACObjectList;
import android.scl.sclBaseClasses.object.IBaseObject;
import android.scl.sclIO.dataAdapters.ACStreamAdapter;
import android.scl.sclIO.info.RecordType;
import android.scl.sclIO.storage.ACStreamStorage;
import android.scl.sclIO.storage.CFileStorageParameters;
import android.scl.sclIO.storage.CFileStreamStorage;

import java.util.ArrayList;
import java.util.List;

public class CFileObjectList extends ACObjectList
{
    // --- Construction --------------------------------------------------------------------------
    public CFileObjectList()
    {
        // Creates the file storage that open and close delegate to.
        initialize();
    }
    
    // --- Public methods ------------------------------------------------------------------------
    @Override
    public void addObject(Object pObject)
    {
        ACStreamAdapter   streamAdapter = mParameters.getStreamAdapter();
        CComment  comment = new CComment();
        // The comment records which adapter class wrote the file.
        comment.getField("Adapter").setValue(streamAdapter.getClass().getName());
        streamAdapter.writeObject(comment);
        comment.writeData(streamAdapter);
        streamAdapter.writeEndElement();
        
        // A null object leaves only the comment written; unlike addObjects, no root element
        // surrounds the object.
        IBaseObject obj = (IBaseObject)pObject;
        if(obj != null)
        {
            streamAdapter.writeObject(obj);
            obj.writeData(streamAdapter);
            streamAdapter.writeEndElement();
        }
    }

    @Override
    public void addObjects(Object[] pObjects)
    {
        ACStreamAdapter   streamAdapter = mParameters.getStreamAdapter();
        CComment  comment = new CComment();
        comment.getField("Adapter").setValue(streamAdapter.getClass().getName());
        streamAdapter.writeObject(comment);
        comment.writeData(streamAdapter);
        streamAdapter.writeEndElement();
        // The root element opens after the comment, so the comment sits outside it; the root is
        // closed after the loop even when the array is empty or holds only nulls.
        streamAdapter.writeRootElement();
        
        for(int i = 0; i < pObjects.length; i++)
        {
            IBaseObject obj = (IBaseObject)pObjects[i];
            if(obj != null)
            {
                streamAdapter.writeObject(obj);
                obj.writeData(streamAdapter);
                streamAdapter.writeEndElement();
            }
        }
        
        streamAdapter.writeEndRootElement();
    }

    @Override
    public void close()
    {
        mStreamStorage.close();
    }
    
    @Override
    public Object[] getObjects()
    {
        ACStreamAdapter   streamAdapter = mParameters.getStreamAdapter();
        streamAdapter.setCreateObjectFunction(mCreateObjectFunc);
        streamAdapter.setCreateObjectFunction(mCreateObjectNameFunc);

        List<Object> objects = new ArrayList<Object>();
        // The leading comment record is skipped so it is not returned as data.
        streamAdapter.skip(RecordType.COMMENT);
        // A null from readObject ends the list.
        for(IBaseObject obj = streamAdapter.readObject(); obj != null; obj = streamAdapter.readObject())
        {
            if(obj != null)
            {
                obj.readData(streamAdapter);   
                objects.add(obj);
            }
        }
         
        // A file with no objects gives an empty array.
        return objects.toArray(new Object[objects.size()]);
    }

    @Override
    public void initialize()
    {
        super.initialize();

        mStreamStorage = new CFileStreamStorage(); 
    }

    @Override
    public void open()
    {
        mStreamStorage.open(mParameters);
    }
    
    @Override
    public void open(IStorageParameters pStorageParameters)
    {
        // Other parameter types throw ClassCastException here.
        mParameters = (CFileStorageParameters)pStorageParameters;
        open();
    }

  //--- Fields ---------------------------------------------------------------------------------------------------
    CFileStorageParameters mParameters;

    ACStreamStorage        mStreamStorage;
}
