/*
 * Holds a block's name, value type and size as plain mutable state, filled in through one of the
 * constructors or through the setters. No checks are made on any value, so a negative size or a
 * null name or type is stored as given.
 */
package android.scl.sclIO.info;

public class CBlockDescriptor
{
    //--- Construction ---------------------------------------------------------------------------------------------
    public CBlockDescriptor()
    {
    }
    
    public CBlockDescriptor(BlockValueType pValueType)
    {
        mValueType = pValueType;
    }
    
    public CBlockDescriptor(String pName, BlockValueType pValueType)
    {
        mName = pName;
        mValueType = pValueType;
    }
            
    public CBlockDescriptor(String pName, BlockValueType pValueType, int pSize)
    {
        mName = pName;
        mValueType = pValueType;
        mSize = pSize;
    }
    
    //--- Own methods ----------------------------------------------------------------------------------------------
    public String getName() { return mName; }
    public int getSize() { return mSize; }
    public BlockValueType getValueType() { return mValueType; }
    
    public void setName(String pName) { mName = pName; }
    public void setSize(int pSize) { mSize = pSize; }
    public void setValueType(BlockValueType pValueType) { mValueType = pValueType; }
    
    //--- Fields ---------------------------------------------------------------------------------------------------
    private String          mName = null;
    /**
     * Stays 0 unless set by the four-argument constructor or setSize.
     */
    private int	            mSize;
    /**
     * Null after the no-argument constructor until setValueType is called.
     */
    private BlockValueType  mValueType;
    
}
