package merlin.actions.copypaste;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Map;

import merlin.MerlinApp;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.OccSourceObj;
import merlin.data.egress.FloorComposite;
import merlin.data.egress.geom.IEgressComp;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Warning;

/**
* Manages the pasting process for DomainObjects whose root class name is
* OccSourceObj.OccSourceComp.
*/
public class OccSourceObjPasteHandler implements PasteHandler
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
        return OccSourceObj.OccSourceComp.class.getName().equals(mdRootClassName);
    }

    @Override
    public PasteHints getPasteHints(
        MerlinData md, Map<IDomainObject, String> pasteObjMap,
        IDomainObject pasteObj)
    {
        // Geometry hints are computed only when the pasted object has an associated component.
        IEgressComp component = getComponent(pasteObj);
        if (component != null)
        {
            return CopyPasteUtil.getGeomPasteHints(md, pasteObjMap, pasteObj);
        }
        else
        {
            // Without a component, a fresh default PasteHints is returned.
            return new PasteHints();
        }
    }

    private IEgressComp getComponent(IDomainObject<MerlinData> pasteObj)
    {
        IEgressComp component = null;
        // Only OccSourceObj instances carry a component. Any other pasted object yields null.
        if (pasteObj instanceof OccSourceObj)
        {
            OccSourceObj oso = (OccSourceObj)pasteObj;
            component = oso.getComponent();
        }
        return component;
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
        Composite<ICompElement> insertRoot =
            CopyPasteUtil.getBestPasteTarget(
                md, pasteObj, defaultRoot, selectedComposites, selectedLeaves);

        //If geometry is being pasted onto an invalid insert root, quit pasting
        // and indicate to the user.
        if (!CopyPasteUtil.validInsertRoot(
            getClass(), pasteObj, insertRoot, warnings))
        {
            // Returning here also skips the component paste below.
            return;
        }

        //Get all leaf geometry objects in the paste object
        Collection<IMerlinObj> geomObjs =
            CopyPasteUtil.flattenToType(pasteObj, IMerlinObj.class);

        // Unlike GeomPasteHandler, renaming is always requested for occupant sources.
        CopyPasteUtil.translateGeomObjs(
            md, app, pasteObj, hints, selectAccum, geomObjs, insertRoot, false,
            true);

        // If there is an associated component that is not itself part of the
        // paste, paste it too using the geometry handler
        IEgressComp component = this.getComponent(pasteObj);
        // A component that has its own entry in pasteObjMap is pasted through that entry, so it is
        // skipped here to avoid pasting it twice.
        if (component != null && !pasteObjMap.containsKey(component))
        {
            GeomPasteHandler componentHandler = new GeomPasteHandler();
            // The component is wrapped as a new entry whose value is the FloorComposite root class
            // name. getDefaultRoot receives this entry when the geometry handler pastes it.
            AbstractMap.SimpleEntry<IDomainObject, String> newEntry = new AbstractMap.SimpleEntry<>(component,FloorComposite.class.getName());
            // The same hints and selectAccum are passed, so the component gets the same offset as
            // its source and joins the same selection.
            componentHandler.pasteApply(md, app, pasteObjMap, newEntry, hints, selectAccum, selectedComposites, selectedLeaves, warnings);
        }
        
    }
}
