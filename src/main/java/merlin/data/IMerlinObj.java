package merlin.data;

import thunderheadeng.gui.IDomainObject;

/** An object of the editor's model. */
public interface IMerlinObj extends IDomainObject<MerlinData>, ICompElement
{
}
