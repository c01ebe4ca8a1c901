package app.sponsors;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A sponsor graphic: the file it is stored under, its version (a new version is downloaded again)
 * and its size in bytes.
 */
@Root(name = "item", strict = false)
public class SponsorItem {

    @Attribute(name = "name", required = false)
    public String name;

    @Attribute(name = "localFilename")
    public String localFilename;

    @Attribute(name = "localVersion")
    public int localVersion;

    @Attribute(name = "size", required = false)
    public long size;
}
