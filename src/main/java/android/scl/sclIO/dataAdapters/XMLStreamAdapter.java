package android.scl.sclIO.dataAdapters;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IBaseObject;
import android.scl.sclIO.info.BlockValueType;
import android.scl.sclIO.info.LibraryConst;
import android.scl.sclIO.info.RecordType;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * XML adapter for one file: a root element "scl" holding the header object and the objects. Each
 * object is an element carrying its type name (the class's simple name) in the TypeName attribute
 * and one child element per field, named after the field. A nested object is the field's own
 * element with TypeName; array items are "Item" elements, object array items "Object" elements.
 * A null value is an empty element.
 */
public class XMLStreamAdapter extends ACBlockStreamAdapter
{
    private static final String ROOT = "scl";
    private static final String OBJECT = "Object";
    private static final String OBJECTS = "Objects";
    private static final String ITEM = "Item";

    // --- Writing state -------------------------------------------------------------------------
    private XmlSerializer mSerializer;
    private final Deque<String> mOpenElements = new ArrayDeque<String>();
    /**
     * Set by writeBlockKey(name): the next object or value is written on that key's element.
     */
    private boolean mKeyWaits;

    // --- Reading state -------------------------------------------------------------------------
    private XmlPullParser mParser;
    /**
     * True when the parser's current event has been consumed, so the next peek moves on.
     */
    private boolean mEventUsed;
    /**
     * Set by readFieldName: the parser stands on the start tag of the field just named.
     */
    private boolean mKeyNamed;

    public XMLStreamAdapter()
    {
    }

    // --- Writing -------------------------------------------------------------------------------
    private XmlSerializer serializer() throws IOException
    {
        if(mSerializer == null)
        {
            if(mOutStream == null)
            {
                throw new IllegalStateException("Stream field is null");
            }
            mSerializer = Xml.newSerializer();
            mSerializer.setOutput(mOutStream, "UTF-8");
            mSerializer.startDocument("UTF-8", true);
            startElement(ROOT);
        }
        return mSerializer;
    }

    private void startElement(String name) throws IOException
    {
        serializer().startTag(null, name);
        mOpenElements.push(name);
    }

    private void endElement()
    {
        mKeyWaits = false;
        try
        {
            serializer().endTag(null, mOpenElements.pop());
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Puts the value on the waiting key and closes it, or else writes it as an Item element.
     */
    private void writeValue(Object value)
    {
        try
        {
            if(!mKeyWaits)
            {
                startElement(ITEM);
            }
            if(value != null)
            {
                serializer().text(value.toString());
            }
            endElement();
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeObject(IBaseObject object)
    {
        try
        {
            if(!mKeyWaits)
            {
                startElement(OBJECT);
            }
            mKeyWaits = false;
            serializer().attribute(null, LibraryConst.TYPE_NAME, object.getClass().getSimpleName());
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeEndElement()
    {
        endElement();
    }

    @Override
    public void writeEndElement(BlockValueType type)
    {
        endElement();
    }

    @Override
    public void writeBlockKeyValue(String name, Object value)
    {
        writeBlockKey(name);
        writeValue(value);
    }

    @Override
    public void writeBlockKey(String name)
    {
        try
        {
            startElement(name);
            mKeyWaits = true;
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * An ARRAY key is a container of Item or Object elements; any other type waits like
     * writeBlockKey(name).
     */
    @Override
    public void writeBlockKey(String name, BlockValueType type)
    {
        writeBlockKey(name);
        mKeyWaits = type != BlockValueType.ARRAY;
    }

    @Override
    public void writeString(String value)
    {
        writeValue(value);
    }

    @Override
    public void writeInteger(Integer value)
    {
        writeValue(value);
    }

    @Override
    public void writeLong(Long value)
    {
        writeValue(value);
    }

    @Override
    public void writeDouble(Double value)
    {
        writeValue(value);
    }

    @Override
    public void writeNullObject()
    {
        endElement();
    }

    @Override
    public void writeRootElement()
    {
        try
        {
            startElement(OBJECTS);
        }
        catch(IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeEndRootElement()
    {
        endElement();
    }

    /**
     * Closes every open element and the document. Does nothing when nothing was written.
     */
    @Override
    public void close()
    {
        super.close();
        if(mSerializer != null)
        {
            try
            {
                while(!mOpenElements.isEmpty())
                {
                    endElement();
                }
                mSerializer.endDocument();
                mSerializer.flush();
            }
            catch(IOException e)
            {
                throw new RuntimeException(e);
            }
            mSerializer = null;
        }
    }

    // --- Reading -------------------------------------------------------------------------------
    private XmlPullParser parser() throws IOException, XmlPullParserException
    {
        if(mParser == null)
        {
            if(mInStream == null)
            {
                throw new IllegalStateException("Stream field is null");
            }
            mParser = Xml.newPullParser();
            mParser.setInput(mInStream, "UTF-8");
            mParser.nextTag();
            mEventUsed = true;
        }
        return mParser;
    }

    /**
     * Returns the next event without consuming it, passing over whitespace.
     */
    private int peek() throws IOException, XmlPullParserException
    {
        XmlPullParser parser = parser();
        if(mEventUsed)
        {
            parser.next();
            mEventUsed = false;
        }
        int event = parser.getEventType();
        while(event == XmlPullParser.TEXT && parser.isWhitespace())
        {
            event = parser.next();
        }
        return event;
    }

    /**
     * From the consumed start tag the parser stands on, moves to its end tag, which stays
     * unconsumed unless consumeEnd is set.
     */
    private void skipElement(boolean consumeEnd) throws IOException, XmlPullParserException
    {
        XmlPullParser parser = parser();
        int depth = 1;
        while(depth > 0)
        {
            int event = parser.next();
            if(event == XmlPullParser.START_TAG)
            {
                depth++;
            }
            else if(event == XmlPullParser.END_TAG)
            {
                depth--;
            }
            else if(event == XmlPullParser.END_DOCUMENT)
            {
                throw new XmlPullParserException("Unexpected end of document");
            }
        }
        mEventUsed = consumeEnd;
    }

    /**
     * Creates the object named by the start tag the parser stands on. On failure the element is
     * skipped and null returned.
     */
    private IBaseObject createObject(String typeName, boolean consumeEnd) throws IOException, XmlPullParserException
    {
        try
        {
            return (IBaseObject)createObjectByTypeName(typeName);
        }
        catch(CreateObjectException e)
        {
            skipElement(consumeEnd);
            return null;
        }
    }

    @Override
    public void skip(RecordType type)
    {
        mKeyNamed = false;
        try
        {
            if(peek() == XmlPullParser.START_TAG)
            {
                mEventUsed = true;
                skipElement(true);
            }
        }
        catch(IOException | XmlPullParserException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * On a key just named with a type name, creates that object and leaves its element open, to
     * be read field by field. Otherwise creates the object of the next Object element, stepping
     * into an Objects root element. At the end of an element or of the document gives null,
     * leaving the end unconsumed.
     */
    @Override
    public IBaseObject readObject()
    {
        try
        {
            XmlPullParser parser = parser();
            if(mKeyNamed)
            {
                mKeyNamed = false;
                String typeName = parser.getAttributeValue(null, LibraryConst.TYPE_NAME);
                if(typeName != null)
                {
                    return createObject(typeName, false);
                }
            }
            while(peek() == XmlPullParser.START_TAG)
            {
                mEventUsed = true;
                String typeName = parser.getAttributeValue(null, LibraryConst.TYPE_NAME);
                if(typeName != null)
                {
                    return createObject(typeName, true);
                }
                if(!OBJECTS.equals(parser.getName()))
                {
                    skipElement(true);
                    return null;
                }
            }
            return null;
        }
        catch(IOException | XmlPullParserException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String readFieldName()
    {
        mKeyNamed = false;
        try
        {
            int event = peek();
            if(event == XmlPullParser.START_TAG)
            {
                mEventUsed = true;
                mKeyNamed = true;
                return parser().getName();
            }
            if(event == XmlPullParser.END_TAG)
            {
                mEventUsed = true;
            }
            return null;
        }
        catch(IOException | XmlPullParserException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void goToNextField()
    {
        mKeyNamed = false;
        try
        {
            skipElement(true);
        }
        catch(IOException | XmlPullParserException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The text of the key just named ("" when empty), or else of the next Item element; null when
     * there is no next element.
     */
    @Override
    public String readString()
    {
        try
        {
            if(!mKeyNamed)
            {
                if(peek() != XmlPullParser.START_TAG)
                {
                    return null;
                }
            }
            mKeyNamed = false;
            mEventUsed = true;
            return parser().nextText();
        }
        catch(IOException | XmlPullParserException e)
        {
            throw new RuntimeException(e);
        }
    }

    private static boolean isEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    @Override
    public Integer readInteger()
    {
        String value = readString();
        return isEmpty(value) ? null : Integer.valueOf(value);
    }

    @Override
    public Long readLong()
    {
        String value = readString();
        return isEmpty(value) ? null : Long.valueOf(value);
    }

    @Override
    public Double readDouble()
    {
        String value = readString();
        return isEmpty(value) ? null : Double.valueOf(value);
    }

    @Override
    public Float readFloat()
    {
        String value = readString();
        return isEmpty(value) ? null : Float.valueOf(value);
    }

    @Override
    public Boolean readBoolean()
    {
        String value = readString();
        return isEmpty(value) ? null : Boolean.valueOf(value);
    }

    /**
     * True, consuming it, at the end of an element; true at the end of the document; otherwise
     * false with nothing consumed.
     */
    @Override
    public boolean readEndElement()
    {
        mKeyNamed = false;
        try
        {
            int event = peek();
            if(event == XmlPullParser.END_TAG)
            {
                mEventUsed = true;
                return true;
            }
            return event == XmlPullParser.END_DOCUMENT;
        }
        catch(IOException | XmlPullParserException e)
        {
            throw new RuntimeException(e);
        }
    }
}
