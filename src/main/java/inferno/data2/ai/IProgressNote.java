package inferno.data2.ai;

import java.io.Serializable;

/** A note on how far a goal has come; the behavior model gives it its content. */
public interface IProgressNote extends Serializable {
}
