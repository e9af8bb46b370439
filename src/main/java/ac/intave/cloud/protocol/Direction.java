package ac.intave.cloud.protocol;

/**
 * Which way a packet travels: serverbound from the plug-in to the cloud, clientbound back.
 */
public enum Direction {
  CLIENTBOUND,
  SERVERBOUND
}
