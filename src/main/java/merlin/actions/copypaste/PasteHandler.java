package merlin.actions.copypaste;

import java.util.Collection;
import java.util.Map;

import merlin.MerlinApp;
import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.IMerlinObj;
import merlin.data.MerlinData;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Warning;

/**
 * Pastes copied objects into a model. A paste takes the first handler that is the handler for the
 * copied object's root class name, asks it for hints, then applies each object.
 */
public interface PasteHandler
{
    boolean isHandlerFor(IDomainObject obj, String mdRootClassName);

    /**
     * @param pasteObjMap every object being pasted, with the class name of the root it was copied
     *      from
     */
    PasteHints getPasteHints(
        MerlinData md, Map<IDomainObject, String> pasteObjMap,
        IDomainObject pasteObj);

    /**
     * Pastes one object into md; what is pasted goes to selectAccum, and a reason not to paste to
     * warnings.
     */
    void pasteApply(MerlinData md, MerlinApp app,
        Map<IDomainObject, String> pasteObjMap,
        Map.Entry<IDomainObject, String> pasteEntry, PasteHints hints,
        Collection<IDomainObject> selectAccum,
        Collection<Composite<ICompElement>> selectedComposites,
        Collection<IMerlinObj> selectedLeaves, Collection<Warning> warnings);
}
