package thunderheadeng.units;

import javax.measure.unit.Unit;

/** A value in a unit, readable in any compatible unit. */
public class UnitDouble {

	private final double d_value;
	private final Unit<?> d_unit;

	public UnitDouble(double value, Unit<?> unit) {
		d_value = value;
		d_unit = unit;
	}

	/** The value converted to unit. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public double getValue(Unit<?> unit) {
		return ((Unit)d_unit).getConverterTo(unit).convert(d_value);
	}
}
