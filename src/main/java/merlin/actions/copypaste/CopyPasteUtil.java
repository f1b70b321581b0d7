package merlin.actions.copypaste;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import merlin.Intl;
import merlin.MerlinApp;
import merlin.actions.TransformAction;
import merlin.actions.Undo;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;
import merlin.data.egress.FloorComposite;
import merlin.geom.IMerlinGeomSrc;

import thunderheadeng.geometry.objs.transform.TransformInfo;
import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Warning;

/** What the paste handlers share. */
public class CopyPasteUtil
{
    /** obj and its descendants that are of type, parents before their children. */
    public static <T> List<T> flattenToType(IDomainObject<?> obj, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(obj))
        {
            found.add(type.cast(obj));
        }
        if (obj instanceof Composite)
        {
            for (ICompElement child : ((Composite<?>)obj).getChildren())
            {
                found.addAll(flattenToType((IDomainObject<?>)child, type));
            }
        }
        return found;
    }

    /**
     * Lifts the lowest point of all the objects being pasted to the current floor's elevation;
     * moves nothing without a current floor.
     */
    public static PasteHints getGeomPasteHints(MerlinData md,
        Map<IDomainObject, String> pasteObjMap, IDomainObject pasteObj)
    {
        PasteHints hints = new PasteHints();
        double minZ = Double.POSITIVE_INFINITY;
        for (IDomainObject obj : pasteObjMap.keySet())
        {
            for (IMerlinGeomSrc geom : flattenToType(obj, IMerlinGeomSrc.class))
            {
                minZ = Math.min(minZ, geom.getBounds().getMinZ());
            }
        }
        if (md.currentFloor != null && minZ != Double.POSITIVE_INFINITY)
        {
            hints.geomTransform = new TransformInfo(0, 0, md.currentFloor.elevation - minZ);
        }
        return hints;
    }

    /**
     * The root whose class name is the entry's value; for FloorComposite, the current floor, as
     * rooms go on a floor.
     */
    public static Composite<ICompElement> getDefaultRoot(MerlinData md,
        Map.Entry<IDomainObject, String> pasteEntry)
    {
        if (FloorComposite.class.getName().equals(pasteEntry.getValue()))
        {
            return md.currentFloor;
        }
        for (Composite<ICompElement> root : Arrays.<Composite<ICompElement>>asList(
            md.geometry, md.agents, md.occSources))
        {
            if (root.getClass().getName().equals(pasteEntry.getValue()))
            {
                return root;
            }
        }
        return null;
    }

    /**
     * The first selected composite; else the parent of the first selected leaf; else the default
     * root.
     */
    @SuppressWarnings("unchecked")
    public static Composite<ICompElement> getBestPasteTarget(MerlinData md,
        IDomainObject<MerlinData> pasteObj, Composite<ICompElement> defaultRoot,
        Collection<Composite<ICompElement>> selectedComposites,
        Collection<IMerlinObj> selectedLeaves)
    {
        if (!selectedComposites.isEmpty())
        {
            return selectedComposites.iterator().next();
        }
        if (!selectedLeaves.isEmpty())
        {
            return (Composite<ICompElement>)selectedLeaves.iterator().next().getParent();
        }
        return defaultRoot;
    }

    /** Whether root can hold obj; if not, a warning names both. */
    public static boolean validInsertRoot(Class<? extends PasteHandler> handler,
        IDomainObject<MerlinData> pasteObj, Composite<ICompElement> root,
        Collection<Warning> warnings)
    {
        if (root.canHold(pasteObj))
        {
            return true;
        }
        warnings.add(new Warning(pasteObj.getName() + " " + Intl.intl("cannot be pasted into")
            + " " + root.getName()));
        return false;
    }

    /**
     * In one undo step: moves the geometry by the hints, gives obj a name that no child of root has
     * if asked, adds obj to root and to selectAccum. Every handler pastes without subtraction, so
     * subtract is false at each call and no room is cut here.
     */
    public static void translateGeomObjs(MerlinData md, MerlinApp app,
        IDomainObject<MerlinData> pasteObj, PasteHints hints,
        Collection<IDomainObject> selectAccum, Collection<IMerlinObj> geomObjs,
        Composite<ICompElement> root, boolean subtract, boolean rename)
    {
        md.beginWrite();
        try
        {
            Undo.begin(Intl.intl("Paste"));
            for (IMerlinGeomSrc geom : TransformAction.getGeom(md, geomObjs))
            {
                geom.transform(hints.geomTransform);
            }
            if (rename)
            {
                Set<String> taken = root.getChildren().stream()
                    .map(c -> ((IDomainObject<?>)c).getName()).collect(Collectors.toSet());
                String name = pasteObj.getName();
                for (int n = 1; taken.contains(name); n++)
                {
                    name = pasteObj.getName() + n;
                }
                pasteObj.setName(name);
            }
            Undo.insertEntry(md, new Undo.AddOp(root,
                Arrays.asList((ICompElement)pasteObj)).perform(md.selection));
            selectAccum.add(pasteObj);
            Undo.end(md);
        }
        finally
        {
            md.endWrite();
        }
    }
}
