package merlin.data.egress;

import merlin.data.Composite;
import merlin.data.GeomComposite;
import merlin.data.ICompElement;
import merlin.data.egress.geom.EgressRoom;

/** A floor at an elevation in metres, holding rooms and groups. */
public class Floor extends Composite<ICompElement>
{
    public final double elevation;

    public Floor(String name, double elevation)
    {
        super(name, EgressRoom.class, GeomComposite.class);
        this.elevation = elevation;
    }
}
