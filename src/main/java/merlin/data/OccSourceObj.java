/*
 * Models an occupant source as a point with an optional component, moved by adding a transform's
 * offsets. Its bounds hold only z, and it reports no material, so ImportUtil.getUsedMaterials adds
 * nothing for it. The nested OccSourceComp holds sources and further groups of its own kind.
 */
package merlin.data;

import merlin.data.egress.geom.IEgressComp;
import merlin.data.material.Material;
import merlin.geom.IMerlinGeomSrc;

import thunderheadeng.geometry.Box3D;
import thunderheadeng.geometry.objs.transform.TransformInfo;

/** A source of occupants at a location, in its room. */
public class OccSourceObj extends AMerlinObj implements IMerlinGeomSrc
{
    /** A group of occupant sources and groups. */
    public static class OccSourceComp extends Composite<ICompElement>
    {
        public OccSourceComp(String name)
        {
            super(name, OccSourceObj.class, OccSourceComp.class);
        }
    }

    private double x;
    private double y;
    private double z;
    private final IEgressComp component;

    /** The component is the source's room, or null. */
    public OccSourceObj(String name, double x, double y, double z, IEgressComp component)
    {
        super(name);
        this.x = x;
        this.y = y;
        this.z = z;
        this.component = component;
    }

    public IEgressComp getComponent()
    {
        return component;
    }

    @Override
    public void transform(TransformInfo xform)
    {
        // Translation only: moving (0, 0, 3) by (1, 2, 0) gives (1, 2, 3); the component reference
        // is left as it is.
        x += xform.dx;
        y += xform.dy;
        z += xform.dz;
    }

    @Override
    public Box3D getBounds()
    {
        return new Box3D(z);
    }

    @Override
    public Material getMaterial()
    {
        return null;
    }
}
