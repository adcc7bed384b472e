/*
 * Holds connection listeners in the order they were added and passes each received packet to them.
 * It also reports whether every listener is connected or ready. SocketConnection owns one group,
 * dispatching each parsed packet through it and polling readiness after connecting.
 */
package cn.zalleren.b.protocol;

import java.util.ArrayList;

public class ListenerGroup
{
	ArrayList listeners = new ArrayList();

	/**
	 * Calls the listeners in order and stops at the first that returns false, so later listeners
	 * never see that packet. Returns true when every listener accepted it or when the list is
	 * empty.
	 */
	public boolean notifyListeners(Packet command)
	{
		Object ctx = cn.zalleren.App.dispatcher;
		if (ctx != null) {
			// Holds the monitor of App.dispatcher for the whole pass, so code synchronized on that
			// object cannot run in the middle of a dispatch.
			synchronized (ctx) {
				for (Object listenerItem : this.listeners) {
					ConnectionListener listener = (ConnectionListener) listenerItem;
					boolean result = listener.handleCommand(command);
					if (!result) {
						return false;
					}
				}
			}
		} else {
			for (Object listenerItem : this.listeners) {
				ConnectionListener listener = (ConnectionListener) listenerItem;
				boolean result = listener.handleCommand(command);
				if (!result) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true for an empty group and stops at the first listener that is not connected;
	 * allReady below works the same way.
	 */
	public boolean allConnected() {
		boolean success = true;
		for (Object listenerItem : this.listeners) {
			ConnectionListener listener = (ConnectionListener)listenerItem;
			if (!listener.isConnected()) {
				success = false;
				break;
			}
		}
		return success;
	}

	public boolean allReady() {
		boolean success = true;
		for (Object listenerItem : this.listeners) {
			ConnectionListener listener = (ConnectionListener)listenerItem;
			if (!listener.isReady()) {
				success = false;
				break;
			}
		}
		return success;
	}

	/**
	 * Duplicates are kept and each copy receives every packet. removeListener drops only the first
	 * equal entry.
	 */
	public void addListener(ConnectionListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(ConnectionListener listener) {
		this.listeners.remove(listener);
	}
}
