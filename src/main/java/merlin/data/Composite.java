/*
 * Keeps an ordered child list plus the classes a composite accepts; add and remove change both the
 * list and the child's parent link, and clone yields a childless, parentless copy.
 */
package merlin.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A named model object that holds children of the element classes its subclass gives.
 */
public abstract class Composite<T extends ICompElement> extends AMerlinObj implements Cloneable
{
    private List<T> children = new ArrayList<T>();
    private final List<Class<?>> heldClasses;

    protected Composite(String name, Class<?>... heldClasses)
    {
        super(name);
        this.heldClasses = Arrays.asList(heldClasses);
    }

    public List<T> getChildren()
    {
        return children;
    }

    public boolean canHold(Object obj)
    {
        // Instances of subclasses of a held class pass too, and null never does, because
        // isInstance is false for it.
        return heldClasses.stream().anyMatch(c -> c.isInstance(obj));
    }

    public void add(T child)
    {
        children.add(child);
        child.setParent(this);
    }

    public void remove(ICompElement child)
    {
        children.remove(child);
        child.setParent(null);
    }

    /**
     * Copies the composite without its children and outside any parent.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Composite<T> clone()
    {
        try
        {
            Composite<T> copy = (Composite<T>)super.clone();
            // A fresh list is needed because Object.clone is shallow and would leave both
            // composites sharing one child list.
            copy.children = new ArrayList<T>();
            copy.setParent(null);
            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            throw new AssertionError(e);
        }
    }
}
