package merlin.geom;

import merlin.data.IMerlinObj;
import merlin.data.material.Material;

import thunderheadeng.geometry.Box3D;
import thunderheadeng.geometry.objs.transform.TransformInfo;

/** A model object with geometry. */
public interface IMerlinGeomSrc extends IMerlinObj
{
    void transform(TransformInfo xform);

    Box3D getBounds();

    /** Null when it uses none. */
    Material getMaterial();
}
