package merlin.data;

/** An element of a composite. */
public interface ICompElement
{
    Composite<?> getParent();

    void setParent(Composite<?> parent);
}
