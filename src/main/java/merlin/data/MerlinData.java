package merlin.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import merlin.actions.Undo;
import merlin.data.egress.Floor;
import merlin.data.egress.FloorComposite;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.material.MaterialList;

import thunderheadeng.gui.IDomainObject;

/**
 * The editor's model: its four roots, the current floor, its materials, the selection and the
 * undo steps taken.
 */
public class MerlinData
{
    public final FloorComposite floors = new FloorComposite("Floors");
    public final GeomComposite geometry = new GeomComposite("Geometry");
    public final EgressAgentComp agents = new EgressAgentComp("Agents");
    public final OccSourceObj.OccSourceComp occSources = new OccSourceObj.OccSourceComp("Occupant Sources");
    /** The floor the editor shows; null before there is one. */
    public Floor currentFloor;
    public final MaterialList materials = new MaterialList();
    public final List<IDomainObject> selection = new ArrayList<IDomainObject>();
    public final List<Undo.Step> undoSteps = new ArrayList<Undo.Step>();
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void beginWrite()
    {
        lock.writeLock().lock();
    }

    public void endWrite()
    {
        lock.writeLock().unlock();
    }
}
