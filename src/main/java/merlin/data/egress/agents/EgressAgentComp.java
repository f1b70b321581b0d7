/*
 * A composite whose only accepted children are further composites of this same class.
 */
package merlin.data.egress.agents;

import merlin.data.Composite;
import merlin.data.ICompElement;

/** A group of agent groups. */
public class EgressAgentComp extends Composite<ICompElement>
{
    public EgressAgentComp(String name)
    {
        super(name, EgressAgentComp.class);
    }
}
