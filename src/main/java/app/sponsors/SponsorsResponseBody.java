package app.sponsors;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The sponsors webservice (XML): one item element for each sponsor graphic.
 */
@Root(name = "sponsors", strict = false)
public class SponsorsResponseBody {

    @ElementList(entry = "item", inline = true, required = false)
    public List<SponsorItem> items = new ArrayList<>();
}
