package merlin.actions;

import java.awt.geom.Area;
import java.util.Collection;
import java.util.function.Consumer;

import merlin.MerlinApp;
import merlin.actions.copypaste.CopyPasteUtil;
import merlin.data.MerlinData;
import merlin.data.egress.geom.EgressRoom;

/** Cutting rooms out of rooms. */
public class SubtractAction
{
    /** Option: the subtractors cut their footprints out of the model's rooms. */
    public static final int SUBTRACT_EXISTING = 1;

    /**
     * With SUBTRACT_EXISTING, cuts each subtractor's footprint out of every room of md at the same
     * elevation (within a micrometre); each room changed goes to toClean.
     */
    public static void subtract(MerlinApp app, MerlinData md, int options,
        Consumer<EgressRoom> toClean, Collection<EgressRoom> subtractors)
    {
        if ((options & SUBTRACT_EXISTING) == 0)
        {
            return;
        }
        Collection<EgressRoom> rooms = CopyPasteUtil.flattenToType(md.floors, EgressRoom.class);
        rooms.addAll(CopyPasteUtil.flattenToType(md.geometry, EgressRoom.class));
        for (EgressRoom room : rooms)
        {
            Area before = new Area(room.getFootprint());
            for (EgressRoom subtractor : subtractors)
            {
                if (Math.abs(subtractor.getZ() - room.getZ()) <= 1e-6)
                {
                    room.getFootprint().subtract(subtractor.getFootprint());
                }
            }
            if (!room.getFootprint().equals(before))
            {
                toClean.accept(room);
            }
        }
    }
}
