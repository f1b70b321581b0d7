/*
 * Tests the paste handlers against a small model with two floors, at heights 0 and 3, with F0
 * current. Each test builds an ordered map from copied object to the class name of a target kind,
 * passes it through the paste helper, and checks where objects end up and their heights. It also
 * checks footprint cuts, materials, undo steps, selection and warnings. The helper gives each
 * entry the first handler that accepts it and collects every entry's hints before any paste runs.
 * The selection and warning lists are fields that tests fill before pasting and read afterwards.
 */
package merlin.actions.copypaste;

import static org.junit.Assert.*;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.*;

import merlin.MerlinApp;
import merlin.data.*;
import merlin.data.egress.Floor;
import merlin.data.egress.FloorComposite;
import merlin.data.egress.agents.EgressAgentComp;
import merlin.data.egress.geom.EgressRoom;
import merlin.data.material.Material;

import org.junit.Before;
import org.junit.Test;

import thunderheadeng.gui.IDomainObject;
import thunderheadeng.util.Warning;

public class PasteHandlersTest
{
    /**
     * These class names are the map values; a handler's isHandlerFor decides from the object
     * together with this name.
     */
    private static final String FLOORS = FloorComposite.class.getName();
    private static final String GEOM = GeomComposite.class.getName();
    private static final String OCC = OccSourceObj.OccSourceComp.class.getName();
    /** The occupant source handler goes before the geometry handler, which takes sources too. */
    private static final List<PasteHandler> HANDLERS = Arrays.asList(
        new OccSourceObjPasteHandler(), new FloorPasteHandler(), new GeomPasteHandler());

    private MerlinData md;
    private Floor f0;
    private Floor f1;
    /**
     * JUnit 4 builds a new instance for each test, so these lists start empty in every test.
     */
    private final List<Warning> warnings = new ArrayList<Warning>();
    private final List<Composite<ICompElement>> selComps = new ArrayList<Composite<ICompElement>>();
    private final List<IMerlinObj> selLeaves = new ArrayList<IMerlinObj>();

    @Before
    public void setUp()
    {
        md = new MerlinData();
        f0 = new Floor("F0", 0);
        // F1's height of 3 is the z the tests expect for rooms that land on F1.
        f1 = new Floor("F1", 3);
        md.floors.add(f0);
        md.floors.add(f1);
        md.currentFloor = f0;
    }

    /**
     * What the editor's paste action does: for every entry, the first handler that takes it, and
     * its hints, all asked before anything moves; then each paste.
     */
    private List<IDomainObject> paste(Map<IDomainObject, String> map)
    {
        // Handlers add whatever should end up selected to this list, which the helper returns.
        List<IDomainObject> selectAccum = new ArrayList<IDomainObject>();
        List<Runnable> pastes = new ArrayList<Runnable>();
        for (Map.Entry<IDomainObject, String> entry : map.entrySet())
        {
            // The order of HANDLERS decides which handler wins, and get() throws
            // NoSuchElementException if no handler accepts an entry.
            PasteHandler handler = HANDLERS.stream()
                .filter(h -> h.isHandlerFor(entry.getKey(), entry.getValue())).findFirst().get();
            // Hints are taken for all entries before the first pasteApply, so no hint sees a state
            // that an earlier paste in the same batch changed.
            PasteHints hints = handler.getPasteHints(md, map, entry.getKey());
            pastes.add(() -> handler.pasteApply(md, new MerlinApp(), map, entry, hints,
                selectAccum, selComps, selLeaves, warnings));
        }
        // Pastes run in map order, which is insertion order because map() builds a LinkedHashMap.
        pastes.forEach(Runnable::run);
        return selectAccum;
    }

