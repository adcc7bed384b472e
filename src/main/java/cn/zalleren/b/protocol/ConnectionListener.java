/*
 * Lets a connection hand received packets to listeners and poll their state.
 */
package cn.zalleren.b.protocol;

public interface ConnectionListener
{
    boolean handleCommand(Packet packet);
    boolean isConnected();
    boolean isReady();
}
