package android.scl.sclIO.dataAdapters;

public class XMLStreamAdapter extends ACBlockStreamAdapter {
}
