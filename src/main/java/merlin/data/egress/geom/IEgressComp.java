package merlin.data.egress.geom;

import merlin.data.IMerlinObj;

/** A component of the egress model. */
public interface IEgressComp extends IMerlinObj
{
}
