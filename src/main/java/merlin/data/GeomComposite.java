package merlin.data;

import merlin.data.egress.geom.EgressRoom;

/** A group of rooms and groups. */
public class GeomComposite extends Composite<ICompElement>
{
    public GeomComposite(String name)
    {
        super(name, EgressRoom.class, GeomComposite.class);
    }
}
