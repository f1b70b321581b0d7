package merlin.actions.copypaste;

import thunderheadeng.geometry.objs.transform.TransformInfo;

/** How pasted objects are placed. */
public class PasteHints
{
    /** Moves the pasted geometry; by default it moves nothing. */
    public TransformInfo geomTransform = new TransformInfo(0, 0, 0);
}