    private static Map<IDomainObject, String> map(Object... keysAndValues)
    {
        Map<IDomainObject, String> map = new LinkedHashMap<IDomainObject, String>();
        // Arguments come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException,
        // and a wrong type throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            map.put((IDomainObject)keysAndValues[i], (String)keysAndValues[i + 1]);
        }
        return map;
    }

    private static EgressRoom room(String name, double x, double w, double z, Material mat)
    {
        // Every footprint is 10 deep in y, starting at y 0, so only x and width differ between
        // rooms.
        return new EgressRoom(name, new Area(new Rectangle2D.Double(x, 0, w, 10)), z, mat);
    }

    private static Set<Object> set(Collection<?> c)
    {
        // Turns a list into a set so that assertions ignore order.
        return new HashSet<Object>(c);
    }

    @Test
    public void pastedFloorIsLiftedSortedCutsRoomsAndAddsMaterialsInOneStep()
    {
        Material local = new Material("local");
        Material m = new Material("m");
        md.materials.add(local);
        EgressRoom e0 = room("e0", 0, 10, 0, null);
        EgressRoom e1 = room("e1", 0, 2, 3, null);
        f0.add(e0);
        f1.add(e1);
        // The copied floor sits at -5, and the expected heights match an offset of +5: low goes
        // from -5 to 0 on F0, and high goes from -2 to 3 on F1.
        Floor copied = new Floor("copy", -5);
        EgressRoom low = room("low", 0, 5, -5, m);
        EgressRoom high = room("high", 0, 4, -2, m);
        EgressRoom other = room("other", 20, 1, -5, local);
        copied.add(low);
        copied.add(high);
        copied.add(other);

        List<IDomainObject> sel = paste(map(copied, FLOORS));

        assertEquals(0, low.getZ(), 1e-9);
        assertEquals(3, high.getZ(), 1e-9);
        assertEquals(set(Arrays.asList(e0, low, other)), set(f0.getChildren()));
        assertEquals(Arrays.asList(high), f1.getChildren());
        // e0 covered x 0..10, and low now covers x 0..5, so e0 is cut down to x 5..10.
        assertTrue(e0.getFootprint().equals(new Area(new Rectangle2D.Double(5, 0, 5, 10))));
        // e1 (x 0..2) lies wholly under high (x 0..4), so it is removed rather than cut.
        assertNull(e1.getParent());
        // local already exists and is not added twice; m is appended after it.
        assertEquals(Arrays.asList(local, m), md.materials);
        // Lifting, cutting and adding materials all go into one undo step.
        assertEquals(1, md.undoSteps.size());
        assertEquals("Set Offset", md.undoSteps.get(0).name);
        assertEquals(set(Arrays.asList(low, high, other, f0, f1)), set(sel));
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void pastedGroupSpanningTwoFloorsIsCopiedOntoEach()
    {
        GeomComposite group = new GeomComposite("G");
        EgressRoom low = room("low", 0, 1, -5, null);
        EgressRoom high = room("high", 0, 1, -2, null);
        group.add(low);
        group.add(high);

        List<IDomainObject> sel = paste(map(group, FLOORS));

        // The group is split into one copy per floor, both named G, and each copy holds only the
        // rooms that land on its floor.
        GeomComposite g0 = (GeomComposite)f0.getChildren().get(0);
        GeomComposite g1 = (GeomComposite)f1.getChildren().get(0);
        assertEquals(1, f0.getChildren().size());
        assertEquals(1, f1.getChildren().size());
        assertNotSame(g0, g1);
        assertEquals("G", g0.getName());
        assertEquals("G", g1.getName());
        assertEquals(Arrays.asList(low), g0.getChildren());
        assertEquals(Arrays.asList(high), g1.getChildren());
        assertEquals(set(Arrays.asList(g0, g1)), set(sel));
    }

    @Test
    public void geometryGoesToFirstSelectedCompositeElseLeafParentElseRoot()
    {
        GeomComposite a = new GeomComposite("a");
        GeomComposite b = new GeomComposite("b");
        EgressRoom inB = room("inB", 0, 1, 0, null);
        md.geometry.add(a);
        md.geometry.add(b);
        b.add(inB);
        EgressRoom r1 = room("r1", 0, 1, 0, null);
        EgressRoom r2 = room("r2", 0, 1, 0, null);
        EgressRoom r3 = room("r3", 0, 1, 0, null);

        // r1 goes to a, the first selected composite. After the composites are cleared, r2 goes to
        // b, the parent of the selected leaf inB. With nothing selected, r3 goes to the geometry
        // root.
        selComps.addAll(Arrays.asList(a, b));
        selLeaves.add(inB);
        assertEquals(Arrays.asList(r1), paste(map(r1, GEOM)));
        selComps.clear();
        paste(map(r2, GEOM));
        selLeaves.clear();
        paste(map(r3, GEOM));

        assertSame(a, r1.getParent());
        assertSame(b, r2.getParent());
        assertSame(md.geometry, r3.getParent());
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void agentGroupGetsNameNoSiblingHas()
    {
        md.agents.add(new EgressAgentComp("Group"));
        md.agents.add(new EgressAgentComp("Group1"));
        EgressAgentComp pasted = new EgressAgentComp("Group");

        // Group and Group1 are taken by siblings, so the pasted group becomes Group2.
        paste(map(pasted, EgressAgentComp.class.getName()));

        assertSame(md.agents, pasted.getParent());
        assertEquals("Group2", pasted.getName());
    }

    @Test
    public void targetThatCannotHoldObjectWarnsAndChangesNothing()
    {
        EgressAgentComp agents = new EgressAgentComp("Agents A");
        md.agents.add(agents);
        // The chosen target is an agent group, which cannot hold a room; the expected result is
        // one warning and no change anywhere, with no undo step.
        selComps.add(agents);
        EgressRoom r = room("r", 0, 1, -5, null);

        List<IDomainObject> sel = paste(map(r, GEOM));

        assertEquals(1, warnings.size());
        assertTrue(agents.getChildren().isEmpty());
        assertTrue(md.geometry.getChildren().isEmpty());
        assertNull(r.getParent());
        assertEquals(-5, r.getZ(), 1e-9);
        assertTrue(sel.isEmpty());
        assertTrue(md.undoSteps.isEmpty());
    }

    @Test
    public void occSourceTakesItsRoomToCurrentFloorAtSameOffset()
    {
        // With F1 current, both the source and its room start at z 0 and are expected to rise to
        // F1's height of 3.
        md.currentFloor = f1;
        EgressRoom r = room("r", 0, 1, 0, null);
        OccSourceObj src = new OccSourceObj("src", 1, 1, 0, r);

        List<IDomainObject> sel = paste(map(src, OCC));

        assertEquals(Arrays.asList(src), md.occSources.getChildren());
        assertEquals(Arrays.asList(r), f1.getChildren());
        assertEquals(3, src.getBounds().getMinZ(), 1e-9);
        assertEquals(3, r.getZ(), 1e-9);
        assertEquals(set(Arrays.asList(src, r)), set(sel));
    }

    @Test
    public void occSourceRoomThatIsItselfPastedGoesOnce()
    {
        md.currentFloor = f1;
        EgressRoom r = room("r", 0, 1, 0, null);
        OccSourceObj src = new OccSourceObj("src", 1, 1, 0, r);

        // The room is also pasted as an entry of its own, after the source, yet it must appear on
        // F1 only once.
        paste(map(src, OCC, r, FLOORS));

        assertEquals(Arrays.asList(src), md.occSources.getChildren());
        assertEquals(Arrays.asList(r), f1.getChildren());
        assertEquals(3, r.getZ(), 1e-9);
    }

    @Test
    public void occSourceWithoutRoomMovesNothing()
    {
        md.currentFloor = f1;
        // Without a room, the source is still added, but its bounds keep their z of 0.
        OccSourceObj src = new OccSourceObj("src", 1, 1, 0, null);

        paste(map(src, OCC));

        assertEquals(Arrays.asList(src), md.occSources.getChildren());
        assertEquals(0, src.getBounds().getMinZ(), 1e-9);
    }

    @Test
    public void pasteThatMovesNothingCutsNoRoom()
    {
        EgressRoom e0 = room("e0", 0, 10, 0, null);
        f0.add(e0);
        EgressRoom r = room("r", 0, 5, 0, null);

        // r is already at F0's height, so nothing moves; e0 keeps its full footprint, and r is
        // appended after it.
        paste(map(r, FLOORS));

        assertTrue(e0.getFootprint().equals(new Area(new Rectangle2D.Double(0, 0, 10, 10))));
        assertEquals(Arrays.asList(e0, r), f0.getChildren());
    }
}
