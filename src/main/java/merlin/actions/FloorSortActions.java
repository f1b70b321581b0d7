package merlin.actions;

import merlin.data.ICompElement;
import merlin.data.MerlinData;
import merlin.data.egress.Floor;

import org.jscience.physics.units.SI;

import thunderheadeng.units.UnitDouble;

/** Sorting objects onto floors. */
public class FloorSortActions
{
    /**
     * The floor with the highest elevation at or below z (within a micrometre); below every floor,
     * the lowest floor.
     */
    public static Floor chooseFloor(MerlinData md, UnitDouble z)
    {
        double zm = z.getValue(SI.METER);
        Floor below = null;
        Floor lowest = null;
        for (ICompElement child : md.floors.getChildren())
        {
            Floor floor = (Floor)child;
            if (lowest == null || floor.elevation < lowest.elevation)
            {
                lowest = floor;
            }
            if (floor.elevation <= zm + 1e-6 && (below == null || floor.elevation > below.elevation))
            {
                below = floor;
            }
        }
        return below != null ? below : lowest;
    }
}
