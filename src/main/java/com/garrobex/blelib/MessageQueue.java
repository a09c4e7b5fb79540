/*
 * A synchronized FIFO of pending BleMessage requests. Callers peek at the head, dequeue it when
 * done, and can drop every queued message for a given device.
 */
package com.garrobex.blelib;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

class MessageQueue {
	private Queue<BleMessage> items = new LinkedList<>();

	synchronized boolean enqueue(BleMessage item) {
		return items.add(item);
	}

	synchronized void removeMatching(String address) {

		BleMessage nextTask;
		if ((items != null) && (items.size() > 0)) {
			Queue<BleMessage> q1 = new LinkedList<BleMessage>();
			Iterator<BleMessage> it = items.iterator();
			while (it.hasNext()) {
				nextTask = it.next();
				// Matching is a substring test, so messages whose address contains the argument
				// are dropped and the rest keep their order.
				if (!nextTask.getAddress().contains(address)) {
					q1.add(nextTask);
				}
			}
			items.clear();
			items = q1;

		}
	}

	synchronized BleMessage peek() {
		BleMessage item = null;
		try {
			// element throws on an empty queue; the catch turns that into null.
			item = items.element();
		} catch (Exception e) {
			item = null;
		}
		return item;
	}

	synchronized BleMessage dequeue() {
		// Unlike peek, this throws NoSuchElementException when the queue is empty.
		return items.remove();
	}

	synchronized int getSize() {
		return items.size();
	}
}
