package merlin.data.egress.geom;

import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.Collection;

import merlin.data.AMerlinObj;
import merlin.data.MerlinData;
import merlin.data.material.Material;
import merlin.geom.IMerlinGeomSrc;

import thunderheadeng.geometry.Box3D;
import thunderheadeng.geometry.objs.transform.TransformInfo;

/** A room: a footprint at an elevation z in metres, of an optional material. */
public class EgressRoom extends AMerlinObj implements IMerlinGeomSrc, IEgressComp
{
    private final Area footprint;
    private double z;
    private final Material material;

    public EgressRoom(String name, Area footprint, double z, Material material)
    {
        super(name);
        this.footprint = footprint;
        this.z = z;
        this.material = material;
    }

    /**
     * Removes the rooms whose footprint is left empty from their parents.
     */
    public static void cleanup(MerlinData md, Collection<EgressRoom> rooms)
    {
        for (EgressRoom room : rooms)
        {
            if (room.footprint.isEmpty())
            {
                room.getParent().remove(room);
            }
        }
    }

    /** The footprint itself, which subtraction cuts. */
    public Area getFootprint()
    {
        return footprint;
    }

    public double getZ()
    {
        return z;
    }

    @Override
    public void transform(TransformInfo xform)
    {
        footprint.transform(AffineTransform.getTranslateInstance(xform.dx, xform.dy));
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
        return material;
    }
}
