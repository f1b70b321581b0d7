package thunderheadeng.gui;

/** A named object of a model of type T. */
public interface IDomainObject<T> {

	String getName();

	void setName(String name);
}
