package ac.intave.cloud.protocol;

import java.io.DataInput;
import java.io.DataOutput;

/**
 * The binary contract of every packet. Failures are unchecked, so callers need no throws clause.
 */
public interface Serializable {

  void serialize(DataOutput output);
  void deserialize(DataInput input);
}
