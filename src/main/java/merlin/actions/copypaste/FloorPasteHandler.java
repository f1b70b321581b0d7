package merlin.actions.copypaste;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.actions.FloorSortActions;
import merlin.actions.SubtractAction;
import merlin.actions.TransformAction;
import merlin.actions.Undo;
import merlin.actions.importgeom.ImportUtil;
import merlin.data.Composite;
import merlin.data.GeomComposite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.egress.Floor;
import merlin.data.egress.FloorComposite;
import merlin.data.egress.geom.EgressRoom;
import merlin.data.material.Material;
import merlin.geom.IMerlinGeomSrc;

import org.jscience.physics.units.SI;

import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.gui.IDomainObject;
import thunderheadeng.units.UnitDouble;
import thunderheadeng.util.IdentityHashSet;
import thunderheadeng.util.Warning;

/**
* Manages the pasting process for DomainObjects whose root class name is
* FloorComposite.
*/
public class FloorPasteHandler implements PasteHandler
{

    @Override
    public boolean isHandlerFor(IDomainObject obj, String mdRootClassName)
    {
        // Only an exact root class name match is accepted; a root that subclasses FloorComposite
        // is not handled here.
        return FloorComposite.class.getName().equals(mdRootClassName);
    }

    @Override
    public PasteHints getPasteHints(
        MerlinData md, Map<IDomainObject, String> pasteObjMap,
        IDomainObject pasteObj)
    {
        return CopyPasteUtil.getGeomPasteHints(md, pasteObjMap, pasteObj);
    }

    /**
     * Determine whether the pasteObj is exactly a Floor.
     *
     * @param pasteObj
     * @return
     */
    private boolean isFloor(IDomainObject<MerlinData> pasteObj)
    {
        // Compares exact classes, so a subclass of Floor is not treated as a Floor.
        return pasteObj.getClass().equals(Floor.class);
    }

    /**
     * Determine whether the pasteObj is exactly a GeomComposite.
     *
     * @param pasteObj
     * @return
     */
    private boolean isGeomComposite(IDomainObject<MerlinData> pasteObj)
    {
        // Compares exact classes, so a subclass of GeomComposite takes the per-object floorPaste
        // path instead of being cloned per floor.
        return pasteObj.getClass().equals(GeomComposite.class);
    }

    /**
     * Transforms the (given positions) of the pasted objects, potentially
     * applies subtraction in the case of enclosures being copied, and sorts the
     * resulting objects to the appropriate geometry buckets.
     *
     * A map is returned between target Floor and transformed, subtracted, and
     * sorted objects to be added to that floor.
     *
     * @param md
     * @param geomObjs
     */
    private HashMap<Floor, List<IMerlinGeomSrc>> transformPasteObjs(
        MerlinApp app,
        MerlinData md, Collection<IMerlinObj> geomObjs,
        TransformInfo xform)
    {

        // Keep track of all objects sorted to their enclosing floor
        List<EgressRoom> subtractors = new ArrayList<EgressRoom>();
        HashMap<Floor, List<IMerlinGeomSrc>> floorMap =
            new HashMap<Floor, List<IMerlinGeomSrc>>();

        for (IMerlinGeomSrc obj : TransformAction.getGeom(md, geomObjs))
        {
            // Each object is transformed before its floor is chosen, so the floor follows the new
            // position. For example, an object whose minimum Z is 2.5 after the offset is sorted
            // by 2.5 m.
            obj.transform(xform);
            if (obj instanceof EgressRoom)
            {
                subtractors.add((EgressRoom)obj);
            }
            // Decide which Floor to add this object to
            double minZ = obj.getBounds().getMinZ();
            // Only the lowest Z of the bounds is used, read as metres, so an object spanning two
            // levels goes to the floor holding its bottom.
            Floor floor = FloorSortActions.chooseFloor(
                md, new UnitDouble(minZ, SI.METER));

            // A list is created only when a floor first receives an object, so floors with nothing
            // pasted never become keys and get no additions.
            if ( floorMap.get(floor) == null)
            {
                floorMap.put(floor, new ArrayList<IMerlinGeomSrc>());
            }
            floorMap.get(floor).add(obj);

        }

        // Subtraction runs only after every object has been moved, so each pasted room is
        // subtracted at its new position.
        int subtractOptions = TransformAction.getSubtractOptions(xform);

        List<EgressRoom> toClean = new ArrayList<EgressRoom>();
        // Rooms reported through toClean are gathered and cleaned in one pass after all
        // subtraction is done.
        SubtractAction.subtract(
            app, md, subtractOptions, toClean::add, subtractors);
        EgressRoom.cleanup(md, toClean);

        return floorMap;
    }

