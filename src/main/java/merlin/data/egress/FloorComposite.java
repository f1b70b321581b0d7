package merlin.data.egress;

import merlin.data.Composite;
import merlin.data.ICompElement;

/** The floors of a model. */
public class FloorComposite extends Composite<ICompElement>
{
    public FloorComposite(String name)
    {
        super(name, Floor.class);
    }
}
