/*
 * Bundles one queued BLE request for a device address with its owning client, a tag and name, and
 * one payload kind: a string extra, a ByteBuffer, or a boolean flag. Each constructor fills one
 * payload kind and leaves the others null or false. Text and retry count can change after
 * construction, for status reporting and resend bookkeeping.
 */
package com.garrobex.blelib;

import java.io.Serializable;
import java.nio.ByteBuffer;

import common.BleClient;

public class BleMessage implements Serializable {
	
	String address;
	String name;
	String tag;
	private ByteBuffer buffer;
	private boolean flag;
	/**
	 * Starts as an empty string, so toString returns "" rather than null until setText is called.
	 */
	private String text = "";
	private String extra;
	private int retryCount = 0;
	private BleClient owner;
		
	/**
	 * This form sets no tag, name, extra or buffer, so getTag and getName return null for such
	 * messages.
	 */
	BleMessage(String address, BleClient owner, boolean flag) {
		super();
		this.address = address;
		this.owner=owner;
		this.name = null;
		this.extra = null;
		this.buffer=null;
		this.flag = flag;
	}
	
	BleMessage(String address, BleClient owner, String tag, String name,
			String extra) {
		super();
		this.address = address;
		this.owner=owner;
		this.tag = tag;
		this.name = name;		
		this.extra = extra;
		this.buffer=null;
		this.flag = false;
	}
	
	BleMessage(String address, BleClient owner, String tag, String name, ByteBuffer buffer) {
		super();
		this.address = address;
		this.owner = owner;
		this.tag = tag;
		this.name = name;
		this.extra = null;
		this.buffer=buffer;
		this.flag = false;
	}

	BleMessage(String address, BleClient owner, String tag, String name,
			boolean flag) {
		super();
		this.address = address;
		this.owner=owner;
		this.tag = tag;
		this.name = name;
		this.buffer=null;
		this.extra = null;
		this.flag = flag;
	}
	
	String getAddress() {
		return address;
	}

	ByteBuffer getBuffer() {
		return buffer;
	}

	boolean isFlag() {
		return flag;
	}

	String getName() {
		return name;
	}

	
	String getText() {
		return text;
	}

	String getTag() {
		return tag;
	}

	int getRetryCount() {
		return retryCount;
	}

	String getExtra() {
		return extra;
	}

	BleClient getOwner() {
		return owner;
	}

	void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	void setText(String text) {
		this.text = text;
	}

	
	void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}


	@Override
	public String toString() {
		return text;
	}

}