    /**
     * Add the objects sorted to the specified floor to a group composite, and
     * add that group to the floor.
     *
     * @param md
     * @param geomGroup
     * @param floorMap
     * @param floor
     * @param selectAccum
     */
    private void geomGroupPaste(
        MerlinData md, GeomComposite geomGroup,
        HashMap<Floor, List<IMerlinGeomSrc>> floorMap, Floor floor,
        Collection<IDomainObject> selectAccum)
    {

        // Add objects to the group
        for (IMerlinGeomSrc obj : floorMap.get(floor))
        {
            // Every object gets its own undo entry, all inside the single undo group opened in
            // pasteApply.
            Undo.UndoOp op = new Undo.AddOp(geomGroup, Arrays.asList(obj));
            Undo.insertEntry(md, op.perform(md.selection));
        }
        // The group is attached to the floor only after it has been filled.
        Undo.UndoOp op = new Undo.AddOp(floor, Arrays.asList(geomGroup));
        Undo.insertEntry(md, op.perform(md.selection));
        selectAccum.add(geomGroup);
    }

    /**
     * Add the objects sorted to the specified floor directly to that floor
     *
     * @param md
     * @param floorMap
     * @param floor
     * @param pasteObj
     * @param selectAccum
     */
    private void floorPaste(MerlinData md,
        HashMap<Floor, List<IMerlinGeomSrc>> floorMap, Floor floor,
        IDomainObject<MerlinData> pasteObj, Collection<IDomainObject> selectAccum)
    {
        // Add each object sorted to this floor
        for (IMerlinGeomSrc obj : floorMap.get(floor))
        {

            Undo.UndoOp op = new Undo.AddOp(floor, Arrays.asList(obj));
            Undo.insertEntry(md, op.perform(md.selection));
            // Every transformed geometry object must also be an IDomainObject, or this cast fails.
            selectAccum.add((IDomainObject)obj);
        }
        if (isFloor(pasteObj))
        {
            // The target floor is selected once for each floor that received objects.
            selectAccum.add(floor);
        }
    }

    /**
     * Performs the adding of elements in the floorMap to each target Floor for
     * paste APPLIES ONLY
     *
     * This method is not related to the spawning of multiple paste operations.
     * This is for a single paste operation which happens to require objects to
     * be added to multiple Floors.
     *
     * @param md
     * @param floorMap
     * @param pasteObj
     * @param selectAccum
     */
    private void floorMapPasteApply(MerlinData md,
        HashMap<Floor, List<IMerlinGeomSrc>> floorMap,
        IDomainObject<MerlinData> pasteObj,
        Collection<IDomainObject> selectAccum)
    {

        for (Floor floor : floorMap.keySet())
        {
            if (isGeomComposite(pasteObj))
            {
                // Each floor gets its own copy of the pasted group
                GeomComposite geomGroup =
                    (GeomComposite)((GeomComposite)pasteObj).clone();
                geomGroupPaste(md, geomGroup, floorMap, floor, selectAccum);
            }
            else
            {
                floorPaste(md, floorMap, floor, pasteObj, selectAccum);
            }
        }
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
        Collection<IMerlinObj> geomObjs =
            CopyPasteUtil.flattenToType(pasteObj, IMerlinObj.class);

        // Collect all materials used by geometry mesh/surface/sources/analyzers...
        // Add all used materials to the corresponding material bucket
        Set<Material> usedMats = new IdentityHashSet<Material>();
        ImportUtil.getUsedMaterials(geomObjs, usedMats);

        // beginWrite must wrap any Undo.begin call
        md.beginWrite();
        try
        {
            // All material, transform and add steps below become one undoable step.
            Undo.begin(Intl.intl("Set Offset"));
            // The identity set counts the same Material instance once. Equal but distinct
            // instances are each checked.
            for (Material mat : usedMats)
            {
                if (!md.materials.isLocal(mat))
                {
                    // Materials are added before the geometry, so pasted objects reference
                    // materials already held in md.
                    md.materials.add(mat);
                }
            }

            // Remove all group composites before transforming in order to
            // group together objects which end up on different floors
            HashMap<Floor, List<IMerlinGeomSrc>> floorMap =
                transformPasteObjs(app, md,
                    geomObjs.stream().filter(
                        o -> !(o instanceof Composite)).collect(
                            Collectors.toList()),
                    hints.geomTransform);

            // Leaves were transformed without their composites. The group structure is rebuilt
            // here only when the pasted root is exactly a GeomComposite.
            floorMapPasteApply(md, floorMap, pasteObj, selectAccum);
            Undo.end(md);
        }
        finally
        {
            md.endWrite();
        }
    }
}
