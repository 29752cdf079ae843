/*
 * Writes objects with android.scl's CFileObjectList and XML adapter under Robolectric, reads them
 * back, and checks the app's loaders on good, foreign and broken files. The private write and read
 * helpers follow the same open, add or getObjects, close order as SelectionLoader. read creates
 * each object from its type name through ObjectTypeRegistry. Every file goes into the
 * TemporaryFolder. The last tests probe field conversion, the object factory by type id, failures
 * on open and on write, and the binary text adapter on its own.
 */
package android.scl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclBaseClasses.object.CObjectFactory;
import android.scl.sclBaseClasses.object.IObjectCreateName;
import android.scl.sclIO.dataAdapters.BinaryTextSolidStreamAdapter;
import android.scl.sclIO.dataAdapters.XMLStreamAdapter;
import android.scl.sclIO.fields.CIntArrayField;
import android.scl.sclIO.fields.CStringArrayField;
import android.scl.sclIO.info.BlockValueType;
import android.scl.sclIO.info.CBlockDescriptor;
import android.scl.sclIO.info.FileMode;
import android.scl.sclIO.info.RecordType;
import android.scl.sclIO.objects.CFileObjectList;
import android.scl.sclIO.storage.CFileStorageParameters;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import ru.zalritia.geoscamera.connections.ConnectionSettingsObject;
import ru.zalritia.geoscamera.connections.EmailConnection;
import ru.zalritia.geoscamera.connections.SettingsReader;
import ru.zalritia.geoscamera.filters.FilterLoader;
import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;
import ru.zalritia.geoscamera.logo.Logo;
import ru.zalritia.geoscamera.logo.LogoDevider;
import ru.zalritia.geoscamera.logo.LogoFileReader;
import ru.zalritia.geoscamera.logo.LogoText;
import ru.zalritia.geoscamera.selections.Selection;
import ru.zalritia.geoscamera.selections.SelectionLoader;

