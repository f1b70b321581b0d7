/*
 * Stores a model object's name and parent composite as plain fields; Composite.add and remove set
 * the parent, while setParent alone leaves any composite's child list unchanged.
 */
package merlin.data;

/** The name and the parent that every model object has. */
public abstract class AMerlinObj implements IMerlinObj
{
    private String name;
    private Composite<?> parent;

    protected AMerlinObj(String name)
    {
        this.name = name;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public void setName(String name)
    {
        this.name = name;
    }

    @Override
    public Composite<?> getParent()
    {
        return parent;
    }

    @Override
    public void setParent(Composite<?> parent)
    {
        this.parent = parent;
    }
}
