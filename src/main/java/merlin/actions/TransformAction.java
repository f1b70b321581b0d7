package merlin.actions;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.geom.IMerlinGeomSrc;

import thunderheadeng.geometry.objs.transform.TransformInfo;

/** Moving geometry. */
public class TransformAction
{
    /** The geometry sources among objs. */
    public static List<IMerlinGeomSrc> getGeom(MerlinData md, Collection<IMerlinObj> objs)
    {
        return objs.stream().filter(o -> o instanceof IMerlinGeomSrc)
            .map(o -> (IMerlinGeomSrc)o).collect(Collectors.toList());
    }

    /**
     * Moved rooms cut the rooms they land on; a transform that moves nothing cuts nothing, or
     * rooms pasted in place would wipe out their originals.
     */
    public static int getSubtractOptions(TransformInfo xform)
    {
        boolean moves = xform.dx != 0 || xform.dy != 0 || xform.dz != 0;
        return moves ? SubtractAction.SUBTRACT_EXISTING : 0;
    }
}
