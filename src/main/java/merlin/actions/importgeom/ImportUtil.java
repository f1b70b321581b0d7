package merlin.actions.importgeom;

import java.util.Collection;
import java.util.Set;

import merlin.data.IMerlinObj;
import merlin.data.material.Material;
import merlin.geom.IMerlinGeomSrc;

/** Helpers for bringing geometry into a model. */
public class ImportUtil
{
    /** Adds each material the objects use to used. */
    public static void getUsedMaterials(Collection<IMerlinObj> objs, Set<Material> used)
    {
        for (IMerlinObj obj : objs)
        {
            if (obj instanceof IMerlinGeomSrc && ((IMerlinGeomSrc)obj).getMaterial() != null)
            {
                used.add(((IMerlinGeomSrc)obj).getMaterial());
            }
        }
    }
}
