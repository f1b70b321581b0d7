package inferno.data2.seekarea;

import java.io.Serializable;

/** An area an occupant's goal seeks; the behavior model gives it its content. */
public interface ISeekArea extends Serializable {
}
