/*
 * Stand-in for JScience 2's org.jscience.physics.units.SI, which no package registry serves. It
 * hands on to JScience 4 (org.jscience:jscience:4.3.1), whose javax.measure.unit.SI does the work.
 */
package org.jscience.physics.units;

import javax.measure.quantity.Length;
import javax.measure.unit.Unit;

/** The SI units this code uses. */
public final class SI
{
    public static final Unit<Length> METER = javax.measure.unit.SI.METER;

    private SI()
    {
    }
}
