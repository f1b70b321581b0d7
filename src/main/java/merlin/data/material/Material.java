package merlin.data.material;

/** A material that geometry is made of. */
public class Material
{
    private final String name;

    public Material(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