/** Object files written and read through android.scl's XMLStreamAdapter, and the loaders on them. */
@RunWith(RobolectricTestRunner.class)
public class ObjectFileTest {

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards, so several tests can
     * each create their own s.glst.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Opens for writing before the try, so a failed open throws without close; once open, the list
     * is closed even when addObject throws.
     */
    private static void write(File file, Object object) {
        CFileObjectList list = new CFileObjectList();
        list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_WRITE, new XMLStreamAdapter()));
        try {
            list.addObject(object);
        } finally {
            list.close();
        }
    }

    private static Object[] read(File file) {
        CFileObjectList list = new CFileObjectList();
        // Turns each TypeName met in the file into a new instance through ObjectTypeRegistry; a
        // name it cannot create yields null instead of an exception.
        list.setCreateObjectFunction(new IObjectCreateName() {
            @Override
            public Object create(String name) {
                try {
                    return ObjectTypeRegistry.getInstance().createObject(name);
                } catch (CreateObjectException e) {
                    return null;
                }
            }
        });
        list.open(new CFileStorageParameters(file.getAbsolutePath(), FileMode.FILE_READ, new XMLStreamAdapter()));
        try {
            // The objects are returned before the finally closes the list, and the tests go on
            // reading them after the close.
            return list.getObjects();
        } finally {
            list.close();
        }
    }

    /** A library object with array fields, a type id and a Parse function. */
    public static class Typed extends ACPropertyObject {
        Integer[] mNumbers;
        String[] mNames;

        /**
         * initialize must run before fields are added; each field gets the element name used in
         * the file and the Java member it fills, bound by that member's name as a string, so
         * renaming mNumbers or mNames also needs these strings changed.
         */
        public Typed() {
            super.initialize();
            ACField numbers = new CIntArrayField(), names = new CStringArrayField();
            numbers.setName("Numbers");
            numbers.setAssociatedField(this, "mNumbers");
            addField(numbers);
            names.setName("Names");
            names.setAssociatedField(this, "mNames");
            addField(names);
        }

        @Override
        public int getTypeID() {
            // fieldsAndFactoryGoByTheirTypes asks CObjectFactory for id 7 and expects a Typed
            // back.
            return 7;
        }

        /**
         * Returns a new empty Typed whatever the text; fieldsAndFactoryGoByTheirTypes expects
         * setting "text" on an ACField of Typed.class to give a Typed.
         */
        public static Typed Parse(String text) {
            return new Typed();
        }
    }

    /**
     * Writes raw UTF-8 text, so a test can hand the loaders hand-made, empty or cut-off XML that
     * the writer would never produce.
     */
    private File file(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void selectionWithPhotosAndNullBoundReadsBackEqual() throws Exception {
        Selection selection = new Selection();
        // Cyrillic letters, angle brackets, an ampersand and quotes must all pass XML escaping and
        // come back unchanged.
        selection.setSelectionName("Мост <north> & \"east\"");
        selection.setSelectionDesc("");
        selection.setTimeFirst(1400000000000L);
        // An empty description and a null time must stay distinct; RightLong is never set and must
        // also read back as null.
        selection.setTimeLast(null);
        selection.setTopLat(55.75);
        selection.setBottomLat(-33.8568);
        // A value this small checks that exponent notation survives writing and parsing.
        selection.setLeftLong(1.0E-5);
        // A space inside an item checks that array items are not split on spaces.
        selection.setPhotosNames(new String[] { "a.jpg", "b c.jpg" });
        File file = tmp.newFile("s.glst");
        write(file, selection);

        Object[] objects = read(file);
        assertEquals(1, objects.length);
        Selection back = (Selection) objects[0];
        assertEquals(selection.getSelectionName(), back.getSelectionName());
        assertEquals("", back.getSelectionDesc());
        assertEquals(Long.valueOf(1400000000000L), back.getTimeFirst());
        assertNull(back.getTimeLast());
        assertEquals(Double.valueOf(55.75), back.getTopLat());
        assertEquals(Double.valueOf(-33.8568), back.getBottomLat());
        assertEquals(Double.valueOf(1.0E-5), back.getLeftLong());
        assertNull(back.getRightLong());
        assertArrayEquals(new String[] { "a.jpg", "b c.jpg" }, back.getPhotosNames());
    }

    @Test
    public void connectionsWithNestedObjectArrayReadBackEqual() throws Exception {
        EmailConnection work = new EmailConnection();
        work.setNameConnection("Work");
        work.setUserName("me@example.org");
        work.setPassword("secret");
        work.setSmtpServer("smtp.example.org");
        work.setSSL(true);
        work.setRecipients(new String[] { "a@example.org", "b@example.org" });
        EmailConnection home = new EmailConnection();
        home.setNameConnection("Home");
        ConnectionSettingsObject settings = new ConnectionSettingsObject();
        // An array of EmailConnection objects nested inside ConnectionSettingsObject.
        settings.setEmailConnections(new EmailConnection[] { work, home });
        File file = tmp.newFile(ConnectionSettingsObject.SETTINGS_FILE);
        write(file, settings);

        ConnectionSettingsObject back = (ConnectionSettingsObject) read(file)[0];
        EmailConnection[] connections = back.getEmailConnections();
        assertEquals(2, connections.length);
        assertEquals("Work", connections[0].getNameConnection());
        assertEquals("me@example.org", connections[0].getUserName());
        // setPassword stores whatever it is given, so the plain text written here is what comes
        // back.
        assertEquals("secret", connections[0].getPassword());
        assertEquals("smtp.example.org", connections[0].getSmtpServer());
        assertTrue(connections[0].isSSL());
        assertArrayEquals(work.getRecipients(), connections[0].getRecipients());
        assertEquals("Home", connections[1].getNameConnection());
        // A connection saved without a password must not come back with the password "null".
        assertNull(connections[1].getPassword());
        assertFalse(connections[1].isPasswordContains());
        assertFalse(connections[1].isSSL());
        // Cloud connections were never set, yet they read back as an empty array, not null.
        assertEquals(0, back.getCloudConnections().length);
    }

    @Test
    public void logoSavedWithoutIconReadsBackWithNoIconAndItsPartsVisible() {
        Logo logo = new Logo();
        LogoText top = new LogoText();
        top.setText("Top");
        logo.setTopText(top);
        logo.setDevider(new LogoDevider());
        File file = new File(tmp.getRoot(), "Logo.lgtp");
        // saveLogo and read are LogoFileReader's own pair, unlike the generic helpers above.
        LogoFileReader.saveLogo(file, logo);

        Logo back = LogoFileReader.read(file);
        // Not an icon named "null".
        assertNull(back.getIconFileName());
        assertFalse(back.isIconVisible());
        assertEquals("Top", back.getTopText().getText());
        assertTrue(back.getTopText().isVisible());
        assertTrue(back.getDevider().isVisible());
        // A bottom text that was never set stays null after the round trip.
        assertNull(back.getBottomText());
    }

    @Test
    public void unknownFieldsAreSkippedInAnyOrder() throws Exception {
        // A CComment object comes before the Selection, and an unknown Extra element with nested
        // items and a typed Deep element sits between known fields; load must skip it and still
        // read SelectionName after it.
        File file = file("s.glst", "<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>\n<scl>\n"
                + " <Object TypeName=\"CComment\"><Version>1.04</Version></Object>\n"
                + " <Object TypeName=\"Selection\">\n  <PhotosList><Item>x.jpg</Item></PhotosList>\n"
                + "  <Extra><Item>1</Item><Deep TypeName=\"Logo\" /></Extra>\n"
                + "  <SelectionName>Old</SelectionName>\n </Object>\n</scl>\n");

        // load returns the first Selection in the file, passing over the CComment.
        Selection back = SelectionLoader.load(file);
        assertEquals("Old", back.getSelectionName());
        assertArrayEquals(new String[] { "x.jpg" }, back.getPhotosNames());
    }

    @Test
    public void loadersGiveNullForMissingOrBrokenFiles() throws Exception {
        File missing = new File(tmp.getRoot(), "missing");
        assertNull(SelectionLoader.load(missing));
        assertNull(LogoFileReader.read(missing));
        // An empty file yields null, not an exception.
        assertNull(FilterLoader.load(file("empty.gdom", "")));
        // A value that is not a number fails the load rather than being dropped.
        assertNull(SelectionLoader.load(file("bad.glst", "<scl><Object TypeName=\"CComment\" />"
                + "<Object TypeName=\"Selection\"><TimeFirst>soon</TimeFirst></Object></scl>")));
        // The XML stops inside an open object.
        assertNull(SettingsReader.load(file("broken.gsys", "<scl><Object TypeName=\"ConnectionSettingsObject\">")));
        // A file of another kind holds no object of the asked type.
        Selection selection = new Selection();
        File selectionFile = new File(tmp.getRoot(), "s.glst");
        // A file holding only a Selection has no Logo in it, so LogoFileReader.read finds nothing
        // to return.
        SelectionLoader.save(selectionFile, selection);
        assertNull(LogoFileReader.read(selectionFile));
    }

    @Test
    public void nullArrayItemsReadBackAsNull() throws Exception {
        // read resolves type names through this registry, so Typed must be registered before its
        // file is read; the registry is a single shared instance, so the registration stays for
        // later tests.
        ObjectTypeRegistry.getInstance().registerType(new Typed());
        Typed typed = new Typed();
        // Null items sit in different positions in the two arrays to check that nulls keep their
        // places.
        typed.mNumbers = new Integer[] { 1, null };
        typed.mNames = new String[] { null, "b" };
        File file = tmp.newFile("t");
        write(file, typed);

        Typed back = (Typed) read(file)[0];
        assertArrayEquals(typed.mNumbers, back.mNumbers);
        assertArrayEquals(typed.mNames, back.mNames);
    }

    @Test
    public void fieldsAndFactoryGoByTheirTypes() throws Exception {
        ACField parsed = new ACField(Typed.class);
        parsed.setValue("text");
        assertTrue(parsed.getValue() instanceof Typed);
        Selection selection = new Selection();
        // An ACField bound to the member mTopLat by name writes the value straight into the
        // selection.
        new ACField("TopLat", selection, "mTopLat").setValue(55.75);
        assertEquals(Double.valueOf(55.75), selection.getTopLat());
        // The PhotosList converter joins items with a semicolon and a space.
        assertEquals("a.jpg; b.jpg", selection.getField("PhotosList").getValueConverter()
                .convertToString(new String[] { "a.jpg", "b.jpg" }));
        CObjectFactory factory = new CObjectFactory();
        factory.registerType(new Typed());
        // The factory finds Typed by the id 7 returned from getTypeID.
        assertTrue(factory.createObject(7) instanceof Typed);
    }

    @Test
    public void openAndFieldFailuresAreThrown() {
        CFileObjectList list = new CFileObjectList();
        try {
            list.open(new CFileStorageParameters(new File(tmp.getRoot(), "missing").getAbsolutePath(),
                    FileMode.FILE_READ, new XMLStreamAdapter()));
            fail();
        } catch (RuntimeException e) {
            // The missing file's FileNotFoundException comes wrapped in a RuntimeException, which
            // SelectionLoader.load catches in order to return null.
            assertTrue(e.getCause() instanceof FileNotFoundException);
        }
        // The fields are not written through an adapter without blocks.
        list = new CFileObjectList();
        // This adapter writes no blocks, and writing the Selection's fields through it fails with
        // a ClassCastException as the cause.
        list.open(new CFileStorageParameters(new File(tmp.getRoot(), "s.txt").getAbsolutePath(),
                FileMode.FILE_WRITE, new BinaryTextSolidStreamAdapter()));
        try {
            list.addObject(new Selection());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ClassCastException);
        } finally {
            list.close();
        }
    }

    @Test
    public void textAdapterReadsBackWhatItWrote() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BinaryTextSolidStreamAdapter writer = new BinaryTextSolidStreamAdapter();
        writer.setStream(out);
        writer.writeComment("");
        writer.writeBlockValue(1.5);
        // A block key with a null name, of ARRAY type and size 0.
        writer.writeBlockKey(new CBlockDescriptor(null, BlockValueType.ARRAY, 0));
        // A null value reads back below as the string "null", not as null.
        writer.writeBlockKeyValue("Empty", null);
        writer.writeBlockKeyValue("Text", "a;b\\c");
        writer.close();

        BinaryTextSolidStreamAdapter reader = new BinaryTextSolidStreamAdapter();
        reader.setStream(new ByteArrayInputStream(out.toByteArray()));
        // The comment record must be skipped before the double can be read.
        reader.skip(RecordType.COMMENT);
        assertEquals(Double.valueOf(1.5), reader.readDouble());
        assertEquals(0, reader.readBlockKey(BlockValueType.ARRAY).getSize());
        assertEquals("null", reader.readString());
        assertEquals("a;b\\c", reader.readString());
        // A stream that fails to read is an error, not an endless record.
        reader = new BinaryTextSolidStreamAdapter();
        // Every read attempt throws, so readString must stop instead of looping.
        reader.setStream(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        });
        try {
            reader.readString();
            fail();
        } catch (RuntimeException e) {
            // The IOException reaches the caller wrapped in a RuntimeException.
            assertTrue(e.getCause() instanceof IOException);
        }
    }
}
