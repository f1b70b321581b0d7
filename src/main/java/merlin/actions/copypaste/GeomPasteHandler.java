package merlin.actions.copypaste;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import merlin.MerlinApp;
import merlin.actions.importgeom.ImportUtil;
import merlin.data.Composite;
import merlin.data.GeomComposite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.OccSourceObj;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.material.Material;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.IdentityHashSet;
import thunderheadeng.util.Warning;

/**
* Manages the pasting process for DomainObjects whose root objects are of type
* merlin.data.GeomComposite, merlin.data.egress.agents.EgressAgentComp,
* OCC::OccSourceObj
*/
public class GeomPasteHandler implements PasteHandler
{

    /**
     * Determine if this paste handler can handle the provided object.
     *
     * @param obj a DomainObject-compatible object to be pasted
     * @param mdRootClassName the class name of the root object of the MerlinData
     * 		this object is from
     * @return true if this handler can handle the paste of the object
     */
    @Override
    public boolean isHandlerFor(IDomainObject obj, String mdRootClassName)
    {
        // Accepts roots copied from geometry, agent or occupant-source composites.
        return GeomComposite.class.getName().equals(mdRootClassName)
            || EgressAgentComp.class.getName().equals(mdRootClassName)
            || OccSourceObj.OccSourceComp.class.getName().equals(mdRootClassName);
    }

    public boolean shouldRename(String mdRootClassName)
    {
        // Renaming applies only to objects copied from the agent composite.
        return EgressAgentComp.class.getName().equals(mdRootClassName);
    }

    @Override
    public PasteHints getPasteHints(
        MerlinData md, Map<IDomainObject, String> pasteObjMap,
        IDomainObject pasteObj)
    {
        return CopyPasteUtil.getGeomPasteHints(md, pasteObjMap, pasteObj);
    }

    @Override
    public void pasteApply(MerlinData md, MerlinApp app,
        Map<IDomainObject, String> pasteObjMap,
        Map.Entry<IDomainObject, String> pasteEntry, PasteHints hints,
        Collection<IDomainObject> selectAccum,
        Collection<Composite<ICompElement>> selectedComposites,
        Collection<IMerlinObj> selectedLeaves, Collection<Warning> warnings)
    {
        IDomainObject<MerlinData> pasteObj = pasteEntry.getKey();

        // Physically perform the paste in the merlinData
        Composite<ICompElement> defaultRoot =
            CopyPasteUtil.getDefaultRoot(md, pasteEntry);
        // The target may differ from defaultRoot, depending on the current selection of composites
        // and leaves.
        Composite<ICompElement> insertRoot =
            CopyPasteUtil.getBestPasteTarget(
                md, pasteObj, defaultRoot, selectedComposites, selectedLeaves);

        //If geometry is being pasted onto an invalid insert root, quit pasting
        // and indicate to the user.
        if (!CopyPasteUtil.validInsertRoot(
            getClass(), pasteObj, insertRoot, warnings))
        {
            // Nothing has been changed in md at this point. The reason for stopping is left in
            // warnings.
            return;
        }

        //Get all leaf geometry objects in the paste object
        Collection<IMerlinObj> geomObjs =
            CopyPasteUtil.flattenToType(pasteObj, IMerlinObj.class);

        // Collect all materials used by geometry mesh/surface/sources/analyzers...
        Set<Material> usedMats = new IdentityHashSet<Material>();
        ImportUtil.getUsedMaterials(geomObjs, usedMats);

        // The rename decision uses the root class the object was copied from.
        boolean shouldRename =
            this.shouldRename(pasteEntry.getValue());
        CopyPasteUtil.translateGeomObjs(
            md, app, pasteObj, hints, selectAccum, geomObjs, insertRoot, false,
            shouldRename);
    }
}
