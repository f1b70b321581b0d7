package merlin.actions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import merlin.data.Composite;
import merlin.data.ICompElement;
import merlin.data.MerlinData;

import thunderheadeng.gui.IDomainObject;

/**
 * Undo steps. A step is opened with begin, gets the entries of the changes made, and is closed onto
 * the model's steps by end.
 */
public class Undo
{
    /** A named step: entries undone together. */
    public static class Step
    {
        public final String name;
        public final List<UndoOp> entries = new ArrayList<UndoOp>();

        Step(String name)
        {
            this.name = name;
        }
    }

    /** A change to the model. */
    public abstract static class UndoOp
    {
        /** Applies the change with the given selection, and gives the entry to record. */
        public abstract UndoOp perform(Collection<IDomainObject> selection);
    }

    /** Adds children to a parent; the selection is left as it is. */
    public static class AddOp extends UndoOp
    {
        private final Composite parent;
        private final Collection<? extends ICompElement> children;

        public AddOp(Composite<?> parent, Collection<? extends ICompElement> children)
        {
            this.parent = parent;
            this.children = children;
        }

        @Override
        @SuppressWarnings("unchecked")
        public UndoOp perform(Collection<IDomainObject> selection)
        {
            for (ICompElement child : children)
            {
                parent.add(child);
            }
            return this;
        }
    }

    private static Step open;

    public static void begin(String name)
    {
        open = new Step(name);
    }

    public static void insertEntry(MerlinData md, UndoOp entry)
    {
        open.entries.add(entry);
    }

    public static void end(MerlinData md)
    {
        md.undoSteps.add(open);
        open = null;
    }
}
