package merlin.data.material;

import java.util.ArrayList;

/** The materials of a model. */
public class MaterialList extends ArrayList<Material>
{
    private static final long serialVersionUID = 1L;

    /** Whether the list holds this very instance. */
    public boolean isLocal(Material mat)
    {
        return stream().anyMatch(m -> m == mat);
    }
}
